/*
 * Read-only holder for one test attempt: its number, the id and name of the test catalogue, and
 * the name of its parent catalogue.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 一次做题记录
 */
public class ExamTestRecordVo {

    /** 考试编号 */
    private Integer testNumber;
    /** 测试目录id */
    private Long catalogueId;
    /** 测试名称 */
    private String catalogueName;
    /** 所属目录名称 */
    private String catalogueParentName;

    public Integer getTestNumber() {
        return testNumber;
    }

    public Long getCatalogueId() {
        return catalogueId;
    }

    public String getCatalogueName() {
        return catalogueName;
    }

    public String getCatalogueParentName() {
        return catalogueParentName;
    }
}
