/*
 * Shows a full-screen picture whose address arrives in the "url" intent extra, and lets the user
 * save it to the photo album or close the screen. init hides the status bar, finds the ImageView
 * and hands the address to the Glide-based loader. createPresenter wires the save button, which
 * reads the bitmap back out of that same ImageView, so saving only works once the load has put a
 * bitmap there.
 */
package com.obtanor.yunshangshu.ui.my

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.utils.SaveImageUtils

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TerminationAvtivity : BaseActivity() {
    /**
     * Shared between init, which fills it through the loader, and the save button, which reads its
     * drawable.
     */
    private var imageTermination: ImageView? = null
    override fun init() {
        val window = window
        if (window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        imageTermination = findViewById(R.id.image_Termination)
        val url = intent.getStringExtra("url")
        GlideImageRightLoader().displayImage(App.getContext(), url, imageTermination)
    }

    override fun createPresenter() {
        findViewById<Button>(R.id.bt_Termination).setOnClickListener {
            // A tap before the picture has loaded (or when it failed) finds no bitmap and is ignored.
            val bitmapDrawable = imageTermination?.drawable as? BitmapDrawable ?: return@setOnClickListener
            // Encodes as JPEG at quality 100, the top of the 0 to 100 scale.
            SaveImageUtils.saveAlbum(
                App.getContext(), bitmapDrawable.bitmap,
                Bitmap.CompressFormat.JPEG, 100, true
            )
        }

        findViewById<ImageView>(R.id.fanhui_image).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_termination
    }
}
