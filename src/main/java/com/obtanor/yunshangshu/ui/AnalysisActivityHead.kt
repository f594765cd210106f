/*
 * Shows the graded answers of one exam record. init reads the serialized ExamRecordEntity extra,
 * builds an AnalysisPresenter over a Retrofit ApiService, attaches this view and asks for the
 * record. The presenter answers through setQueryExamRecordList, which decodes each question's
 * stored options, fills a RecyclerView through AnalysisAdapter, and adds a header with the totals
 * from the submit record. The header view is kept in homeLayout.
 */
package com.obtanor.yunshangshu.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.AnalysisAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.AnalysisContract
import com.obtanor.yunshangshu.entity.ItemAnswer
import com.obtanor.yunshangshu.presenter.AnalysisPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.vo.ExamAnswerAnalysis
import com.obtanor.yunshangshu.vo.ExamRecordEntity

class AnalysisActivityHead : BaseActivity(), AnalysisContract.View{

    var analysisPresenter: AnalysisPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_analysis
    }

    override fun init() {
        // The non-null cast throws if the extra is missing or of another type, so callers must
        // pass examRecordEntity.
        var examRecordEntity : ExamRecordEntity = getIntent().getSerializableExtra("examRecordEntity") as ExamRecordEntity
        analysisPresenter = AnalysisPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))

        analysisPresenter!!.attachView(this)

        analysisPresenter!!.queryExamRecordList(examRecordEntity)

    }

    override fun createPresenter() {
        findViewById<LinearLayout>(R.id.analysis_head_ll).setOnClickListener({ _ ->
            finish()
        })
    }



    override fun setQueryExamRecordList(examAnswerAnalysis: ExamAnswerAnalysis?) {

        val gson = com.google.gson.Gson()

        if(examAnswerAnalysis != null && examAnswerAnalysis.examRecordAnalysisVoList.size > 0) {
            for (entity in examAnswerAnalysis.examRecordAnalysisVoList) {
                // Only entities of type 0, 1 or 2 get their tryOptions JSON decoded into
                // ItemAnswer objects; others, and those with a null type, are left as they are.
                if (entity.examType != null && (entity.examType!! == 0 || entity.examType!! == 1 || entity.examType!! == 2)) {
                    // Gson needs the TypeToken to keep the List element type, which erasure would
                    // otherwise lose, so each element is built as an ItemAnswer.
                    val itemAnswers:List<ItemAnswer?> = gson.fromJson<List<ItemAnswer>>(
                        entity.tryOptions,
                        object : TypeToken<List<ItemAnswer?>?>() {}.type
                    )
                    entity.setItemAnswers(itemAnswers)
                }
            }
        }

        val manager = LinearLayoutManager(App.getContext())
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.analysis_rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.analysis_rv).isNestedScrollingEnabled = false
        val analysisAdapter = AnalysisAdapter(R.layout.item_analysis, examAnswerAnalysis!!.examRecordAnalysisVoList, App.getContext())
        findViewById<RecyclerView>(R.id.analysis_rv).adapter = analysisAdapter
        // The header is inflated with no parent, so it takes no layout params from a container;
        // the adapter shows it above the question rows.
        homeLayout = LayoutInflater.from(context).inflate(R.layout.analysis_head, null)
        analysisAdapter.addHeaderView(homeLayout)

        var zongji = examAnswerAnalysis.examSubmitRecordVo

        var geshuTv = homeLayout!!.findViewById<TextView>(R.id.analysis_head_geshu)
        var zhengqueTv = homeLayout!!.findViewById<TextView>(R.id.analysis_head_zhengque)
        var cuowuTv = homeLayout!!.findViewById<TextView>(R.id.analysis_head_cuowu)
        var chengjiTv = homeLayout!!.findViewById<TextView>(R.id.analysis_head_cehngji)
        // For example totalQuestion 20, totalRight 15, totalError 5 and totalValue 75 show as "题目共
        // 20题", "正确  15题", "错误  5题" and "75分".
        geshuTv.setText("题目共  ${zongji.totalQuestion}题")
        zhengqueTv.setText("正确  ${zongji.totalRight}题")
        cuowuTv.setText("错误  ${zongji.totalError}题")
        chengjiTv.setText("${zongji.totalValue}分")


    }
    var homeLayout: View? = null
}
