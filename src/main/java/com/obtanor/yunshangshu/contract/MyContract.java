/*
 * The presenter logs out and asks for study duration by StudyRecordEntity; the view gets a Boolean
 * logout result and an Integer of minutes.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.StudyRecordEntity;

public interface MyContract {
    interface Presenter extends BaseContract.Presenter<MyContract.View> {

        void logout ();
        void studyDuration(StudyRecordEntity studyRecordEntity);
    }

    interface View  extends BaseContract.View{

        void setLogout(Boolean success);

        void setStudyDuration(Integer minutes);
    }
}
