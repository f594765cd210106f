/*
 * Shows a simple pop-up style screen whose only control, the PopUpWindows_bt button, closes it
 * with finish(); init does nothing.
 */
package com.obtanor.yunshangshu.ui

import android.view.View
import android.widget.Button

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ActivityPopUpWindows : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_pop_up_windows
    }

    override fun createPresenter() {
        findViewById<Button>(R.id.PopUpWindows_bt)
            .setOnClickListener(View.OnClickListener { finish() })
    }

    override fun init() {

    }
}
