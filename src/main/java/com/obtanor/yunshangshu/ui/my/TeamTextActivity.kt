/*
 * Shows one member's exam record summary: name, total study time, avatar and a list of test
 * records, where each record opens AnalysisActivityHead. createPresenter sets full-screen mode,
 * attaches the view and queries an ExamRecordShowVo keyed by the "createBy" extra that
 * TeamActivity supplies. The presenter replies through setQueryExamTestRecord, which fills in the
 * header and builds the list. init only makes the header row close the screen.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.TeamTextAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.TeamTextContract
import com.obtanor.yunshangshu.presenter.TeamTextPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.AnalysisActivityHead
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.CircleImageView
import com.obtanor.yunshangshu.vo.ExamRecordEntity
import com.obtanor.yunshangshu.vo.ExamRecordShowVo
import com.obtanor.yunshangshu.vo.ExamSubmitRecordEntity

    class TeamTextActivity : BaseActivity(),TeamTextContract.View {
    private var teamTextPresenter: TeamTextPresenter?=null

    override fun getLayoutId(): Int {
    return R.layout.activity_team_text
}

    override fun init() {
    findViewById<LinearLayout>(R.id.team_text_ll).setOnClickListener(object : View.OnClickListener {
    override fun onClick(view: View) {
    finish()
}
})
}

    override fun createPresenter() {
    window?.setFlags(
     WindowManager.LayoutParams.FLAG_FULLSCREEN,
     WindowManager.LayoutParams.FLAG_FULLSCREEN)
    teamTextPresenter=TeamTextPresenter(
     DataManager(
       RetrofitUtils.get().retrofit().create(
         ApiService::class.java
       )
     )
   )
    teamTextPresenter!!.attachView(this)
    // A missing "createBy" extra gives 0, and that value is sent as the query key.
    var createBy=intent.getLongExtra("createBy",0)
    var examSubmitRecordEntity=ExamSubmitRecordEntity()
    examSubmitRecordEntity.createBy=createBy
    teamTextPresenter!!.queryExamTestRecord(examSubmitRecordEntity)
}

    override fun setQueryExamTestRecord(queryExamTestRecord: ExamRecordShowVo?) {
    findViewById<TextView>(R.id.team_text_userName).text=queryExamTestRecord!!.userName
        // toInt drops any fractional part if totalRecordTime is a floating type, so 12.9 would
        // show as 12 followed by the fixed unit suffix.
        findViewById<TextView>(R.id.study_duration_team_text).text=queryExamTestRecord.totalRecordTime.toInt().toString()+"分钟"
    // The avatar is loaded only when userLogo passes CommonUtil.isNotEmpty; otherwise the view
    // keeps what it already shows.
    if (CommonUtil.isNotEmpty(queryExamTestRecord.userLogo)){
        GlideImageRightLoader().displayImage(App.getContext(),queryExamTestRecord.userLogo,findViewById<CircleImageView>(R.id.my_team_text_head)
    )
    }
    var linearLayoutManager=LinearLayoutManager(App.getContext())
    linearLayoutManager.orientation=RecyclerView.VERTICAL
    findViewById<RecyclerView>(R.id.team_text_rv).layoutManager=linearLayoutManager
    findViewById<RecyclerView>(R.id.team_text_rv).isNestedScrollingEnabled=false
    // A new adapter is created on each callback, so a later response replaces the list rather than
    // adding to it.
    var  teamTextAdapter=TeamTextAdapter(R.layout.item_team_text,queryExamTestRecord.examTestRecordVoList)
    findViewById<RecyclerView>(R.id.team_text_rv).adapter=teamTextAdapter

    teamTextAdapter?.setOnItemClickListener(object :
        BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        quickAdapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
        view: View,
        position: Int
    ) {
        ToastUtils.showShort("dainj")
        // As on the study situation screen, only testNumber and catalogueId are copied. The
        // position indexes examTestRecordVoList, the same list the adapter was built from, so the
        // tapped row and the record sent always match.
        var examRecordEntity=ExamRecordEntity()
        examRecordEntity.testNumber=queryExamTestRecord!!.examTestRecordVoList.get(position).testNumber
        examRecordEntity.catalogueId=queryExamTestRecord.examTestRecordVoList.get(position).catalogueId
        val intent = Intent(App.getContext(), AnalysisActivityHead::class.java)
        intent.putExtra("examRecordEntity", examRecordEntity)
        startActivity(intent)
    }

})
}

}
