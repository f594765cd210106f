/*
 * Full-screen image viewer. It reads an image URL from the intent's "url" extra and shows it in
 * image_web through GlideImageRightLoader. Touches on the image go to an anonymous
 * MulitPointTouchListener subclass. The back control set up in createPresenter closes the screen.
 */
package com.obtanor.yunshangshu.ui

import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.view.MulitPointTouchListener

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_web_image.*

@AndroidEntryPoint
class WebImageAvtivity : BaseActivity() {


    private var imageWeb: ImageView? = null
    override fun getLayoutId(): Int {

        return R.layout.activity_web_image
    }

    override fun init() {
        val window = window
        if (window != null) {
            // Adding FLAG_FULLSCREEN hides the status bar while this screen is open.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }


        imageWeb = findViewById<ImageView>(R.id.image_web)

        // getStringExtra returns null when the caller passed no "url" extra.
        val url = getIntent().getStringExtra("url")
        GlideImageRightLoader().displayImage(App.getContext(), url, imageWeb)


        // The subclass overrides nothing, so MulitPointTouchListener's own handling applies as it
        // is.
        imageWeb!!.setOnTouchListener(object : MulitPointTouchListener() {})


    }

    override fun createPresenter() {
        fanhui_web_image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
    }


}
