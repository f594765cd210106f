/*
 * Carries one exam submission: the exam token and book id kept through the exam flow, a catalogue
 * id, and the submitted answers as ExamRecordAnswerVo entries. All fields are private and are read
 * or written through plain accessors that do no validation.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

public class ExamRecordRequestVo {
    /**
     * 在考试流程中携带的考试编号
     */
    private String examToken;
    /**
     * 在考试流程中携带的书的id
     */
    private Long teachingMaterialId;
    /**
     * Boxed Long, so it stays null if the sender omits it; nothing here checks it against
     * teachingMaterialId.
     */
    private Long catalogueId;
    /**
     * The list reference is kept as given, so later changes to the caller's list show up here, and
     * a missing list stays null rather than empty.
     */
    private List<ExamRecordAnswerVo> examRecordAnswerList;

    public String getExamToken() {
        return examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    public Long getTeachingMaterialId() {
        return teachingMaterialId;
    }

    public void setTeachingMaterialId(Long teachingMaterialId) {
        this.teachingMaterialId = teachingMaterialId;
    }

    public Long getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(Long catalogueId) {
        this.catalogueId = catalogueId;
    }

    public List<ExamRecordAnswerVo> getExamRecordAnswerList() {
        return examRecordAnswerList;
    }

    public void setExamRecordAnswerList(List<ExamRecordAnswerVo> examRecordAnswerList) {
        this.examRecordAnswerList = examRecordAnswerList;
    }
}
