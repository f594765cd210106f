/*
 * Team member contract: both presenter calls take a SchoolGroupUserEntity, one to delete and one
 * to query the team's users; the view receives a Boolean and a SchoolTeamUsersVo.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.SchoolGroupUserEntity;
import com.obtanor.yunshangshu.vo.SchoolTeamUsersVo;

public interface TeamParticularContractTo {
    interface Presenter extends BaseContract.Presenter<TeamParticularContractTo.View> {
        void delete( SchoolGroupUserEntity schoolGroupUserEntity);
        void  querySchoolTeamUsersTo(SchoolGroupUserEntity schoolGroupUserEntity);
    }

        interface View extends BaseContract.View{
            void setDelete(Boolean success);
            void setQuerySchoolTeamUsersTo(SchoolTeamUsersVo schoolTeamUsersVo);
        }
}
