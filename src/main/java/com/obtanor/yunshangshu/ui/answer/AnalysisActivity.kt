/*
 * Shows the graded analysis of one finished exam attempt. init reads the ExamRecordEntity passed
 * in by TextResultActivity and builds a presenter over a DataManager that wraps the Retrofit
 * ApiService. It then asks that presenter for the record list, and the presenter calls back into
 * setQueryExamRecordList, which parses the option JSON and fills a vertical RecyclerView.
 * createPresenter only wires the header to close the screen.
 */
package com.obtanor.yunshangshu.ui.answer

import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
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
import kotlinx.android.synthetic.main.activity_analysis.*

class AnalysisActivity :BaseActivity(), AnalysisContract.View{

     // Created in init rather than in createPresenter, and attached to this view before the query
     // runs, so the callback has a view to reach.
     var  analysisPresenter:AnalysisPresenter?=null

    override fun getLayoutId(): Int {
       return R.layout.activity_analysis
    }

    override fun init() {
        // The cast is to a non-null type, so it fails if the extra is missing; TextResultActivity
        // supplies it under this key.
        var examRecordEntity = intent.getSerializableExtra("examRecordEntity") as ExamRecordEntity
        analysisPresenter = AnalysisPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))
        analysisPresenter!!.attachView(this)
        analysisPresenter!!.queryExamRecordList(examRecordEntity)
    }

    override fun createPresenter() {
        analysis_head_ll.setOnClickListener {
            finish()
        }
    }

    // Rows of exam type 0, 1 or 2 get their tryOptions JSON parsed into itemAnswers before the
    // adapter is built, so each row can bind its options. Other types keep itemAnswers as they
    // were. A null result or a null or empty list skips parsing and leaves the list empty.
    override fun setQueryExamRecordList(examAnswerAnalysis: ExamAnswerAnalysis?) {
        val gson = Gson()
        if (examAnswerAnalysis?.examRecordAnalysisVoList?.isNotEmpty() == true){
            for ( entity in examAnswerAnalysis.examRecordAnalysisVoList ){
                if (entity.examType==0 || entity.examType==1|| entity.examType==2){
                    // Gson needs the anonymous TypeToken subclass to keep the List<ItemAnswer>
                    // element type at runtime; a plain List class would yield untyped maps.
                    val itemAnswers = gson.fromJson<List<ItemAnswer>>(entity.tryOptions, object : TypeToken<List<ItemAnswer>>() {}.type)
                    entity.itemAnswers = itemAnswers
                }
            }
        }
        val linearLayoutManager = LinearLayoutManager(App.getContext())
        //设置线性布局方向为垂直滚动
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //设置布局管理器
        analysis_rv.layoutManager = linearLayoutManager
        analysis_rv.isNestedScrollingEnabled = false
        // When the result or its list is null, the adapter receives null as is.
        val analysisAdapter: AnalysisAdapter = AnalysisAdapter(
                R.layout.item_analysis,
                examAnswerAnalysis?.examRecordAnalysisVoList,
                App.getContext()
        )
        analysis_rv.adapter = analysisAdapter

    }
}
