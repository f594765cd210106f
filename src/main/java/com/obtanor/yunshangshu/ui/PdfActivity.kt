/*
 * Displays a PDF through a web-based viewer page: createPresenter configures the WebView, init
 * loads the viewer with the "pdf" extra as its file parameter and sets the header title and back
 * button, and onDestroy wipes the view's history, cache and form data.
 */
package com.obtanor.yunshangshu.ui

import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.utils.LogUtils

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PdfActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pdf
    }
    override fun createPresenter() {
        findViewById<WebView>(R.id.web_container)?.apply {
            val settings: WebSettings? = findViewById<WebView>(R.id.web_container)?.settings
            settings?.javaScriptEnabled = true
            settings?.allowFileAccess = true
            // Pinch zoom is enabled while the on-screen zoom buttons are hidden by
            // displayZoomControls = false.
            settings?.builtInZoomControls = true
            settings?.setSupportZoom(true)
            settings?.displayZoomControls = false
        }

    }
    override fun init() {
        val content = intent.getStringExtra("pdf")
        findViewById<WebView>(R.id.web_container)?.apply {
            loadUrl(
                "https://pdf.example/PDF/web/viewer.html?file=$content")
        }
        LogUtils.e("https://pdf.example/PDF/web/viewer.html?file=$content")
        findViewById<TextView>(R.id.common_head_tv).setText("讲义")
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener{
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.web_container)?.clearHistory()
        // Passing true also clears cached files on disk, not only those in memory.
        findViewById<WebView>(R.id.web_container)?.clearCache(true);
        findViewById<WebView>(R.id.web_container)?.clearFormData();
    }


}
