/*
 * Shows the 官方客服 page with a header only. createPresenter makes the back image finish the activity
 * and sets the title text, while init is empty and no presenter is created here.
 */
package com.obtanor.yunshangshu.ui.my

import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.contract.MyContract
import com.obtanor.yunshangshu.presenter.MyPresenter
import dagger.hilt.android.AndroidEntryPoint

/**
 * 官方客服
 */
@AndroidEntryPoint
class OfficialCustomerActivity : MBaseActivity<MyContract.View, MyPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_official_customer
    }

    override fun init() {
    }

    override fun createPresenter() {
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener {

            finish()

        }
        findViewById<TextView>(R.id.common_head_tv).text = "官方客服"
    }
}
