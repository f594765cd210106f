/*
 * Read-only holder for one group's id and display name, both null when absent.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 班组
 */
public class SchoolGroupVo {

    /** 班组id */
    private Long teamGroupId;
    /** 班组名称 */
    private String teamGroupName;

    public Long getTeamGroupId() {
        return teamGroupId;
    }

    public String getTeamGroupName() {
        return teamGroupName;
    }
}
