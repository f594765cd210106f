/*
 * Wraps a File as a single multipart form part under the given field name, sent with the file's
 * own name and a multipart/form-data body; its result is the kind of part
 * UserMasgPresenter.uploadFiles takes.
 */
package com.obtanor.yunshangshu.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传文件的请求体
 */
public class RequestFileUtil {

    /**
     * @param name 表单字段名（如 "file"）
     */
    public static MultipartBody.Part uploadFile(String name, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
