/*
 * Shows the 关于我们 page. createPresenter only wires the header, making the back image finish the
 * activity and setting the title, while init does nothing and neither method creates a presenter.
 */
package com.obtanor.yunshangshu.ui.my

import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.contract.MyContract
import com.obtanor.yunshangshu.presenter.MyPresenter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MyMyActivity:MBaseActivity<MyContract.View, MyPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_my
    }

    override fun init() {
    }

    override fun createPresenter() {
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener { finish() }
        findViewById<TextView>(R.id.common_head_tv).text = "关于我们"
    }
}
