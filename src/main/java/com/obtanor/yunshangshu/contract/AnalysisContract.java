/*
 * Pairs a presenter that queries exam records with an ExamRecordEntity and a view that receives
 * the resulting ExamAnswerAnalysis.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.ExamAnswerAnalysis;
import com.obtanor.yunshangshu.vo.ExamRecordEntity;

public interface AnalysisContract {
    interface Presenter extends BaseContract.Presenter<AnalysisContract.View> {
        void queryExamRecordList(ExamRecordEntity entity);
    }
    interface View extends BaseContract.View {
        void setQueryExamRecordList(ExamAnswerAnalysis analysis);
    }
}
