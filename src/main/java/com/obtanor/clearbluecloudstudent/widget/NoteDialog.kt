/*
 * Shows a small dialog with a message and two tappable rows, and passes each tap to a
 * HintClickListener that the caller registers. The caller must set the text with setTvMessage and
 * set the listener before show(), because onCreate copies msg into the TextView only once, when
 * the dialog is first created.
 */
package com.obtanor.clearbluecloudstudent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obtanor.clear_blue_cloud.common.ext.dp2Px
import com.obtanor.yunshangshu.R

class NoteDialog(context: Context) : Dialog(context) {
    /**
     * While this is null, taps on either row do nothing.
     */
    var mHintClickListener: HintClickListener? = null
    var msg=""
    lateinit var tvMessage: TextView

    interface HintClickListener {
        fun onModification()
        fun onDeleteNote()
    }

    fun setOnHintClickListener(hintClickListener: HintClickListener?) {
        mHintClickListener = hintClickListener
    }

    /**
     * This only stores the text. Calling it after the dialog has been created does not update
     * tvMessage, because msg is read only in onCreate.
     */
    fun setTvMessage(msg: String){
        this.msg=msg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.view_note_dialog, null)
        setContentView(view)
         tvMessage = findViewById<TextView>(R.id.note_tv)
        var modification_rl = findViewById<RelativeLayout>(R.id.modification_rl)
        var note_delet_rl = findViewById<RelativeLayout>(R.id.note_delet_rl)
       tvMessage.text = msg
        var dd: ColorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.black))
        dd.alpha = 120
        window?.setBackgroundDrawable(dd)
        // Width and height are given in dp and converted to pixels, so the dialog keeps the same
        // physical size on screens of any density.
        window?.setLayout(context.dp2Px(250f),context.dp2Px(130f))
        window?.attributes?.dimAmount = 0.1f
        setCanceledOnTouchOutside(true)
        modification_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mHintClickListener?.onModification()
            }
        })
        note_delet_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mHintClickListener?.onDeleteNote()
            }
        })
    }

}
