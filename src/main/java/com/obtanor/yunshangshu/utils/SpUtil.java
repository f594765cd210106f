/*
 * Reads and writes two int reading settings in a private preferences file, fetching the
 * preferences from the application context on every call. Both getters return 0 when nothing is
 * stored. The savers use apply(), so the stored value changes in memory at once and is written to
 * disk in the background.
 */
package com.obtanor.yunshangshu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtanor.yunshangshu.app.App;

/**
 * 阅读设置（字体大小、阅读主题）的保存；未保存时为 0
 */
public class SpUtil {

    private static final String FILE_NAME = "read_setting";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_THEME = "theme";

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getTextSize() {
        return sp().getInt(KEY_TEXT_SIZE, 0);
    }

    public static void saveTextSize(int textSize) {
        sp().edit().putInt(KEY_TEXT_SIZE, textSize).apply();
    }

    public static int getTheme() {
        return sp().getInt(KEY_THEME, 0);
    }

    public static void saveTheme(int theme) {
        sp().edit().putInt(KEY_THEME, theme).apply();
    }
}
