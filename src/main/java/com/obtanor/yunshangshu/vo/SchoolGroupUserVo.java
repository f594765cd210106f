/*
 * Read-only holder for one group member: user id, name, avatar and today's study minutes, plus
 * teamGroupId. teamGroupId is the id of the membership that a removal submits, which is not the
 * user id.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 班组成员
 */
public class SchoolGroupUserVo {

    /** 成员的用户id */
    private Long createBy;
    /** 成员姓名 */
    private String createByName;
    /** 头像 */
    private String userLogo;
    /** 本日学习时长（分钟） */
    private Integer totalRecordTime;
    /** 成员关系id（移出班组时提交） */
    private Long teamGroupId;

    public Long getCreateBy() {
        return createBy;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public Integer getTotalRecordTime() {
        return totalRecordTime;
    }

    public Long getTeamGroupId() {
        return teamGroupId;
    }
}
