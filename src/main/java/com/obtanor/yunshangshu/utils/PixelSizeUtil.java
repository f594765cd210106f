/*
 * Reads the status bar height from the platform's "status_bar_height" dimension resource;
 * getIdentifier gives 0 when it is missing, and the method then returns 0.
 */
package com.obtanor.yunshangshu.utils;

import android.content.Context;

/**
 * 像素相关工具
 */
public class PixelSizeUtil {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
