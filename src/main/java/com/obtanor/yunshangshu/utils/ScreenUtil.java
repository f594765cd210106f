/*
 * Screen helpers: the width comes from the system display metrics, and dip2px converts dp to px
 * with rounding.
 */
package com.obtanor.yunshangshu.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
