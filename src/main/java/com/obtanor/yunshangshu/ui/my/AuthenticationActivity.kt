/*
 * Collects a verification code from a PhoneCode input and submits it through
 * AuthenticationdPresenter. The input listener keeps code set only while a complete code is
 * entered, and the button checks it before calling authentication. The presenter answers in
 * setAuthentication, which opens AuthenticationResultActivity with the outcome and, on success,
 * posts an AuthenticationEvent.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.view.View
import android.widget.Button
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.AuthenticationdContract
import com.obtanor.yunshangshu.event.AuthenticationEvent
import com.obtanor.yunshangshu.presenter.AuthenticationdPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.PhoneCode
import org.simple.eventbus.EventBus

/**
 * 认证
 */
class AuthenticationActivity: BaseActivity(), AuthenticationdContract.View {

    /**
     * Complete code from the PhoneCode view, or empty when none is ready to send.
     */
    var code:String = ""
    private var authenticationdPresenter: AuthenticationdPresenter? = null

    override fun getLayoutId(): Int
        = R.layout.activity_authentication

    override fun init() {
        authenticationdPresenter = AuthenticationdPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))
        authenticationdPresenter!!.attachView(this)
        EventBus.getDefault().register(this)
    }

    override fun createPresenter() {
        findViewById<PhoneCode?>(R.id.authentication_phonecode).setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onSuccess(codes: String?) {
                // Marks the button as ready once the code is complete.
                findViewById<Button?>(R.id.authentication_bt).background = getDrawable(R.drawable.shape_g_20)
                // A null code leaves the previous value unchanged.
                if (codes != null)  code =  codes
            }

            override fun onInput() {
                // The code is no longer complete, so an earlier one is not sent.
                code = ""
            }
        })
        findViewById<Button?>(R.id.authentication_bt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty code is not sent; the user sees an error toast instead.
                if (CommonUtil.isNotEmpty(code)){
                    authenticationdPresenter?.authentication(code)
                }else{
                    ToastUtils.showShort("验证码出错哦！")
                }
            }
        })
    }
    override fun setAuthentication(success: Boolean?) {
        val intent:Intent = Intent(App.getContext(), AuthenticationResultActivity::class.java)
        // type 0 means success and 1 failure, as read by AuthenticationResultActivity; a null
        // result counts as failure.
        if (success == true){
            intent.putExtra("type",0)
            // Only a successful check notifies subscribers.
            EventBus.getDefault().post(AuthenticationEvent())
        }
        else intent.putExtra("type",1)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Undoes the registration made in init.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
