/*
 * Holds one answer option; id and value have only getters, while select is toggled by
 * AnswerAdapter as options are tapped.
 */
package com.obtanor.yunshangshu.entity;

/**
 * 题目的一个选项
 */
public class ItemAnswer {

    /** 选项标识 */
    private String id;
    /** 选项内容 */
    private String value;
    /** 是否选中 */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
