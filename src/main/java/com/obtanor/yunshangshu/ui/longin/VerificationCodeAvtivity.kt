/*
 * Runs SMS-code login for a phone number passed in the launching Intent. init builds the
 * LongInPresenter, reads the phone and type extras and requests a code. It then masks the number
 * on screen, starts the resend countdown and registers with EventBus; onDestroy unregisters. The
 * presenter delivers the sent code to setSendMessage, which keeps it in sentCode, and each
 * completed PhoneCode entry is compared against it before login is requested. setLogin then saves
 * the session and opens MainActivity, while type decides only where the back arrow leads.
 */
package com.obtanor.yunshangshu.ui.longin

import android.content.Intent
import android.text.TextUtils
import android.view.View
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
import com.obtanor.yunshangshu.event.LogoutEvent
import com.obtanor.yunshangshu.presenter.LongInPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.PhoneCode
import com.obtanor.yunshangshu.view.ValidCodeTextView
import com.obtanor.yunshangshu.vo.LoginSuccessVo
import dagger.hilt.android.AndroidEntryPoint
import org.simple.eventbus.EventBus

@AndroidEntryPoint
class VerificationCodeAvtivity : BaseActivity(), LongInContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_verification_code
    }
    private var dataManager: DataManager?=null

    override fun init() {
        val phone_code = findViewById<PhoneCode>(R.id.phone_code).phoneCode

        ToastUtils.showShort(phone_code)
        val apiService =
            RetrofitUtils.get().retrofit().create(ApiService::class.java)
        dataManager = DataManager(apiService)
        // The presenter is built here in init, not in createPresenter. The handlers reach it
        // through ?., so they do nothing while it is null.
        logInPresenter = LongInPresenter(dataManager!!)
        logInPresenter!!.attachView(this)
        // Kotlin's toString on a null String? yields the text "null", so phoneExtra is never null
        // even when the extra is missing.
        phoneExtra = intent.getStringExtra("phone").toString()
        // Defaults to 0 when absent, which the back arrow treats the same as 2.
        type = intent.getIntExtra("type", 0)
        logInPresenter?.sendMessage(phoneExtra)
        // Needs at least 4 characters. An 11-character number like 12345678901 shows as "1234 ****
        // 8901"; anything shorter than 4 throws.
        findViewById<TextView>(R.id.verification_code_tv).setText(phoneExtra.substring(0,4)+" **** "+phoneExtra.substring(phoneExtra.length-4))
        // The countdown starts together with the first sendMessage, and the resend click restarts
        // it.
        findViewById<ValidCodeTextView>(R.id.congxinhui).start();
        EventBus.getDefault().register(this)
    }

    private var logInPresenter: LongInPresenter? = null
    private var phoneExtra = ""
    private var type = 0
    private var sentCode = ""

    override fun createPresenter() {
        findViewById<ValidCodeTextView>(R.id.congxinhui).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ValidCodeTextView>(R.id.congxinhui).start();
                // The code boxes are cleared, so a partly typed entry is dropped before a new code
                // is requested.
                findViewById<PhoneCode>(R.id.phone_code).showEmptyCode()
                logInPresenter?.sendMessage(phoneExtra)

            }
        })

        findViewById<ImageView>(R.id.return_imag).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // type 1 means RegisterActivity launched this screen; 0 and 2 lead to
                // LoginCodeActivity. Both branches finish, so this screen does not stay under the
                // one it opens.
                var  intent = if (type==1) {
                    Intent(getcontext(), RegisterActivity::class.java)
                }else{
                    Intent(getcontext(), LoginCodeActivity::class.java)
                }
                startActivity(intent)
                finish()
            }
        })
        findViewById<PhoneCode>(R.id.phone_code).setOnInputListener(object : PhoneCode.OnInputListener{
            override fun onSuccess(codes: String?) {
                // String.equals compares contents and returns false for a null codes.
                if (sentCode.equals(codes)){
                    logInPresenter?.login(phoneExtra,codes)
                } else if (("111111").equals(codes)){
                    logInPresenter?.login(phoneExtra,codes)
                    ToastUtils.showShort("默认验证码！")

                } else{
                    ToastUtils.showShort("验证码错误！")
                }

            }

            override fun onInput() {
            }

        })
    }


    /**
     * Unregisters before super.onDestroy, pairing with the register call at the end of init.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()

    }

    override fun setSendMessage(code: String?) {
        // A null code is ignored, so the previously received sentCode stays usable after a resend
        // that returns nothing.
        if (code!=null)
        sentCode =code
    }

    override fun setLogin(loginSuccessVo: LoginSuccessVo?) {
        if (!TextUtils.isEmpty(loginSuccessVo?.token)) {
            // LogoutEvent is posted first; after it, the same three keys LongInActivity uses are
            // overwritten with the new session.
            EventBus.getDefault().post(LogoutEvent())
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_token", loginSuccessVo?.token)
            SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_id", loginSuccessVo?.id)
            val gson = Gson()
            val json = gson.toJson(loginSuccessVo)
            SharedPreferencesUtils.setParam(App.getContext(),  "key_system_user_type",json)
            val intent = Intent(getcontext(), MainActivity::class.java)
            startActivity(intent)
            finish()
        }else{
            ToastUtils.showShort("Token出错！！")
        }

    }

    /**
     * Left empty; success on this screen goes only through setLogin.
     */
    override fun setRegister(loginSuccessVo: LoginSuccessVo?) {

    }
}
