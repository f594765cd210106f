/*
 * Describes one book entry as held in ShoppingCartVo's item list. It holds an id, a name, links, a
 * cover, a free flag, how far trial reading has reached, a learning duration and a selection flag.
 * All of it is stored as given.
 */
package com.obtanor.yunshangshu.vo;

public class MaterialItemVo {
    private Long materialId;
    private String materialName;
    private String materialUrl;
    /**
     * The field name starts with a capital letter, but bean property lookup goes through
     * getLearningDuration and setLearningDuration, so the property is still named
     * learningDuration. As a primitive int it defaults to 0, not null.
     */
    private int LearningDuration;
    private String coverUrl;
    /**
     * Boxed Integer, so null is possible when the free flag was never set; compare it with equals,
     * not ==.
     */
    private Integer isFree;
    /** 已阅读至试读章节 */
    private Integer trialReadingChapter;
    /**
     * This field has no access modifier, so it is visible to the package; as a primitive boolean
     * it reads false until set.
     */
    boolean select;


    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getTrialReadingChapter() {
        return trialReadingChapter;
    }

    public void setTrialReadingChapter(Integer trialReadingChapter) {
        this.trialReadingChapter = trialReadingChapter;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public int getLearningDuration() {
        return LearningDuration;
    }

    public void setLearningDuration(int learningDuration) {
        LearningDuration = learningDuration;
    }
}
