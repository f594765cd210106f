/*
 * Shows a full-screen dialog with a transparent background, a title, two caller-labelled buttons
 * and a fixed consent message whose two quoted titles are clickable links that open a web screen.
 * Callers set the title and button labels before the first show, because onCreate copies them into
 * the views only once. The buttons only forward taps to the OnClickChoose listener, which must
 * dismiss the dialog itself. Key presses are consumed unless a stored preference equals 2.
 */
package com.obtanor.clearbluecloudstudent.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.ui.WebAvtivity
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils

class ChooseDialog(context: Context, var title: String, promptContent: String) : Dialog(context) {
    var chooseListener: OnClickChoose? = null
    var msg: String = promptContent
    var leftText: String = "取消"
    var rightText: String = "确定"
    lateinit var tvMessage: TextView
    lateinit var dlTitle: TextView
    lateinit var leftBt: TextView
    lateinit var rightBt: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_choose_dialog, null))
        tvMessage = findViewById(R.id.choose_dl_context)
        dlTitle = findViewById(R.id.choose_dl_title)
        leftBt = findViewById<Button>(R.id.left_bt)
        rightBt = findViewById<Button>(R.id.right_bt)
        // Labels are read only here, so changing title, leftText or rightText after the first show
        // does not reach the views.
        dlTitle.text = title
        leftBt.text = leftText
        rightBt.text = rightText
        val d = ColorDrawable(ContextCompat.getColor(context, R.color.black))
        // Zero alpha makes the window background fully transparent, and the dimAmount below
        // supplies the shading behind the full-screen layout.
        d.alpha = (0 * 255).toInt()
        window?.setBackgroundDrawable(d)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.attributes?.dimAmount = 0.5f
        setCanceledOnTouchOutside(false)

        leftBt.setOnClickListener {
            chooseListener?.leftClick()
        }
        rightBt.setOnClickListener {
            chooseListener?.rightClick()
        }
        val text = "欢迎您使用云尚书！请您仔细阅读并确认云尚书的“隐私政策”和“服务条款”，以了解我们在收集和使用您个人信息时所遵循的条款。我们将严格按照政策内容使用您的个人信息，尽全力保护您的个人信息安全。感谢您的信任。"
        val  spannableText = SpannableStringBuilder(text)
        val colorSpan1 = ForegroundColorSpan(Color.parseColor("#3700B3"))
        val colorSpan2 = ForegroundColorSpan(Color.parseColor("#3700B3"))
        // Offsets are UTF-16 indices into text: 23 until 27 covers the four characters inside the
        // first pair of quotes, and 30 until 34 covers those inside the second, so any edit to the
        // sentence must move these offsets and the clickable spans' offsets together.
        spannableText.setSpan(colorSpan1, 23, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableText.setSpan(colorSpan2, 30, 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 点击文本后执行的操作，这里可以跳转到其他页面或执行其他操作
                val intent = Intent(context, WebAvtivity::class.java)
                // The extra tells the two links apart: 1 here and 2 for the second span.
                intent.putExtra("type",1)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // 设置文本样式，例如颜色、下划线等
                ds.color = context.getColor(R.color.colorPrimaryDark)
                ds.isUnderlineText =  true
            }
        },23,27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 点击文本后执行的操作，这里可以跳转到其他页面或执行其他操作
                val intent = Intent(context, WebAvtivity::class.java)
                intent.putExtra("type",2)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // 设置文本样式，例如颜色、下划线等
                ds.color = context.getColor(R.color.colorPrimaryDark)
                ds.isUnderlineText =  true
            }
        },30,34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvMessage.text = spannableText
        // Without LinkMovementMethod the ClickableSpans would still render but would never receive
        // taps.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    fun  setOnClickChoose(chooseListener: OnClickChoose?) {
        this.chooseListener = chooseListener
    }
    fun setTvMessage(msg:String) {
        this.msg = msg
    }
    fun setTvLeftText(msg:String) {
        this.leftText = msg
    }
    fun setTvRightText(msg:String) {
        this.rightText = msg
    }
    interface OnClickChoose {
        fun leftClick()
        fun rightClick()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Reads the stored flag, which defaults to 1 when absent. Only a value of 2 passes
        // key-downs on to normal Dialog handling; any other value consumes every key-down here.
        val type =
            SharedPreferencesUtils.getParam(App.getContext(), "key_system_is_terms", 1) as Int
        if (type  == 2){
            return super.onKeyDown(keyCode, event)
        }else{
            return true
        }
    }
}
