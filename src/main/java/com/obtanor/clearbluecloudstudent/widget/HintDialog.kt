/*
 * Shows a fixed-size message dialog with cancel and confirm areas that only forward taps to a
 * HintClickListener, which must handle dismissal itself. The message must be set through
 * setTvMessage before the first show, since onCreate copies msg into the TextView only once.
 */
package com.obtanor.clearbluecloudstudent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtanor.clear_blue_cloud.common.ext.dp2Px
import com.obtanor.yunshangshu.R

class HintDialog(context: Context) : Dialog(context) {
    lateinit var tvMessage: TextView
    var mHintClickListener: HintClickListener? = null
    var msg: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_hint_dialog, null))
        tvMessage = findViewById(R.id.hint_tv)
        val cancelRl: RelativeLayout = findViewById(R.id.cancel_rl)
        val confirmRl: RelativeLayout = findViewById(R.id.confirm_rl)
        tvMessage.text = msg
        val d = ColorDrawable(ContextCompat.getColor(context, R.color.black))
        // Alpha 120 out of 255 paints the window background as semi-transparent black.
        d.alpha = 120
        window?.setBackgroundDrawable(d)
        // Converts 250 by 130 dp to pixels; at density 2.0 that gives 500 by 260 px.
        window?.setLayout(context.dp2Px(250f), context.dp2Px(130f))
        window?.attributes?.dimAmount = 0.5f
        // Outside taps are ignored, while back-key cancelling stays at the Dialog default.
        setCanceledOnTouchOutside(false)

        cancelRl.setOnClickListener {
            mHintClickListener?.onCancel()
        }

        confirmRl.setOnClickListener {
            mHintClickListener?.onConfirm()

        }
    }

    fun setOnHintClickListener(hintClickListener: HintClickListener?) {
        this.mHintClickListener = hintClickListener
    }
    fun setTvMessage(msg:String) {
        this.msg = msg
    }
    interface HintClickListener {
        fun onCancel()
        fun onConfirm()
    }

}
