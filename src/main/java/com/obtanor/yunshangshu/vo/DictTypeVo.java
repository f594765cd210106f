/*
 * Mutable holder for one dictionary entry: id, display name, level type and free flag. All are
 * boxed types, so a value that is absent stays null rather than zero.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 字典项（专业大类等）
 */
public class DictTypeVo {

    /** 字典id */
    private Long id;
    /** 名称 */
    private String name;
    /** 层级 */
    private Integer useLevelType;
    /** 是否免费 */
    private Integer isFree;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUseLevelType() {
        return useLevelType;
    }

    public void setUseLevelType(Integer useLevelType) {
        this.useLevelType = useLevelType;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }
}
