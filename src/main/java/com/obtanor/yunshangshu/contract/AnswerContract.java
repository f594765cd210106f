package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.entity.ResourceDetailEnttiy;
import com.obtanor.yunshangshu.vo.ExamRecordRequestVo;
import com.obtanor.yunshangshu.vo.ExamResourceDetailVo;
import com.obtanor.yunshangshu.vo.ExamSubmitRecordVo;

public interface AnswerContract {
    interface Presenter extends BaseContract.Presenter<AnswerContract.View> {
        /**
         * Takes a ResourceDetailEnttiy; the view's setQueryResourceDetailVoList receives an
         * ExamResourceDetailVo.
         */
        void queryResourceDetailVoList(ResourceDetailEnttiy entity);

        /**
         * Takes an ExamRecordRequestVo; the result arrives through setSaveExamRecordList as an
         * ExamSubmitRecordVo.
         */
        void saveExamRecordList(ExamRecordRequestVo exam);

    }
    interface View extends BaseContract.View {
        void setQueryResourceDetailVoList(ExamResourceDetailVo examResourceDetailVo);

        void setSaveExamRecordList(ExamSubmitRecordVo vo);
    }
}
