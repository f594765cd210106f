/*
 * Lists the user's team groups and opens a group when it is tapped. createPresenter must run
 * before init, because init dereferences teamPresenter. init reads UserType from the intent and
 * requests the student list for 3 or the teacher list for any other value, and the presenter
 * answers through setGroupList or setTeacherGroupList, both of which rebuild the RecyclerView.
 * After the first load the activity listens for TeamAddEvent and reloads the same list until
 * onDestroy unregisters it.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.MyTeamAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.contract.TeamContract
import com.obtanor.yunshangshu.event.TeamAddEvent
import com.obtanor.yunshangshu.presenter.TeamPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.vo.SchoolGroupVo
import dagger.hilt.android.AndroidEntryPoint
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 *  我的班组
 */
@AndroidEntryPoint
class MyTeamActivity : MBaseActivity<TeamContract.View, TeamPresenter>(), TeamContract.View {

    private var teamPresenter: TeamPresenter? = null
    /**
     * Stays 0 until init copies the UserType extra; it picks which list to load, is handed to the
     * adapter, and is forwarded to TeamActivity on each tap.
     */
    var userType = 0
    override fun getLayoutId(): Int  = R.layout.my_team_activity

    override fun init() {
        findViewById<ImageView>(R.id.my_team_back)
            .setOnClickListener { finish() }                                   //返回

        // The add entry opens TeamAddActivity with no extras.
        findViewById<TextView>(R.id.my_team_add)                               //班组申请

            .setOnClickListener {
                val intent = Intent(App.getContext(), TeamAddActivity::class.java)
                startActivity(intent)
            }

        // With no extra the default 0 applies, which takes the teacher branch just as 2 does; only
        // 3 loads the student list and hides the add entry.
        userType = intent.getIntExtra("UserType", 0)
        if (userType == 3) {
            teamPresenter!!.groupList()
            findViewById<TextView>(R.id.my_team_add).visibility = View.GONE
        } else {
            teamPresenter!!.teacherGroupList()
        }
        // Registered after the first load. Each TeamAddEvent then reloads the same list that
        // userType chose.
        EventBus.getDefault().register(this)
    }

    override fun createPresenter() {
        val dataManager =
            DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java))
        teamPresenter = TeamPresenter(dataManager)
        teamPresenter!!.attachView(this)
    }

    /**
     * The layout manager and adapter are rebuilt on every call, so a reload replaces the whole
     * list. A click opens TeamActivity with the item's teamGroupId and the current userType, and a
     * null teamGroupId throws.
     */
    override fun setGroupList(schoolGroupVos: MutableList<SchoolGroupVo>?) {
        val linearLayoutManager = LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.my_team_rv).layoutManager = linearLayoutManager
        // With nested scrolling off, the RecyclerView does not pass its scroll on to a
        // nested-scrolling parent.
        findViewById<RecyclerView>(R.id.my_team_rv).setNestedScrollingEnabled(false)
        val myTeamAdapter = MyTeamAdapter(
            R.layout.item_my_team, schoolGroupVos, userType
        )
        findViewById<RecyclerView>(R.id.my_team_rv).adapter = myTeamAdapter
        myTeamAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(App.getContext(), TeamActivity::class.java)
            intent.putExtra("id", schoolGroupVos!![position].teamGroupId!!) //班组ID
            intent.putExtra("UserType", userType)       //用户类型
            startActivity(intent)
        }

    }

    /**
     * Builds the same vertical list, adapter and click handling as setGroupList, so the two result
     * paths differ only in which request filled schoolGroupVos.
     */
    override fun setTeacherGroupList(schoolGroupVos: MutableList<SchoolGroupVo>?) {
        val linearLayoutManager = LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.my_team_rv).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.my_team_rv).setNestedScrollingEnabled(false)
        val myTeamAdapter = MyTeamAdapter(
            R.layout.item_my_team, schoolGroupVos, userType
        )
        findViewById<RecyclerView>(R.id.my_team_rv).adapter = myTeamAdapter
        myTeamAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(App.getContext(), TeamActivity::class.java)
            // position indexes the same schoolGroupVos that was passed to the adapter, so the id
            // sent matches the tapped row.
            intent.putExtra("id", schoolGroupVos!![position].teamGroupId!!) //班组ID
            intent.putExtra("UserType", userType)       //用户类型
            startActivity(intent)
        }
    }


    @Subscriber
    fun add(teamAddEvent: TeamAddEvent) {
        // Repeats the branch from init, so the reload fetches the same kind of list that was shown
        // first.
        if (userType == 3) {
            teamPresenter!!.groupList()
        } else {
            teamPresenter!!.teacherGroupList()
        }
    }


    override fun onDestroy() {
        // Balances the register at the end of init.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
