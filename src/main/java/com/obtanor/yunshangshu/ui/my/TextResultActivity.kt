/*
 * Shows a vertical list of four placeholder entries under a header view, and closes when the top
 * layout is tapped. createPresenter builds the strings 书库0 to 书库3 from the inclusive range 0..3.
 * It binds them to MyTextResultAdapter with the item_my_analysis row layout, then inflates
 * head_study_situation and adds it as the header. init only wires the close action.
 */
package com.obtanor.yunshangshu.ui.my

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.MyTextResultAdapter
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity

class TextResultActivity : BaseActivity() {
    /**
     * Set only in createPresenter, so reading it before that call throws.
     */
    private lateinit var headLayout:View
    override fun init() {
        findViewById<LinearLayout>(R.id.text_result_ll).setOnClickListener {
            finish()
        }
    }

    override fun createPresenter() {
        val mList = ArrayList<String>()
        for (i in 0..3) mList += "书库$i"
        val linearLayoutManager = LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.text_result_rv).layoutManager = linearLayoutManager
        // With nested scrolling off, the list does not pass its scroll events up to an enclosing
        // scrolling parent.
        findViewById<RecyclerView>(R.id.text_result_rv).isNestedScrollingEnabled = false
        val myTextResultAdapter = MyTextResultAdapter(R.layout.item_my_analysis, mList)
        findViewById<RecyclerView>(R.id.text_result_rv).adapter = myTextResultAdapter
        headLayout = LayoutInflater.from(context).inflate(R.layout.head_study_situation, null)
        myTextResultAdapter?.addHeaderView(headLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.my_activity_text_result
    }
}
