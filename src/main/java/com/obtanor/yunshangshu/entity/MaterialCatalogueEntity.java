/*
 * Plain holder for one catalogue entry, with boxed fields and getter/setter pairs but no
 * validation or defaults, so every field reads as null until set.
 */
package com.obtanor.yunshangshu.entity;

public class MaterialCatalogueEntity {

    private String itemId;
    private String fragmentid;
    /**
     * Boxed Integer: unboxing a null value in arithmetic or comparison throws
     * NullPointerException.
     */
    private Integer playOrder;
    private String title;
    private String navHref;
    private String originalHref;
    /**
     * Long rather than long, so an entry without a parent can hold null instead of 0.
     */
    private Long parentId;
    private String mediaType;
    private String inputEncoding;
    /**
     * Same Long type as teachingMaterialId in ResourceCatalogueEntity, so values can be compared
     * directly.
     */
    private Long teachingMaterialId;
    /**
     * An Integer rather than a boolean; callers compare its numeric value and must handle null.
     */
    private Integer isTrialReading;


    public Long getTeachingMaterialId() {
        return teachingMaterialId;
    }

    public void setTeachingMaterialId(Long teachingMaterialId) {
        this.teachingMaterialId = teachingMaterialId;
    }

    public Integer getIsTrialReading() {
        return isTrialReading;
    }

    public void setIsTrialReading(Integer isTrialReading) {
        this.isTrialReading = isTrialReading;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Getter and setter keep the lower-case i of fragmentid, so bean property names derived from
     * them are fragmentid, not fragmentId.
     */
    public String getFragmentid() {
        return fragmentid;
    }

    public void setFragmentid(String fragmentid) {
        this.fragmentid = fragmentid;
    }

    public Integer getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(Integer playOrder) {
        this.playOrder = playOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavHref() {
        return navHref;
    }

    public void setNavHref(String navHref) {
        this.navHref = navHref;
    }

    public String getOriginalHref() {
        return originalHref;
    }

    public void setOriginalHref(String originalHref) {
        this.originalHref = originalHref;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getInputEncoding() {
        return inputEncoding;
    }

    public void setInputEncoding(String inputEncoding) {
        this.inputEncoding = inputEncoding;
    }
}
