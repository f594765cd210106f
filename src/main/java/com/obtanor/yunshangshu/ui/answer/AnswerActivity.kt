/*
 * Runs one exam sitting for a catalogue: it loads the questions, lets the user answer them in a
 * list and submits the answers. createPresenter builds and attaches the presenter, and init then
 * uses it with !!, so createPresenter has to run first. The load result arrives in
 * setQueryResourceDetailVoList, which stores the exam token, parses the option JSON and builds the
 * adapter. The submit listener reads the answers back from that adapter's data. Once the save
 * succeeds, setSaveExamRecordList hands the result to TextResultActivity and closes this screen.
 */
package com.obtanor.yunshangshu.ui.answer

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.AnswerAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.AnswerContract
import com.obtanor.yunshangshu.entity.ItemAnswer
import com.obtanor.yunshangshu.entity.ResourceDetailEnttiy
import com.obtanor.yunshangshu.presenter.AnswerPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.vo.ExamRecordAnswerVo
import com.obtanor.yunshangshu.vo.ExamRecordRequestVo
import com.obtanor.yunshangshu.vo.ExamResourceDetailVo
import com.obtanor.yunshangshu.vo.ExamSubmitRecordVo
import com.obtanor.yunshangshu.vo.ResourceDetailShowVo
import kotlinx.android.synthetic.main.activity_answer.*

class AnswerActivity :BaseActivity(), AnswerContract.View{
    private var  answerPresenter:AnswerPresenter?= null
    private var answerAdapter: AnswerAdapter? =null
    // Both ids are read from the intent in init, default to 0 when absent, and are sent with the
    // submission.
    private  var catalogueId: Long =0
    private var teachingMaterialId:Long = 0
    // Issued by the server together with the question list and sent back on submit; it stays empty
    // until the load returns.
    private  var examToken:String=""

    // Collects the answers from the adapter and submits them
    val submitListener: (View) -> Unit = { it: View ->
        val data: MutableList<ResourceDetailShowVo> = answerAdapter?.data!!
        var examRecordRequestVo = ExamRecordRequestVo()
        if (data.size > 0) {
            val resourceDetailShowVo: ResourceDetailShowVo = data[0]
            examRecordRequestVo.catalogueId = resourceDetailShowVo.catalogueId
            examRecordRequestVo.teachingMaterialId = 1
        }
        val answerList = ArrayList<ExamRecordAnswerVo>()
        for (item: ResourceDetailShowVo in data) {
            // Every row produces one entry, keyed by the row's id and carrying whatever the
            // adapter stored in answer, so the request has as many entries as the list has rows.
            var examRecordAnswerVo: ExamRecordAnswerVo = ExamRecordAnswerVo()
            examRecordAnswerVo.resourceDetailId = item.id
            examRecordAnswerVo.submitAnswer = item.answer
            answerList.add(examRecordAnswerVo)
        }
        examRecordRequestVo.examRecordAnswerList = answerList
        examRecordRequestVo.examToken = examToken
        examRecordRequestVo.catalogueId = catalogueId
        examRecordRequestVo.teachingMaterialId = teachingMaterialId
        answerPresenter?.saveExamRecordList(examRecordRequestVo)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_answer
    }


    override fun createPresenter() {
        answerPresenter = AnswerPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))
        answerPresenter!!.attachView(this)
    }

    override fun init() {
        var resourceDetailEnttiy = ResourceDetailEnttiy()
        catalogueId= intent.getLongExtra("catalogueId",0)
        teachingMaterialId = intent.getLongExtra("teachingMaterialId",0)
        resourceDetailEnttiy.catalogueId = catalogueId
        answerPresenter!!.queryResourceDetailVoList(resourceDetailEnttiy)

        Answer_tijao.setOnClickListener(submitListener)
        answer_head_ll.setOnClickListener {
            finish()
        }
        // Kept hidden until the questions load, so the submit listener, which dereferences
        // answerAdapter with !!, cannot be clicked before the adapter exists.
        Answer_tijao.visibility = View.INVISIBLE
    }

    override fun setQueryResourceDetailVoList(examResourceDetailVo: ExamResourceDetailVo) {
        examToken = examResourceDetailVo.examToken
        val gson = Gson()
        // A null list is iterated as empty, and only rows of exam type 0, 1 or 2 get their
        // tryOptions JSON parsed into itemAnswers.
        for ( item in examResourceDetailVo.resourceDetailShowVoList ?: emptyList<ResourceDetailShowVo>()){
            if (item.examType==0 || item.examType==1|| item.examType==2){
                val itemAnswers = gson.fromJson<List<ItemAnswer>>(item.tryOptions, object : TypeToken<List<ItemAnswer>>() {}.type)
                item.itemAnswers = itemAnswers
            }
        }
        // Only a non-empty list builds the adapter and reveals the submit button; otherwise a
        // short toast is shown and the button stays hidden.
        if (examResourceDetailVo.resourceDetailShowVoList!=null && examResourceDetailVo.resourceDetailShowVoList.size>0){
            //RecyclerView+列表
            val linearLayoutManager = LinearLayoutManager(App.getContext())
            //设置线性布局方向为垂直滚动
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            //设置布局管理器
            answer_rv.layoutManager = linearLayoutManager
            answer_rv.isNestedScrollingEnabled = false
            answerAdapter = AnswerAdapter(R.layout.item_answer,examResourceDetailVo.resourceDetailShowVoList,App.getContext())
            answer_rv.adapter = answerAdapter
            Answer_tijao.visibility = View.VISIBLE
        }else{
            ToastUtils.showShort("没有数据！！")
        }
    }

    override fun setSaveExamRecordList(recordVo:ExamSubmitRecordVo?) {
        val intent  = Intent(App.getContext(),TextResultActivity::class.java)
        // recordVo may be null here, but TextResultActivity casts this extra to a non-null type.
        intent.putExtra("recordVo", recordVo)
        startActivity(intent)
        // Finishing takes the answer screen off the back stack, so leaving the results screen does
        // not reopen an exam that was already submitted.
        finish()
    }

    private fun showInputMethod(context: Context) {
        val inputManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard after a 100 ms delay, posted on the looper of the calling
        // thread.
        Handler().postDelayed({ inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS) }, 100)
    }
}
