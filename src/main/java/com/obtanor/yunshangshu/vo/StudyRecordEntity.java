/*
 * Records study against a place in a book, named by material id, catalogue id and resource detail
 * id. It also holds an integer total record time and an integer record type. Every field is boxed,
 * so each reads null until set.
 */
package com.obtanor.yunshangshu.vo;

public class StudyRecordEntity {
    private Long teachingMaterialId;
    private Long catalogueId;
    private Long resourceDetailId;
    /**
     * Unboxing a null time in arithmetic throws NullPointerException, so code that sums these
     * values should check for null first.
     */
    private Integer totalRecordTime;
    /**
     * The meaning of each code value is not defined in this class, and nothing here restricts the
     * values it accepts.
     */
    private Integer recordType;

    public Long getTeachingMaterialId() {
        return teachingMaterialId;
    }

    public void setTeachingMaterialId(Long teachingMaterialId) {
        this.teachingMaterialId = teachingMaterialId;
    }

    public Long getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(Long catalogueId) {
        this.catalogueId = catalogueId;
    }

    public Long getResourceDetailId() {
        return resourceDetailId;
    }

    public void setResourceDetailId(Long resourceDetailId) {
        this.resourceDetailId = resourceDetailId;
    }

    public Integer getTotalRecordTime() {
        return totalRecordTime;
    }

    public void setTotalRecordTime(Integer totalRecordTime) {
        this.totalRecordTime = totalRecordTime;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }
}
