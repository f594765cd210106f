/*
 * Holds one answered question for review: its type, its stem, the options as raw JSON, and the
 * submitted and correct answers as string lists. Only itemAnswers has a setter, so the parsed
 * option list is filled in separately from the other fields. Unboxing a null examType would throw.
 */
package com.obtanor.yunshangshu.vo;

import com.obtanor.yunshangshu.entity.ItemAnswer;
import java.util.List;

/**
 * 一道题的作答解析
 */
public class ExamRecordAnalysisVo {

    /** 题型 */
    private Integer examType;
    /** 题干 */
    private String detailsName;
    /** 选项 JSON */
    private String tryOptions;
    /** 提交的答案 */
    private List<String> submitAnswer;
    /** 正确答案 */
    private List<String> rightAnswer;
    /** 解析后的选项 */
    private List<ItemAnswer> itemAnswers;

    public Integer getExamType() {
        return examType;
    }

    public String getDetailsName() {
        return detailsName;
    }

    public String getTryOptions() {
        return tryOptions;
    }

    public List<String> getSubmitAnswer() {
        return submitAnswer;
    }

    public List<String> getRightAnswer() {
        return rightAnswer;
    }

    public List<ItemAnswer> getItemAnswers() {
        return itemAnswers;
    }

    public void setItemAnswers(List<ItemAnswer> itemAnswers) {
        this.itemAnswers = itemAnswers;
    }
}
