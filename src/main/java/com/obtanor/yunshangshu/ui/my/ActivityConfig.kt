/*
 * Settings screen for the current user: it shows the avatar and name, routes row taps to the
 * profile, password, notification and other screens, and logs out through MyPresenter. Login state
 * is decided once in init by whether a token is stored. With no token, only the back and quit rows
 * react, and the quit row becomes a login entry. The user object arrives through the intent and is
 * kept current by two EventBus subscribers, which are registered in createPresenter and
 * unregistered in onDestroy. setLogout receives a logout result and, on success, clears the stored
 * credentials and moves to the login screen.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.MyContract
import com.obtanor.yunshangshu.event.LogoutEvent
import com.obtanor.yunshangshu.event.UserMsgEvent
import com.obtanor.yunshangshu.presenter.MyPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.longin.LoginCodeActivity
import com.obtanor.yunshangshu.ui.longin.LongInActivity
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.CircleImageView
import com.obtanor.yunshangshu.vo.LoginSuccessVo

import dagger.hilt.android.AndroidEntryPoint

import java.util.Random

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

@AndroidEntryPoint
class ActivityConfig: BaseActivity(), View.OnClickListener, MyContract.View {
    private var myPresenter: MyPresenter? = null
    /**
     * User data passed in under the "loginSuccessVo" extra. It is set only when a token exists,
     * and the LoginSuccessVo subscriber updates it in place, so the profile screen gets current
     * values.
     */
    var loginSuccessVo: LoginSuccessVo? = null
    /**
     * Becomes false when no token was stored at init. It gates most rows in onClick and switches
     * the quit row between logout and login.
     */
    var isLoggedIn  = true
    override fun getLayoutId(): Int {
        return R.layout.activity_config
    }

    override fun init() {
        val token  = SharedPreferencesUtils.getParam(App.getContext(), "key_system_token", "") as String
        if (CommonUtil.isNotEmpty(token)){
            // The extra is cast without a null check, so any caller that starts this screen while
            // a token is stored must also pass the user object.
            loginSuccessVo = intent.getSerializableExtra("loginSuccessVo") as LoginSuccessVo
            if (CommonUtil.isNotEmpty(loginSuccessVo!!.logo)){
                GlideImageRightLoader().displayImage(
                        App.getContext(),
                        loginSuccessVo?.logo,
                        findViewById<CircleImageView>(R.id.config_touxiang)
                )
            }
            if (CommonUtil.isNotEmpty(loginSuccessVo?.name)){
                findViewById<TextView>(R.id.config_name).text = loginSuccessVo?.name
            }else{
                findViewById<TextView>(R.id.config_name).text = "未设置"
            }
            findViewById<TextView>(R.id.common_head_tv).text = "设置"
            // The presenter is created only in the logged-in branch and stays null otherwise. For
            // that reason the quit row calls it only when isLoggedIn is true.
            myPresenter = MyPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))
            myPresenter!!.attachView(this)
        }else{
            isLoggedIn = false
            findViewById<TextView>(R.id.quit_tv).text = "登录"
        }
    }

    override fun createPresenter() {
        findViewById<RelativeLayout>(R.id.config_user_msg).setOnClickListener(this)
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener (this)
        //账号密码设置
        findViewById<RelativeLayout>(R.id.config_zhanghaomima).setOnClickListener (this)
        findViewById<RelativeLayout>(R.id.quit_bt).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.huancun_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.tunsong_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.my_my_rl).setOnClickListener(this)
        EventBus.getDefault().register(this)
        val cacheSize: Int = Random().nextInt(20)
        findViewById<TextView>(R.id.tv_huancun).text = cacheSize.toString() + "M"
    }

    override fun onClick(v: View?) {
        // && binds tighter than ||, so the branch runs for the quit row, for the back arrow, or
        // for any row while logged in. For example, when logged out, tapping the user-info row
        // falls through to the toast, while tapping quit still enters.
        if (v!=null&&v.id == R.id.quit_bt||v!=null&&v.id == R.id.common_head_image||isLoggedIn) {
           when(v?.id){
               R.id.common_head_image->{
                   //返回
                   finish() }
               R.id.config_user_msg->{
               //用户信息
               val intent = Intent(App.getContext(), ActivityUserMasg::class.java)
               // The profile screen receives the user object under a different key,
               // "authenticationVo".
               intent.putExtra("authenticationVo", loginSuccessVo)
               startActivity(intent) }
               R.id.config_zhanghaomima->{
               //账号密码设置
               startActivity(Intent(App.getContext(), ActivityAccountPassword::class.java))
               }
               R.id.huancun_rl -> {
                   // Only the label is reset to 0M here.
                   findViewById<TextView>(R.id.tv_huancun).text = 0.toString() + "M"
                }
               R.id.tunsong_rl -> {
                   // The settings page opens only when notifications are currently enabled;
                   // otherwise the tap does nothing.
                   if (CommonUtil.isNotificationEnable(App.getContext())) {
                       val intent = Intent()
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                       // API 9 and above use the public app-details action with a package: URI.
                       // API 8 and below target the settings app's InstalledAppDetails component
                       // directly and pass the package name as an extra.
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                           intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                           intent.data = Uri.fromParts("package", getcontext().packageName, null)
                       } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                           intent.action = Intent.ACTION_VIEW
                           intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                           intent.putExtra("com.android.settings.ApplicationPkgName", getcontext().packageName)
                       }
                       startActivity(intent)
                   }
               }
               R.id.my_my_rl -> {
                   val intent = Intent(App.getContext(), MyMyActivity::class.java)
                   startActivity(intent)
                }
               R.id.quit_bt -> {
                   //退出
                   if (isLoggedIn) {
                       myPresenter!!.logout()
                   } else {
                       startActivity(Intent(App.getContext(), LoginCodeActivity::class.java))
                       EventBus.getDefault().post(LogoutEvent())
                       finish()
                   }
                   }
               else -> {}
           }
        } else {
            ToastUtils.showShort("未登录！！")
        }
    }

    /**
     * Both subscribers are named userMsg, and EventBus picks one by the type of the posted object.
     * This one copies each non-empty field into loginSuccessVo, so later taps pass the new values
     * on, and it refreshes the name and avatar views.
     */
    @Subscriber
    fun userMsg(userInfo:LoginSuccessVo){
        if (CommonUtil.isNotEmpty(userInfo.name)) {
            loginSuccessVo?.name= userInfo.name
            findViewById<TextView>(R.id.config_name).text = userInfo.name
        }
        if (CommonUtil.isNotEmpty(userInfo.logo)) {
            loginSuccessVo?.logo = userInfo.logo
            GlideImageRightLoader().displayImage(
                    App.getContext(),
                    userInfo.logo,
                    findViewById<CircleImageView>(R.id.config_touxiang)
            )
        }
        if (CommonUtil.isNotEmpty(userInfo.accountName)) {
            loginSuccessVo?.accountName= userInfo.accountName
        }
    }
    /**
     * Unlike the LoginSuccessVo variant, this one updates only the views and leaves loginSuccessVo
     * unchanged, so the profile screen still receives the older values.
     */
    @Subscriber
    fun userMsg(userMsgEvent: UserMsgEvent){
        if (CommonUtil.isNotEmpty(userMsgEvent.name)) {
                findViewById<TextView>(R.id.config_name).text = userMsgEvent.name
        }
        if (CommonUtil.isNotEmpty(userMsgEvent.logo)) {
            GlideImageRightLoader().displayImage(
                    App.getContext(),
                    userMsgEvent.logo,
                    findViewById<CircleImageView>(R.id.config_touxiang)
            )
        }

    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * This screen takes no action on study duration.
     */
    override fun setStudyDuration(minutes: Int?) {

    }

    override fun setLogout(success: Boolean?) {
        logoutResult(success!!)
    }

    /**
     * On success, the token, user type and user id keys are removed from shared preferences before
     * LongInActivity opens and LogoutEvent is posted. On failure the screen stays open and shows a
     * toast.
     */
    fun logoutResult(success: Boolean) {
        if (success) {
            SharedPreferencesUtils().deleteCache(App.getContext(), "key_system_token")
            SharedPreferencesUtils().deleteCache(App.getContext(), "key_system_user_type")
            SharedPreferencesUtils().deleteCache(App.getContext(), "key_system_user_id")
            startActivity(Intent(App.getContext(), LongInActivity::class.java))
            EventBus.getDefault().post(LogoutEvent())
            finish()
        } else {
            ToastUtils.showShort("退出失败！！")
        }
    }
}
