/*
 * Bundles a list of ResourceDetailShowVo items with an exam token string. Both are stored by
 * reference and returned unchanged.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

public class ExamResourceDetailVo {
    private List<ResourceDetailShowVo> resourceDetailShowVoList;
    /**
     * This has the same name and type as the token field in ExamRecordRequestVo.
     */
    private String examToken;

    public List<ResourceDetailShowVo> getResourceDetailShowVoList() {
        return resourceDetailShowVoList;
    }

    public void setResourceDetailShowVoList(List<ResourceDetailShowVo> resourceDetailShowVoList) {
        this.resourceDetailShowVoList = resourceDetailShowVoList;
    }

    public String getExamToken() {
        return examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }
}
