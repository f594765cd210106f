/*
 * Holds an exam result for display: one submit-record summary together with a list of per-record
 * analysis entries. Both are stored and returned by reference, with no checks.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

public class ExamAnswerAnalysis {
    private ExamSubmitRecordVo examSubmitRecordVo;
    /**
     * This field has no access modifier, so classes in this package can read or replace the list
     * directly, bypassing the accessors.
     */
    List<ExamRecordAnalysisVo> examRecordAnalysisVoList;

    public ExamSubmitRecordVo getExamSubmitRecordVo() {
        return examSubmitRecordVo;
    }

    public void setExamSubmitRecordVo(ExamSubmitRecordVo examSubmitRecordVo) {
        this.examSubmitRecordVo = examSubmitRecordVo;
    }

    public List<ExamRecordAnalysisVo> getExamRecordAnalysisVoList() {
        return examRecordAnalysisVoList;
    }

    public void setExamRecordAnalysisVoList(List<ExamRecordAnalysisVo> examRecordAnalysisVoList) {
        this.examRecordAnalysisVoList = examRecordAnalysisVoList;
    }
}
