/*
 * Read-only holder for a book's resource catalogue: its name, the book id, the resources listed
 * directly under it, and its child catalogues. Nothing initialises either list, so each is null
 * when not filled in.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

/**
 * 资源目录（课程视频、测试、讲义）
 */
public class ResourceCatalogueVo {

    /** 书籍id */
    private Long teachingMaterialId;
    /** 目录名称 */
    private String name;
    /** 资源列表（视频、讲义） */
    private List<ResourceDetailShowVo> resourceDetailVoList;
    /** 子目录（测试） */
    private List<ResourceCatalogueShowVo> childrenList;

    public Long getTeachingMaterialId() {
        return teachingMaterialId;
    }

    public String getName() {
        return name;
    }

    public List<ResourceDetailShowVo> getResourceDetailVoList() {
        return resourceDetailVoList;
    }

    public List<ResourceCatalogueShowVo> getChildrenList() {
        return childrenList;
    }
}
