/*
 * Holds a single public user id field, read and written directly because no accessors exist.
 */
package com.obtanor.yunshangshu.vo;

public class ExamSubmitRecordEntity {
    /**用户id */
    public Long createBy;
}
