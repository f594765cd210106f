/*
 * Mutable holder for the name of a group being created; it has no other field.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 创建班组
 */
public class SchoolTeamGroupEntity {

    /** 班组名称 */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
