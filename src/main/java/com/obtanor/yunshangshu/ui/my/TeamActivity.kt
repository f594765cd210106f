/*
 * Shows one team group, with the teacher's avatar, name and QR code above a list of member users.
 * init reads the "UserType" extra and registers with EventBus. createPresenter queries the members
 * of the group whose id comes from the "id" extra, and the presenter answers through
 * setQuerySchoolTeamUsersTo. A SchoolGroupUserEntity posted on the bus triggers a delete. A
 * successful setDelete re-runs the same group query, so the list refreshes. The registration made
 * in init is undone in onDestroy.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.TeamAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.TeamParticularContractTo
import com.obtanor.yunshangshu.presenter.TeamParticularPresenterTo
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.GlideImageLoader
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.view.CircleImageView
import com.obtanor.yunshangshu.vo.SchoolGroupUserEntity
import com.obtanor.yunshangshu.vo.SchoolTeamUsersVo
import dagger.hilt.android.AndroidEntryPoint
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

@AndroidEntryPoint
class TeamActivity : BaseActivity(),TeamParticularContractTo.View  {
    private var teamParticularPresenter:TeamParticularPresenterTo?=null
    private var  teamAdapter:TeamAdapter?=null
    /**
     * Read from the "UserType" extra and defaults to 0. It is passed to TeamAdapter, and it
     * decides whether tapping a row opens TeamTextActivity, which happens only for the value 2.
     */
    var userType:Int=0
    override fun getLayoutId(): Int {
        return R.layout.activity_team
    }

    override fun init() {
        userType=intent.getIntExtra("UserType",0)
        findViewById<LinearLayout>(R.id.team_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // Without this registration, deleteUser would receive no posted SchoolGroupUserEntity
        // events.
        EventBus.getDefault().register(this)
    }

    override fun createPresenter() {
        teamParticularPresenter=TeamParticularPresenterTo(
            DataManager(
                RetrofitUtils.get().retrofit()
                    .create(
                        ApiService::class.java
                    )
            )
        )
        teamParticularPresenter!!.attachView(this)
        // A missing "id" extra gives group id 0, and that value is sent as teamGroupId.
        var id=intent.getLongExtra("id",0)
        var schoolGroupUserEntity=SchoolGroupUserEntity()
        schoolGroupUserEntity.teamGroupId=id
        teamParticularPresenter!!.querySchoolTeamUsersTo(schoolGroupUserEntity)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * The adapter and layout manager are rebuilt on every response. An image is loaded only when
     * CommonUtil.isNotEmpty passes for its URL; otherwise the view keeps whatever it already
     * shows.
     */
    override fun setQuerySchoolTeamUsersTo(querySchoolTeamUsers: SchoolTeamUsersVo?) {
        if (CommonUtil.isNotEmpty(querySchoolTeamUsers!!.teacherLogo)){
            GlideImageRightLoader().displayImage(App.getContext(), querySchoolTeamUsers.teacherLogo,
                findViewById<CircleImageView>(R.id.my_team_head)
            )
        }
        if (CommonUtil.isNotEmpty(querySchoolTeamUsers.qrcodeUrl)){
            GlideImageLoader().displayImage(App.getContext(), querySchoolTeamUsers.qrcodeUrl,
                findViewById<ImageView>(R.id.qr_code)
            )
        }
        findViewById<TextView>(R.id.my_name_team).setText(querySchoolTeamUsers.teacherName)
        // Passes qrcodeUrl unchanged as the "url" extra to TerminationAvtivity.
        findViewById<ImageView>(R.id.qr_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var   intent= Intent(App.getContext(), TerminationAvtivity::class.java)
                intent.putExtra("url",querySchoolTeamUsers.qrcodeUrl)
                startActivity(intent)

            }
        })
        var linearLayoutManager=LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation=RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.team_rv).layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.team_rv).isNestedScrollingEnabled=false
        teamAdapter=TeamAdapter(R.layout.item_team,querySchoolTeamUsers.userVoList,App.getContext(),userType)
        findViewById<RecyclerView>(R.id.team_rv).adapter=teamAdapter
        teamAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {
                // Only userType 2 reacts to taps; other types ignore them. The tapped member's
                // createBy becomes the query key that TeamTextActivity reads back.
                if (userType==2){
                    var   intent= Intent(App.getContext(), TeamTextActivity::class.java)
                    intent.putExtra("createBy",querySchoolTeamUsers!!.userVoList.get(position).createBy)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * EventBus calls this for each SchoolGroupUserEntity posted while the activity is registered.
     * It forwards the entity to the presenter's delete, whose result comes back in setDelete.
     */
    @Subscriber
    fun deleteUser(schoolGroupUserEntity: SchoolGroupUserEntity){
        teamParticularPresenter!!.delete(schoolGroupUserEntity)

    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A false or null result leaves the list as it is and shows no message. A true result repeats
     * the createPresenter query with the same "id" extra.
     */
    override fun setDelete(success: Boolean?) {
        if ( success==true){
            var id=intent.getLongExtra("id",0)
            var schoolGroupUserEntity=SchoolGroupUserEntity()
            schoolGroupUserEntity.teamGroupId=id
            teamParticularPresenter!!.querySchoolTeamUsersTo(schoolGroupUserEntity)
        }

    }

  
}
