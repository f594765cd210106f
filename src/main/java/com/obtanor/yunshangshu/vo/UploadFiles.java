/*
 * Read-only result of an upload: the URL of the stored file.
 */
package com.obtanor.yunshangshu.vo;

/**
 * 上传文件结果
 */
public class UploadFiles {

    /** 文件地址 */
    private String url;

    public String getUrl() {
        return url;
    }
}
