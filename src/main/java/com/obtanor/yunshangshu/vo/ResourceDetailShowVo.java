/*
 * One entry used for a video, a handout or a question: file fields serve media, and exam fields
 * serve questions. Three fields are mutable. answer holds the user's response, itemAnswers holds
 * the parsed options, and play marks the item now playing. The rest are read-only.
 */
package com.obtanor.yunshangshu.vo;

import com.obtanor.yunshangshu.entity.ItemAnswer;
import java.util.List;

/**
 * 资源详情：视频、讲义或一道题
 */
public class ResourceDetailShowVo {

    /** 资源详情id */
    private Long id;
    /** 目录id */
    private Long catalogueId;
    /** 名称或题干 */
    private String detailsName;
    /** 文件地址 */
    private String videoUrl;
    /** 文件名 */
    private String videoFileName;
    /** 题型：0 单选，1 多选，2 判断，3 填空 */
    private Integer examType;
    /** 选项 JSON */
    private String tryOptions;
    /** 作答 */
    private String answer;
    /** 解析后的选项 */
    private List<ItemAnswer> itemAnswers;
    /** 是否正在播放 */
    private boolean play;

    public Long getId() {
        return id;
    }

    public Long getCatalogueId() {
        return catalogueId;
    }

    public String getDetailsName() {
        return detailsName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    /**
     * 0 is single choice, 1 multiple choice, 2 true or false, and 3 fill in the blank. Boxed, so
     * it may be null.
     */
    public Integer getExamType() {
        return examType;
    }

    public String getTryOptions() {
        return tryOptions;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Stores the user's answer on the item itself, so it stays with the item.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<ItemAnswer> getItemAnswers() {
        return itemAnswers;
    }

    public void setItemAnswers(List<ItemAnswer> itemAnswers) {
        this.itemAnswers = itemAnswers;
    }

    /**
     * A primitive field, so it defaults to false. The getter is named getPlay rather than isPlay.
     */
    public boolean getPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
