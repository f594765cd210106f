/*
 * The presenter saves study duration and reads it back using the same StudyRecordEntity type. The
 * read answer reaches the view as minutes through setStudyDuration.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.StudyRecordEntity;

public interface SaveDurationContract {
    interface Presenter extends BaseContract.Presenter<SaveDurationContract.View> {

        void studyDurationSave (StudyRecordEntity entity);

        void studyDuration(StudyRecordEntity entity);
    }
    interface View extends BaseContract.View{

        /**
         * Called with no value, unlike setStudyDuration, which gets an Integer.
         */
        void setStudyDurationSave();

        void setStudyDuration(Integer minutes);
    }
}
