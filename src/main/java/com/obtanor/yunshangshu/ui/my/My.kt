/*
 * Shows the profile tab. init reads the saved login JSON from the key_system_user_type preference,
 * fills in the name and avatar, and picks which role controls to show for userType 3, for userType
 * 2, for any other value, or for no login. Taps either open a screen or, for the textbook row,
 * post a RemoveBook event. AuthenticationEvent and UserMsgEvent arrive over the EventBus that is
 * registered in createPresenter and unregistered in onDestroy. Each handler edits loginSuccessVo
 * and writes it back to the same preference, which the next init reads, while the study duration
 * is requested through MyPresenter and comes back in setStudyDuration.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.contract.MyContract
import com.obtanor.yunshangshu.event.AuthenticationEvent
import com.obtanor.yunshangshu.event.RemoveBook
import com.obtanor.yunshangshu.event.UserMsgEvent
import com.obtanor.yunshangshu.presenter.MyPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.view.CircleImageView
import com.obtanor.yunshangshu.vo.LoginSuccessVo
import com.obtanor.yunshangshu.vo.StudyRecordEntity
import dagger.hilt.android.AndroidEntryPoint
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 个人中心
 */
@AndroidEntryPoint
class My : MBaseLazyFragment<MyContract.View, MyPresenter>(), View.OnClickListener,
    MyContract.View {

    /**
     * Holds the parsed login, or null when the preference is empty; init sets it, and onClick and
     * both event handlers read or change it, with the handlers then saving it back as JSON.
     */
    private var loginSuccessVo: LoginSuccessVo? = null
    private var myPresenter: MyPresenter? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }


    override fun createPresenter() {
        EventBus.getDefault().register(this)
        val dataManager =
            DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java))
        myPresenter = MyPresenter(dataManager)
        myPresenter!!.attachView(this)
    }

    override fun init() {
        requireView().findViewById<RelativeLayout>(R.id.my_School_bag_rl)
            .setOnClickListener(this)   //教材
        requireView().findViewById<RelativeLayout>(R.id.my_team).setOnClickListener(this)          //我的班组
        requireView().findViewById<RelativeLayout>(R.id.my_test).setOnClickListener(this)         //我的实战
        requireView().findViewById<Button>(R.id.my_authentication_bt)
            .setOnClickListener(this) //点击认证按钮
        requireView().findViewById<ImageView>(R.id.config_image)
            .setOnClickListener(this)  //设置
        requireView().findViewById<RelativeLayout>(R.id.my_remain_evaluated_rl)
            .setOnClickListener(this) //消息中心
        requireView().findViewById<RelativeLayout>(R.id.my_chuban)
            .setOnClickListener(this)         //点击校本
        requireView().findViewById<RelativeLayout>(R.id.my_wait_receiving_rl)
            .setOnClickListener(this)  //点击官方客服
        // The default is an empty string, so with nothing stored the check below fails,
        // loginSuccessVo stays null and the logged-out branch runs.
        val json = SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_type", "") as String
        if (CommonUtil.isNotEmpty(json)) {
            loginSuccessVo = Gson().fromJson(json, LoginSuccessVo::class.java)

        }

        if (loginSuccessVo != null) {//判断是否登录

            if (CommonUtil.isNotEmpty(loginSuccessVo!!.name)) {
                requireView().findViewById<TextView>(R.id.my_name).text = loginSuccessVo!!.name
            }
            if (CommonUtil.isNotEmpty(loginSuccessVo?.logo)) {
                GlideImageRightLoader().displayImage(
                    App.getContext(), loginSuccessVo?.logo, requireView().findViewById<CircleImageView>(
                        R.id.my_head_portrait
                    ))

            }
            // For userType 3 this shows the team and study-time rows, labels the badge 学生, hides
            // the authenticate button and publish area, and asks for the study duration. For 2 it
            // labels the badge 老师, shows the publish area and hides the test row, study time and
            // the authenticate button. Any other value, including null, hides the badge and shows
            // only the authenticate button.
            if (loginSuccessVo!!.userType == 3) {            //是否是学生身份
                requireView().findViewById<RelativeLayout>(R.id.my_team).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.my_time).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.my_authentication).text = "学生"
                requireView().findViewById<Button>(R.id.my_authentication_bt).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.my_publish_ll).visibility = View.GONE
                // The result comes back through setStudyDuration, which writes the minutes into
                // study_duration.
                myPresenter?.studyDuration(StudyRecordEntity())
            } else if (loginSuccessVo!!.userType == 2) {     //是否是老师身份
                requireView().findViewById<Button>(R.id.my_authentication).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.my_publish_ll).visibility =
                    View.VISIBLE                    //点击发布生成
                requireView().findViewById<Button>(R.id.my_authentication).text = "老师"
                requireView().findViewById<Button>(R.id.my_authentication_bt).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.my_test).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.my_time).visibility = View.GONE
            } else {
                requireView().findViewById<Button>(R.id.my_authentication).visibility = View.GONE
                requireView().findViewById<Button>(R.id.my_authentication_bt).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.my_team).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.my_time).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.my_publish_ll).visibility = View.GONE
            }

        } else {

            // With no stored login every role-specific control is hidden, including the
            // authenticate button, so this screen offers no way into authentication until a login
            // is saved.
            requireView().findViewById<Button>(R.id.my_authentication).visibility = View.GONE
            requireView().findViewById<Button>(R.id.my_authentication_bt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.my_team).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.my_time).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.my_test).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.my_publish_ll).visibility = View.GONE

        }
    }


    /**
     * v is nullable, so a null view matches no branch and falls into the empty else.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // This row opens no screen; it posts RemoveBook to EventBus for whichever subscriber
            // handles it.
            R.id.my_School_bag_rl                                     //教材
            -> EventBus.getDefault().post(RemoveBook())

            R.id.my_team     ->{                                //我的班组
                startActivity(Intent(App.getContext(), MyTeamActivity::class.java)
                    .also {
                        // MyTeamActivity reads this extra with a default of 0 and uses the value 3
                        // to choose the student group list.
                        it.putExtra("UserType",loginSuccessVo!!.userType!!)
                    })
            }

            R.id.my_test     ->startActivity(Intent(App.getContext(), StudySituationActivity::class.java))  //我的实战

            R.id.my_authentication_bt                               //点击进行认证
            -> startActivity(Intent(App.getContext(), AuthenticationActivity::class.java))

            R.id.config_image                                           //设置
            -> startActivity(
                Intent(App.getContext(), ActivityConfig::class.java)
                    .also {
                        // Passes null when logged out.
                        it.putExtra("loginSuccessVo", loginSuccessVo)
                    }
            )

            R.id.my_wait_receiving_rl
            -> startActivity(Intent(App.getContext(), OfficialCustomerActivity::class.java))           //官方客服

            R.id.my_chuban
            -> startActivity(Intent(App.getContext(), ChubanActivity::class.java))                          //点击校本

            R.id.my_remain_evaluated_rl
            -> startActivity(Intent(App.getContext(), MessageCenterActivity::class.java))                   //消息中心

            else -> {}
        }
    }


    override fun onDestroy() {
        // Balances the register in createPresenter so the bus stops calling this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Changes the badge, then persists userType 3 to the preference so the next init() reads it.
     * requireView() throws once the view is gone, and loginSuccessVo!! needs a stored login.
     */
    @Subscriber
    fun setJump(authenticationEvent: AuthenticationEvent) {         //认证书

        requireView().findViewById<Button>(R.id.my_authentication).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.my_authentication).text =
            "学生"
        requireView().findViewById<Button>(R.id.my_authentication_bt).visibility = View.GONE
        // The in-memory copy changes too, so a later tap on my_team passes 3 to MyTeamActivity
        // without re-reading the preference.
        loginSuccessVo!!.userType = 3
        val json = Gson().toJson(loginSuccessVo)
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_type", json)
    }


    @Subscriber
    fun userMsg(userMsgEvent: UserMsgEvent) {                   //修改昵称和头像

        // Only non-empty fields are applied, so an event that carries just a new logo keeps the
        // current name.
        if (CommonUtil.isNotEmpty(userMsgEvent.name)) {
            loginSuccessVo!!.name = userMsgEvent.name
            requireView().findViewById<TextView>(R.id.my_name).text = userMsgEvent.name
        }

        if (CommonUtil.isNotEmpty(userMsgEvent.logo)) {
            loginSuccessVo!!.logo = userMsgEvent.logo
            GlideImageRightLoader().displayImage(
                App.getContext(), userMsgEvent.logo
                , requireView().findViewById<CircleImageView>(
                    R.id.my_head_portrait
                )
            )
        }

        // The whole object is saved even when neither field was non-empty, which rewrites the
        // stored JSON unchanged.
        val json = Gson().toJson(loginSuccessVo)
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_type", json)

    }


    override fun setLogout(success: Boolean?) {

    }

    /**
     * minutes.toString() turns null into the text null, so a null result shows as null分钟, while 45
     * shows as 45分钟.
     */
    override fun setStudyDuration(minutes: Int?) {           //学习时长
        requireView().findViewById<TextView>(R.id.study_duration).text = minutes.toString()+"分钟"
    }

}
