/*
 * Lists exam test records and opens an analysis screen for the record the user taps.
 * createPresenter builds a StudySituationPresenter over a DataManager that wraps a Retrofit
 * ApiService, attaches this activity as its view and asks for the list. The presenter returns the
 * list through setQueryExamTestList, which wires up the RecyclerView and its adapter. Tapping a
 * row copies that record's testNumber and catalogueId into an ExamRecordEntity and passes it to
 * AnalysisActivityHead. init only makes the header row close the screen.
 */
package com.obtanor.yunshangshu.ui.my

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.StudySituationAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.StudySituationContract
import com.obtanor.yunshangshu.presenter.StudySituationPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.AnalysisActivityHead
import com.obtanor.yunshangshu.vo.ExamRecordEntity
import com.obtanor.yunshangshu.vo.ExamTestRecordVo

class StudySituationActivity : BaseActivity(),StudySituationContract.View {
    /**
     * Stays null until createPresenter assigns it; the !! calls below rely on that having happened
     * first.
     */
    private var studySituationPresenter: StudySituationPresenter?=null
    override fun getLayoutId(): Int {
        return  R.layout.activity_study_situation
    }

    override fun createPresenter() {
        studySituationPresenter=StudySituationPresenter(
            DataManager(
                RetrofitUtils.get().retrofit()
                    .create(
                        ApiService::class.java
                    )
            )
        )
        // attachView must run before the query, so the presenter has a view to hand the list to
        // through setQueryExamTestList.
        studySituationPresenter!!.attachView(this)
        studySituationPresenter!!.queryExamTestList()
        // Puts the window in full-screen mode, which hides the status bar for this screen.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

    }

    override fun init() {
        findViewById<LinearLayout>(R.id.analysis_head_ll_).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

    }



    /**
     * Builds a new layout manager and adapter on every call, so a repeated callback replaces the
     * shown list rather than appending to it. A null list is handed to the adapter as it is.
     */
    override fun setQueryExamTestList(examTestRecordVoList: MutableList<ExamTestRecordVo>?) {
        var linearLayoutManager=LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation=RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.study_situation_rv).layoutManager=linearLayoutManager
        // Turns off nested scrolling, so the RecyclerView does not share its scroll events with an
        // enclosing scrolling parent.
        findViewById<RecyclerView>(R.id.study_situation_rv).isNestedScrollingEnabled=false
        var  studySituationAdapter=StudySituationAdapter(R.layout.item_study_situation,examTestRecordVoList)
        findViewById<RecyclerView>(R.id.study_situation_rv).adapter=studySituationAdapter

        studySituationAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {

                // Only testNumber and catalogueId are carried over. For example, tapping position
                // 2 sends those two fields of the third record in the list given to the adapter,
                // under the "examRecordEntity" extra.
                var examRecordEntity=ExamRecordEntity()
                examRecordEntity.testNumber=examTestRecordVoList!!.get(position).testNumber
                examRecordEntity.catalogueId=examTestRecordVoList.get(position).catalogueId
                val intent = Intent(App.getContext(), AnalysisActivityHead::class.java)
                intent.putExtra("examRecordEntity", examRecordEntity)
                startActivity(intent)
            }

        })



    }

}
