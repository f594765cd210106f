/*
 * Serializable holder for a catalogue id and a test number, both boxed, so each is null until set.
 */
package com.obtanor.yunshangshu.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * renaming fields makes older serialized instances unreadable.
 */
public class ExamRecordEntity implements Serializable {
    private Long catalogueId;
    private Integer testNumber;

    public Integer getTestNumber() {
        return testNumber;
    }

    public void setTestNumber(Integer testNumber) {
        this.testNumber = testNumber;
    }

    public Long getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(Long catalogueId) {
        this.catalogueId = catalogueId;
    }
}
