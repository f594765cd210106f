package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.StudyRecordEntity;

public interface SaveDurationContract {
    interface Presenter extends BaseContract.Presenter<SaveDurationContract.View> {

        void studyDurationSave (StudyRecordEntity enttiy);

        void studyDurationT(StudyRecordEntity enttiy);
    }
    interface View extends BaseContract.View{

        /**
         * Called with no value, unlike setstudyDurationSaveT, which gets an Integer.
         */
        void setstudyDurationSave();

        void setstudyDurationSaveT(Integer list);
    }
}
