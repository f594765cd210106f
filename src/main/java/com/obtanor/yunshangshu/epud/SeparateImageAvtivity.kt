/*
 * Shows one image on its own screen: the "image" extra, a URL or path string, goes to
 * GlideImageLoader, which loads it into the separate_image view; init does nothing else.
 */
package com.obtanor.yunshangshu.epud

import android.widget.ImageView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.utils.GlideImageLoader

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SeparateImageAvtivity : BaseActivity() {
    override fun createPresenter() {
        val imgUrl: String? = intent.getStringExtra("image")
        GlideImageLoader().displayImage(context,
            imgUrl,
            findViewById<ImageView>(R.id.separate_image))
    }

    override fun getLayoutId(): Int {
        return R.layout.avtivity_separate_image
    }

    override fun init() {

    }
}
