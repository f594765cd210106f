package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.ExamTestRecordVo;

import java.util.List;

public interface StudySituationContract {
    interface Presenter extends BaseContract.Presenter<StudySituationContract.View> {
        /**
         * Takes no arguments; the view gets a list of ExamTestRecordVo through
         * setQueryExamTestList.
         */
        void queryExamTestList();
    }
    interface  View extends BaseContract.View{
        void setQueryExamTestList(List<ExamTestRecordVo> examTestRecordVoList);
    }
}
