/*
 * Handles password login. The login button reads the account and password fields, encodes the
 * password and hands both to a LongInPresenter, which answers through the LongInContract.View
 * callbacks. createPresenter builds that presenter over a Retrofit ApiService wrapped in
 * DataManager and attaches this activity. It must have run before the button is tapped, because
 * the click handler dereferences longInPresenter with !!. A result with a token is saved to shared
 * preferences under three keys: the token, the user id and the whole LoginSuccessVo as JSON.
 */
package com.obtanor.yunshangshu.ui.longin

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.obtanor.yunshangshu.MainActivity
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.LongInContract
import com.obtanor.yunshangshu.presenter.LongInPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.MD5
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.PasswordEditText
import com.obtanor.yunshangshu.vo.LoginSuccessVo

class LongInActivity : BaseActivity(), LongInContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_long_in
    }

    /**
     * Switches the window to fullscreen, hiding the status bar, then wires the three click
     * handlers.
     */
    override fun init() {
        //隐藏状态栏
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        //登录
        findViewById<Button>(R.id.longin_bt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val log_in_zh = findViewById<EditText>(R.id.log_in_zh)
                // Both fields are trimmed before the emptiness check, so surrounding spaces never
                // reach the presenter.
                val phone = log_in_zh.text.toString().trim()
                val log_in_ma = findViewById<PasswordEditText>(R.id.log_in_ma)
                val password = log_in_ma.text.toString().trim()
                if (CommonUtil.isNotEmpty(phone) && CommonUtil.isNotEmpty(password)) {
                    // !! relies on createPresenter having assigned longInPresenter; if it is still
                    // null, this click throws NullPointerException.
                    longInPresenter!!.register(phone,  MD5.MD5Encode(MD5.MD5Encode(password)))
                } else {
                    ToastUtils.showShort("最后那好好密码错误！！")
                }

            }
        })


        // 验证码登录
        findViewById<TextView>(R.id.tv_longin_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // finish removes this screen, so switching between the two login modes does not
                // stack activities.
                var  intent = Intent(getcontext(), LoginCodeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        //退出
        findViewById<ImageView>(R.id.long_in_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Stays null until createPresenter assigns it and calls attachView.
     */
    private var longInPresenter: LongInPresenter? = null
    override fun createPresenter() {
        val apiService = RetrofitUtils.get().retrofit().create(ApiService::class.java)
        val dataManager = DataManager(apiService)
        longInPresenter = LongInPresenter(dataManager)
        longInPresenter!!.attachView(this)
    }

    /**
     * This screen requests no SMS code, so the callback is empty.
     */
    override fun setSendMessage(code: String?) {

    }

    /**
     * TextUtils.isEmpty treats a null vo and a null token alike as empty, so a missing response
     * falls to the error toast instead of storing nulls.
     */
    override fun setLogin(loginSuccessVo: LoginSuccessVo?) {
        if (!TextUtils.isEmpty(loginSuccessVo?.token)) {
            // These three keys match the ones VerificationCodeAvtivity writes, so either login
            // path leaves the same stored session.
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_token", loginSuccessVo?.token)
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_id", loginSuccessVo?.id)
            val gson = Gson()
            val json = gson.toJson(loginSuccessVo)
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_type", json)
        } else {
            ToastUtils.showShort("Token出错！！")
        }

    }

    /**
     * Stores the same three values as setLogin, then replaces this screen with MainActivity.
     * finish keeps the back button from returning to the login form.
     */
    override fun setRegister(loginSuccessVo: LoginSuccessVo?) {
        if (!TextUtils.isEmpty(loginSuccessVo?.token)) {
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_token", loginSuccessVo?.token)
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_id", loginSuccessVo?.id)
            val gson = Gson()
            val json = gson.toJson(loginSuccessVo)
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_type", json)
            val intent = Intent(getcontext(), MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            ToastUtils.showShort("Token出错！！")

        }
    }
}
