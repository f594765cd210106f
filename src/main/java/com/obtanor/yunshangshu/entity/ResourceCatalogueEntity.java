/*
 * Holds one resource catalogue node as boxed fields with plain getters and setters; nothing has a
 * default, so all fields read as null until set.
 */
package com.obtanor.yunshangshu.entity;

public class ResourceCatalogueEntity {

    private String name;
    private Long teachingMaterialId;
    private Long parentId;
    private Integer catalogueType;
    /**
     * Boxed Integer, so ordering by it needs a null check for entries whose sort was never set.
     */
    private Integer sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTeachingMaterialId() {
        return teachingMaterialId;
    }

    public void setTeachingMaterialId(Long teachingMaterialId) {
        this.teachingMaterialId = teachingMaterialId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getCatalogueType() {
        return catalogueType;
    }

    public void setCatalogueType(Integer catalogueType) {
        this.catalogueType = catalogueType;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
