/*
 * Shows a static "消息中心" page; its only behaviour is setting the shared header title and closing on
 * the header back image.
 */
package com.obtanor.yunshangshu.ui.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * 消息中心
 */
@AndroidEntryPoint
class MessageCenterActivity : BaseActivity(){

    override fun getLayoutId(): Int
        = R.layout.activity_message_center

    override fun init() {

    }

    override fun createPresenter() {
        // The header back image ends the activity and returns to the previous screen.
        findViewById<ImageView?>(R.id.common_head_image).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView?>(R.id.common_head_tv).text = "消息中心"
    }
}
