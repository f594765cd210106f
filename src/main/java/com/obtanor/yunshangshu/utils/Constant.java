package com.obtanor.yunshangshu.utils;

import com.obtanor.yunshangshu.app.App;

import java.io.File;

/**
 * 常量
 */
public class Constant {

    /** 服务器地址（唯一的设置） */
    public static final String SERVER_ROOT = "http://127.0.0.1:9011/";

    /** 接口地址 */
    public static final String BASE_URL = SERVER_ROOT + "api/";

    /** 电子书解压目录（应用自己的外部存储目录，无需存储权限） */
    public static final String EPUB_SAVE_PATH = App.getContext().getExternalFilesDir(null) + File.separator + "epub";
}
