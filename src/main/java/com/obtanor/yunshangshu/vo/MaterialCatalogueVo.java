/*
 * Describes one entry in a book's table of contents, and through childrenList the subtree below
 * it, so the whole catalogue forms a tree. Each node also names its parent through parentId. A
 * node carries a play order, a navigation href and a real href, a media type, an encoding and a
 * trial-reading flag. The class has only accessors, so building the tree and keeping parentId
 * consistent with childrenList is left to the callers that fill it.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

/**
 * 书籍目录
 */
public class MaterialCatalogueVo {

    private static final long serialVersionUID = 1L;

    /** 目录唯一id */
    private Long id;
    /** 课本id */
    private Long teachingMaterialId;
    /** 作为基础的唯一id */
    private String itemId;
    /** 段落的唯一id */
    private String fragmentid;

    /** 播放的序号 */
    private Integer playOrder;

    /** 目录标题 */
    private String title;

    /** 导航的href */
    private String navHref;

    /** 实际href */
    private String originalHref;

    /** 父菜单的ID */
    private Long parentId;

    /** 媒体类型 */
    private String mediaType;
    /** 编码 */
    private String inputEncoding;
    /**是否试读（0 否 1 是） */
    private Integer isTrialReading;

    /** 子目录列表 */
    private List<MaterialCatalogueVo> childrenList;

    /**
     * Primitive boolean, so it reads false until set, unlike the boxed fields, which read null.
     */
    private boolean isAn;

    /**
     * Because the getter is isAn and the setter is setAn, JavaBean-style tools such as JSON
     * mappers see this property as "an", not "isAn".
     */
    public boolean isAn() {
        return isAn;
    }

    public void setAn(boolean an) {
        isAn = an;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTeachingMaterialId() {
        return teachingMaterialId;
    }

    public void setTeachingMaterialId(Long teachingMaterialId) {
        this.teachingMaterialId = teachingMaterialId;
    }

    public Integer getIsTrialReading() {
        return isTrialReading;
    }

    /**
     * Per the field comment, 0 means no trial reading and 1 means yes; other values are accepted
     * without complaint.
     */
    public void setIsTrialReading(Integer isTrialReading) {
        this.isTrialReading = isTrialReading;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getFragmentid() {
        return fragmentid;
    }

    public void setFragmentid(String fragmentid) {
        this.fragmentid = fragmentid;
    }

    /**
     * Boxed Integer, so any code that sorts siblings by this value must handle null.
     */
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

    public List<MaterialCatalogueVo> getChildrenList() {
        return childrenList;
    }

    /**
     * The list is stored by reference, so nodes added to it later appear in this node's subtree. A
     * null value is kept as null, so code that walks the tree must check for it before iterating.
     */
    public void setChildrenList(List<MaterialCatalogueVo> childrenList) {
        this.childrenList = childrenList;
    }
}
