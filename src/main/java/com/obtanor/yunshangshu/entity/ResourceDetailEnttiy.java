/*
 * Request body for exam/questions, which Gson serialises as a JSON object with the single
 * catalogueId field.
 */
package com.obtanor.yunshangshu.entity;

/**
 * 题目查询条件
 */
public class ResourceDetailEnttiy {

    /** 测试目录id */
    private Long catalogueId;

    public Long getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(Long catalogueId) {
        this.catalogueId = catalogueId;
    }
}
