/*
 * Read-only holder for one member's study summary: name, avatar, total study minutes and the list
 * of test records, each an ExamTestRecordVo.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

/**
 * 成员的学习情况与做题记录
 */
public class ExamRecordShowVo {

    /** 姓名 */
    private String userName;
    /** 头像 */
    private String userLogo;
    /** 学习总时长（分钟） */
    private Integer totalRecordTime;
    /** 做题记录 */
    private List<ExamTestRecordVo> examTestRecordVoList;

    public String getUserName() {
        return userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public Integer getTotalRecordTime() {
        return totalRecordTime;
    }

    public List<ExamTestRecordVo> getExamTestRecordVoList() {
        return examTestRecordVoList;
    }
}
