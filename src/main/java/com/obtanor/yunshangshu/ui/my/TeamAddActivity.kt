/*
 * Lets the user create a team group by name. The add button trims the text field and sends a
 * non-empty name to TeamAddPresenter.schoolteamgroupSave; an empty name shows an error toast
 * instead. The presenter replies through setSchoolteamgroupSave. A true result posts a
 * TeamAddEvent so bus subscribers can react, then closes the screen, and any other result shows a
 * failure toast. createPresenter also sets the header title.
 */
package com.obtanor.yunshangshu.ui.my

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.TeamAddContract
import com.obtanor.yunshangshu.event.TeamAddEvent
import com.obtanor.yunshangshu.presenter.TeamAddPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.vo.SchoolTeamGroupEntity
import dagger.hilt.android.AndroidEntryPoint
import org.simple.eventbus.EventBus

@AndroidEntryPoint
class TeamAddActivity : BaseActivity(), TeamAddContract.View {
    private var teamAddPresenter:TeamAddPresenter?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_team_add
    }

    override fun init() {
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<Button>(R.id.add_team).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var input=findViewById<EditText>(R.id.team_add_et).text.toString()
                // Trimming first means input made only of spaces counts as empty and takes the
                // error branch instead of saving. The trimmed value is also the name that gets
                // saved.
                var trim = input.trim()
                if (CommonUtil.isNotEmpty(trim)){
                    var schoolTeamGroupEntity=SchoolTeamGroupEntity()
                    schoolTeamGroupEntity.name=trim
                    teamAddPresenter!!.schoolteamgroupSave(schoolTeamGroupEntity)
                }else{
                    ToastUtils.showShort("班组名字出错！")
                }

            }
        })
        EventBus.getDefault().register(this)
    }

    override fun createPresenter() {
        teamAddPresenter=TeamAddPresenter(
            DataManager(
                RetrofitUtils.get().retrofit()
                    .create(
                        ApiService::class.java
                    )
            )
        )
        teamAddPresenter!!.attachView(this)
        findViewById<TextView>(R.id.common_head_tv).text= "创建班课"
    }

    override fun setSchoolteamgroupSave(success: Boolean?) {
        // Only an explicit true counts as success; both null and false take the failure branch.
        if (success==true){
            // The event is posted before finish, so listeners hear about the new group while this
            // screen is closing.
            EventBus.getDefault().post(TeamAddEvent())
            finish()

        }else{
            ToastUtils.showShort("添加失败！")
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
