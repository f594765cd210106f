/*
 * Lets the user start a login-password change, but only when the stored user record has type 3;
 * any other type gets a toast instead of the password screen. On each tap of the password row, the
 * record is read from shared preferences as JSON and parsed into a LoginSuccessVo. The screen
 * registers with the default EventBus in init and unregisters in onDestroy, so those two calls
 * must stay paired.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.vo.LoginSuccessVo

import dagger.hilt.android.AndroidEntryPoint

import org.simple.eventbus.EventBus

@AndroidEntryPoint
class ActivityAccountPassword:BaseActivity(){
    private var loginSuccessVo: LoginSuccessVo? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_account_password
    }

    override fun init() {
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.common_head_tv).text = "修改密码"
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener {
            finish()
        }
    }

    override fun createPresenter() {
        findViewById<RelativeLayout>(R.id.account_password_mima).setOnClickListener {
            // The stored value is the logged-in user as JSON text. When it is empty, nothing is
            // parsed and the field keeps whatever an earlier tap set.
            val userInfo  = SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_type", "") as String
            if (CommonUtil.isNotEmpty(userInfo)) {
                loginSuccessVo = Gson().fromJson(userInfo, LoginSuccessVo::class.java)
            }
            // Only userType 3 passes. For example, a stored record with userType 3 opens the
            // password screen, while userType 2 or a missing type shows the toast.
            if (loginSuccessVo!!.userType != null && loginSuccessVo!!.userType == 3) {
                var intent= Intent(App.getContext(),ActivityConfigAccountPassword::class.java)
                startActivity(intent)
            } else {
                ToastUtils.showShort("教师不能修改手机号！！")
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
