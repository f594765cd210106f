/*
 * Turns on the light-status-bar flag so status bar icons draw dark, on API 23 and above only.
 */
package com.obtanor.yunshangshu.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    /**
     * 状态栏文字图标设为深色（6.0 及以上）
     *
     * @return 1 已设置，0 系统不支持
     */
    public static int statusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs the flag into the current flags, so flags already set stay on.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 1;
        }
        return 0;
    }
}
