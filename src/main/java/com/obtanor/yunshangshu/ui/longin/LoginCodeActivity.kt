/*
 * Drives a phone-number entry screen that leads either to the SMS-code screen or to password
 * login. Every handler is wired in createPresenter, and init does nothing. The only state is
 * isXuan, the agreement flag. The login_yonghuxieyi image toggles it, and the code and register
 * buttons read it. Forward navigation calls finish, so this screen leaves the back stack. The two
 * document links instead open WebAvtivity on top of it with type 2 or 1.
 */
package com.obtanor.yunshangshu.ui.longin

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.ui.WebAvtivity
import com.obtanor.yunshangshu.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginCodeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.avtivity_login
    }

    override fun init() {

    }

    /**
     * Starts false on every launch, so the agreement image must be tapped once before the code or
     * register button will proceed.
     */
    private var isXuan = false

    override fun createPresenter() {
        //获取验证码
        findViewById<Button>(R.id.verification_code_bt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val et_vcode = findViewById<EditText>(R.id.et_vcode)
                val phone = et_vcode.text.toString()
                // Only a non-empty string of exactly 11 characters passes, and the characters are
                // not checked to be digits. A 10-character entry shows the error toast.
                if (!TextUtils.isEmpty(phone)&& phone.length==11){
                    if (isXuan){
                        val intent = Intent(getcontext(), VerificationCodeAvtivity::class.java)
                        intent.putExtra("phone",phone)
                        // type 2 makes the verification screen's back arrow return to
                        // LoginCodeActivity; only type 1 sends it to RegisterActivity.
                        intent.putExtra("type",2)
                        startActivity(intent)
                        finish()
                    }else{
                        ToastUtils.showShort("选择用户协议！！")
                    }

                }else{
                    ToastUtils.showShort("手机号出错！！")

                }

            }
        })
        findViewById<ImageView>(R.id.login_yonghuxieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips isXuan and swaps the image background together, so the drawable
                // always shows the current flag value.
                if (isXuan){
                    isXuan =false
                    findViewById<ImageView>(R.id.login_yonghuxieyi).setBackgroundResource(R.drawable.c)
                }else{
                    isXuan =true
                    findViewById<ImageView>(R.id.login_yonghuxieyi).setBackgroundResource(R.drawable.xuanz)
                }
            }
        })
        //注册
        findViewById<Button>(R.id.login_zhuce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Registration is gated on the same flag, but it opens LongInActivity, the same
                // target as the password-login link below.
                if (isXuan){
                    val intent = Intent(getcontext(), LongInActivity::class.java)
                    startActivity(intent)
                    finish()
                }else{
                    ToastUtils.showShort("选择用户协议！！")
                }

            }
        })
        //退出
        findViewById<ImageView>(R.id.login_quit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //密码登录
        findViewById<TextView>(R.id.tv_mima).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(getcontext(), LongInActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        // No finish here, so going back from WebAvtivity returns to this screen with isXuan
        // unchanged. type 2 and type 1 pick which document WebAvtivity shows.
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(getcontext(), WebAvtivity::class.java)
                intent.putExtra("type",2)
                startActivity(intent)

            }
        })

        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(getcontext(), WebAvtivity::class.java)
                intent.putExtra("type",1)
                startActivity(intent)

            }
        })
    }
}
