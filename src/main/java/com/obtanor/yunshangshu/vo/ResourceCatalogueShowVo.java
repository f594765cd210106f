/*
 * Read-only id and name of one child catalogue, which the field notes describe as a single test.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 资源子目录（一次测试）
 */
public class ResourceCatalogueShowVo {

    /** 目录id */
    private Long id;
    /** 名称 */
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
