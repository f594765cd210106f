/*
 * The presenter queries an exam test record with an ExamSubmitRecordEntity and the view receives
 * it as an ExamRecordShowVo.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.ExamRecordShowVo;
import com.obtanor.yunshangshu.vo.ExamSubmitRecordEntity;

import retrofit2.http.Body;

public interface TeamTextContract {
    interface Presenter extends BaseContract.Presenter<TeamTextContract.View> {
        void  queryExamTestRecord(@Body ExamSubmitRecordEntity entity);
    }
    interface  View extends BaseContract.View{
        void setQueryExamTestRecord(ExamRecordShowVo examRecordShowVo);
    }
}
