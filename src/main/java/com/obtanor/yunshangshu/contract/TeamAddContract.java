/*
 * The presenter saves a new school team group from a SchoolTeamGroupEntity; the view gets a
 * Boolean success flag.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.SchoolTeamGroupEntity;

public interface TeamAddContract {
    interface Presenter extends BaseContract.Presenter<TeamAddContract.View> {
        void schoolteamgroupSave( SchoolTeamGroupEntity entity);
    }

    interface  View extends BaseContract.View{
        void setSchoolteamgroupSave(Boolean success);
    }
}
