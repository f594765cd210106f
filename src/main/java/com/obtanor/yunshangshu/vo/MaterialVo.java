/*
 * Read-only holder for one e-book's listing and detail data: identity, authorship, publishing
 * fields, price and free flag, the cover and file URLs, the listing time, level and specialty
 * names, and an HTML description.
 */
package com.obtanor.yunshangshu.vo;

import java.math.BigDecimal;

/**
 * 电子书信息
 */
public class MaterialVo {

    /** 书籍id */
    private Long id;
    /** 书名 */
    private String name;
    /** 作者 */
    private String author;
    /** ISBN */
    private String isbn;
    /** 出版社 */
    private String platformName;
    /** 出品方 */
    private String producer;
    /** 价格 */
    private BigDecimal price;
    /** 1 免费，2 付费 */
    private Integer isFree;
    /** 封面地址 */
    private String coverUrl;
    /** 电子书文件地址 */
    private String materialUrl;
    /** 上架时间 */
    private String createTime;
    /** 层级名称 */
    private String useLevelTypeName;
    /** 专业大类名称 */
    private String specialtyGeneraName;
    /** 简介（HTML） */
    private String content;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getProducer() {
        return producer;
    }

    /**
     * BigDecimal keeps amounts exact. Compare prices with compareTo, because equals also compares
     * scale, so 1.0 and 1.00 differ.
     */
    public BigDecimal getPrice() {
        return price;
    }

    /**
     * 1 means free and 2 means paid. The value is boxed, so a missing value is null and unboxing
     * it would throw.
     */
    public Integer getIsFree() {
        return isFree;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUseLevelTypeName() {
        return useLevelTypeName;
    }

    public String getSpecialtyGeneraName() {
        return specialtyGeneraName;
    }

    /**
     * The description is HTML, so setting it as plain text would show the tags.
     */
    public String getContent() {
        return content;
    }
}
