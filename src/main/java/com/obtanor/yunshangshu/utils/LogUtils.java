/*
 * Thin wrappers over android.util.Log: the error, debug and info messages use the shared tag
 * "yunshangshu", unless e is given its own tag.
 */
package com.obtanor.yunshangshu.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "yunshangshu";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
