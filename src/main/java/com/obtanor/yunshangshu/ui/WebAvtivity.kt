/*
 * Shows either the privacy policy or the user agreement in a WebView, picked by the intent's
 * "type" extra. The page URL is Constant.SERVER_ROOT plus a fixed file name. createPresenter only
 * wires the back image to finish.
 */
package com.obtanor.yunshangshu.ui

import android.view.View
import android.webkit.WebSettings

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_web.*

@AndroidEntryPoint
class WebAvtivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun init() {

        // A missing extra gives 0, which falls into the agreement branch.
        var type = getIntent().getIntExtra("type", 0)
        var url: String = ""

        val settings: WebSettings = web_view.getSettings()
        settings.javaScriptEnabled = true  // 支持js脚本
        settings.useWideViewPort = true // 自适应
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(false)
        // The later call wins, so zoom stays supported while the built-in zoom controls stay off.
        settings.setSupportZoom(true)
        settings.textSize = WebSettings.TextSize.LARGEST

        // 1隐私政策
        // 其他用户协议

        if (type == 1) {
            common_head_tv.setText("隐私政策")
            url = com.obtanor.yunshangshu.utils.Constant.SERVER_ROOT + "privacyPolicy.html"
        } else {
            common_head_tv.setText("用户协议")
            url = com.obtanor.yunshangshu.utils.Constant.SERVER_ROOT + "agreement.html"
        }
        web_view.loadUrl(url)

    }

    override fun createPresenter() {
        common_head_image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

}
