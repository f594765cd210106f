/*
 * Shows a small square message dialog with no buttons, so it closes only when the caller dismisses
 * it or through default Dialog cancelling. Set the message before the first show, because onCreate
 * reads msg only once.
 */
package com.obtanor.clearbluecloudstudent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtanor.clear_blue_cloud.common.ext.dp2Px
import com.obtanor.yunshangshu.R

class LoadingDialog(context: Context) : Dialog(context) {
    lateinit var tvMessage: TextView
    var msg: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null))
        tvMessage = findViewById(R.id.tv_message)
        tvMessage.text = msg
        val d = ColorDrawable(ContextCompat.getColor(context, R.color.black))
        d.alpha = 120
        window?.setBackgroundDrawable(d)
        // Each side of 123 dp becomes 369 px at density 3.0, rounded by dp2Px.
        window?.setLayout(context.dp2Px(123f), context.dp2Px(123f))
        window?.attributes?.dimAmount = 0.5f
        setCanceledOnTouchOutside(false)

    }
    fun setTvMessage(msg:String) {
        this.msg = msg
    }
}
