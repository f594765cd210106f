/*
 * Collects a new login password, hashes it and submits it with the stored user id through
 * ConfigAccountPasswordPresenter, then closes once the result reports success. The presenter is
 * built in init around a Retrofit-backed DataManager and attached to this view before any click
 * can use it. The button handler in createPresenter sends the request, and the answer comes back
 * through setUpdateReset.
 */
package com.obtanor.yunshangshu.ui.my

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.ConfigAccountPasswordContract
import com.obtanor.yunshangshu.presenter.ConfigAccountPasswordPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.MD5
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
 class ActivityConfigAccountPassword:BaseActivity(),ConfigAccountPasswordContract.View{
    private var configAccountPasswordPresenter:ConfigAccountPasswordPresenter?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_config_account_password
    }

    override fun init() {
        val  dataManager = DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java))
        configAccountPasswordPresenter = ConfigAccountPasswordPresenter(dataManager)
        configAccountPasswordPresenter!!.attachView(this)
        findViewById<TextView>(R.id.common_head_tv).text = "设置登录密码"
    }

    override fun createPresenter() {
        findViewById<Button>(R.id.config_account_password_add).setOnClickListener {
            val et = findViewById<EditText>(R.id.config_account_password_et)
            // The input is trimmed, so a password of only spaces counts as empty and nothing is
            // sent.
            val password = et.text.toString().trim()
            if (CommonUtil.isNotEmpty(password)){
                // The user id is read with a Long default of 0L and sent as a string, so when the
                // default is returned the request carries "0".
                val userId = SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_id",  0L)
                // MD5Encode is applied twice, so the request carries the hash of the hash and
                // never the typed password.
                configAccountPasswordPresenter?.updateReset(userId.toString(),MD5.MD5Encode(MD5.MD5Encode(password)))
            }
        }
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener {
            finish()
        }
    }



    override fun setUpdateReset(success:Boolean?){
        // Only an explicit true shows the toast and closes the screen; false or null leaves it
        // open with no message.
        if (success==true){
            ToastUtils.showShort("修改成功！")
            finish()
        }
    }

}
