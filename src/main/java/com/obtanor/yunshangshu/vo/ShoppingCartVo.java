/*
 * Groups, for one user id, a list of MaterialItemVo entries and a count of books to learn today.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

public class ShoppingCartVo {
    /** 用户id */
    private Long userId;
    /** 书籍id件数 */
    private List<MaterialItemVo> itemVoList;
    /** 今日应学书数 */
    private Integer todayLearning;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<MaterialItemVo> getItemVoList() {
        return itemVoList;
    }

    /**
     * The list is stored by reference. todayLearning is set separately and is not derived from
     * this list, so the two can disagree.
     */
    public void setItemVoList(List<MaterialItemVo> itemVoList) {
        this.itemVoList = itemVoList;
    }

    public Integer getTodayLearning() {
        return todayLearning;
    }

    public void setTodayLearning(Integer todayLearning) {
        this.todayLearning = todayLearning;
    }
}
