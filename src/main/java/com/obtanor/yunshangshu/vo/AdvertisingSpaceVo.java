/*
 * Read-only holder for one advertising slot's image URL.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 广告位
 */
public class AdvertisingSpaceVo {

    /** 图片地址 */
    private String imagsUrl;

    public String getImagsUrl() {
        return imagsUrl;
    }
}
