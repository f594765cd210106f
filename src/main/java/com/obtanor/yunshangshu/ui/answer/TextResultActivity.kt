/*
 * Shows the score summary of a submitted exam and lets the user either go back or open the
 * analysis. init reads the ExamSubmitRecordVo sent by AnswerActivity and fills the labels. It then
 * copies testNumber and catalogueId into an ExamRecordEntity, which the analysis button passes on
 * to AnalysisActivity.
 */
package com.obtanor.yunshangshu.ui.answer

import android.content.Intent
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.vo.ExamRecordEntity
import com.obtanor.yunshangshu.vo.ExamSubmitRecordVo
import kotlinx.android.synthetic.main.activity_text_result.*

class TextResultActivity:BaseActivity() {
    var examRecordEntity:ExamRecordEntity?=null
    override fun getLayoutId(): Int {
       return R.layout.activity_text_result
    }

    override fun init() {
        val recordVo = intent.getSerializableExtra("recordVo") as ExamSubmitRecordVo
        TextResult_number.text = "题目共  "+ recordVo.totalQuestion+" 题"
        // For example, 8 right and 2 wrong are written into a single line with the right count
        // first.
        TextResult_right_wrong.text = "正确  "+recordVo.totalRight+" 题          错误  "+recordVo.totalError + " 题"
        TextResult_score.text = recordVo.totalValue.toString()+" 分"
        examRecordEntity = ExamRecordEntity()
        examRecordEntity?.testNumber = recordVo.testNumber
        examRecordEntity?.catalogueId = recordVo.catalogueId

    }

    override fun createPresenter() {
        return_bt.setOnClickListener {
            finish()
        }
        analysis_bt.setOnClickListener {
            val intent  = Intent(App.getContext(),AnalysisActivity::class.java)
            intent.putExtra("examRecordEntity", examRecordEntity)
            startActivity(intent)
            finish()
        }
    }
}
