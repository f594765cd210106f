/*
 * Serializable summary of one exam submission: test number, book and chapter ids, a total score,
 * and counts of questions, wrong answers and right answers. Nothing ties the counts together, so
 * totalRight plus totalError need not equal totalQuestion unless the code that fills this object
 * makes sure of it.
 */
package com.obtanor.yunshangshu.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the serialized form's id is computed from the fields and
 * changes whenever they change.
 */
public class ExamSubmitRecordVo implements Serializable {

    /**考试编号 */
    private Integer testNumber;
    /**教程id */
    private Long teachingMaterialId;
    /**章节id */
    private Long catalogueId;
    /**总分 */
    private BigDecimal totalValue;
    /**总题数 */
    private Integer totalQuestion;
    /**做错题数 */
    private Integer totalError;
    /**做对题数 */
    private Integer totalRight;

    public Integer getTestNumber() {
        return testNumber;
    }

    public void setTestNumber(Integer testNumber) {
        this.testNumber = testNumber;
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

    public BigDecimal getTotalValue() {
        return totalValue;
    }

    /**
     * BigDecimal keeps fractional scores exact, avoiding float rounding when totals are added; a
     * null value is stored as null.
     */
    public void setTotalValue(BigDecimal totalValue) {
        this.totalValue = totalValue;
    }

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    /**
     * Each count is a boxed Integer, so a count that was never set reads as null, not 0, and
     * unboxing it throws NullPointerException.
     */
    public void setTotalQuestion(Integer totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public Integer getTotalError() {
        return totalError;
    }

    public void setTotalError(Integer totalError) {
        this.totalError = totalError;
    }

    public Integer getTotalRight() {
        return totalRight;
    }

    public void setTotalRight(Integer totalRight) {
        this.totalRight = totalRight;
    }
}
