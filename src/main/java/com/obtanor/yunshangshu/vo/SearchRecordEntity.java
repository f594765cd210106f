/*
 * Mutable query for records. searchType picks search history (1) or schoolbag (2), and content
 * carries the text searched for.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 搜索记录查询条件
 */
public class SearchRecordEntity {

    /** 1 搜索记录，2 书包 */
    private Integer searchType;
    /** 搜索内容 */
    private String content;

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
