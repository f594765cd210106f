/*
 * Converts between pixels and density-independent or scale-independent units using the context's
 * display metrics; the px/dp pair round half up by adding 0.5 before truncating, while the
 * TypedValue helpers simply truncate.
 */
package com.obtanor.clear_blue_cloud.common.ext

import android.content.Context
import android.util.TypedValue

/**
 * Resources 相关
 */

fun Context.px2Dp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.dp2Px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

fun Context.dp2pxTruncated(dpValue: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)
        .toInt()
}

fun Context.sp2px(spValue: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, resources.displayMetrics)
        .toInt()
}
