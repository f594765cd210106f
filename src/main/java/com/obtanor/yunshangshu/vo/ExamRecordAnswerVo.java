/*
 * Pairs a resource detail id with the answer string submitted for it; ExamRecordRequestVo carries
 * a list of these as its answers.
 */
package com.obtanor.yunshangshu.vo;

public class ExamRecordAnswerVo {
    private Long resourceDetailId;
    private String submitAnswer;

    public Long getResourceDetailId() {
        return resourceDetailId;
    }

    public void setResourceDetailId(Long resourceDetailId) {
        this.resourceDetailId = resourceDetailId;
    }

    public String getSubmitAnswer() {
        return submitAnswer;
    }

    public void setSubmitAnswer(String submitAnswer) {
        this.submitAnswer = submitAnswer;
    }
}
