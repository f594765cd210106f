/*
 * Lets the user write a note about a passage of book text. The passage comes from an existing
 * BookmarksEntity found by the "id" extra, or from the "selectText" extra for a new note. init
 * loads the record and fills the views. createPresenter wires the clicks, ties the up_down panel
 * to the soft keyboard, and sets the starting icons of the two visibility toggles. Publishing
 * posts a NotesEvent with isAdd=true, the trimmed text, isOpen and the record id, then finishes.
 * Cancel and onDestroy each post a NotesEvent with isAdd=false, so subscribers get that event on
 * every close, even after a publish.
 */
package com.obtanor.yunshangshu.epud

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.orm.SugarRecord
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.entity.epub.BookmarksEntity
import com.obtanor.yunshangshu.event.NotesEvent
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.SoftKeyBoardListener
import com.obtanor.yunshangshu.utils.ToastUtils
import org.simple.eventbus.EventBus

/**
 * 阅读笔记
 */

class NotesAvtivity: BaseActivity(), View.OnClickListener {
    /**
     * Filled in init by looking up the "id" extra. It is null when the lookup finds no row, and
     * onClick then sends id 0.
     */
    var byId: BookmarksEntity? = null
    /**
     * Starts false. Tapping tv_open sets it to true and tapping tv_privatization sets it back to
     * false; publish copies it into the event.
     */
    var isOpen: Boolean=false
    override fun init() {
        // Paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this)
        val selectText = intent.getStringExtra("selectText")
        val id = intent.getLongExtra("id", 0)
        // The lookup runs even when id is 0. Only the id check below picks which branch fills the
        // views.
        byId = SugarRecord.findById(BookmarksEntity::class.java,id)
        //存在查询数据
        if(id!=0L){
            val etNotes: EditText = findViewById(R.id.et_notes)
            // With a nonzero id but no matching row, byId is null, so both views get null and show
            // nothing.
            etNotes.setText(byId?.content)
            val notesSelectTv: TextView = findViewById(R.id.notes_select_tv)
            notesSelectTv.text = byId?.selectText
        //新增数据传值
        }else{
            val notesSelectTv: TextView = findViewById(R.id.notes_select_tv)
            notesSelectTv.text = selectText
        }

    }

    override fun createPresenter() {

        findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.issue_tv).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_privatization).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open).setOnClickListener(this)

        // Shows up_down only while the soft keyboard is open and hides it again when the keyboard
        // closes.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                findViewById<View>(R.id.up_down).visibility=View.VISIBLE
            }
            override fun keyBoardHide(height: Int) {
                findViewById<View>(R.id.up_down).visibility=View.GONE
            }
        })

        // These starting icons match isOpen=false: the privatization row gets the right drawable
        // and the open row gets c.
        findViewById<ImageView>(R.id.image_privatization).setImageDrawable(App.getContext().getDrawable(R.drawable.right))
        findViewById<ImageView>(R.id.image_open).setImageDrawable(App.getContext().getDrawable(R.drawable.c))

    }
    override fun getLayoutId(): Int = R.layout.activity_notes


    override fun onClick(v: View?) {
        when (v?.id) {
            // Tells subscribers nothing was saved, then closes; onDestroy posts a second
            // isAdd=false event afterwards.
            R.id.cancel_tv -> {
                val notesEvent = NotesEvent()
                notesEvent.isAdd=false
                EventBus.getDefault().post(notesEvent)
                finish()
            }
            R.id.tv_privatization->{
                isOpen=false
                findViewById<ImageView>(R.id.image_privatization).setImageDrawable(App.getContext().getDrawable(R.drawable.right))
                findViewById<ImageView>(R.id.image_open).setImageDrawable(App.getContext().getDrawable(R.drawable.c))
            }
            R.id.tv_open->{
                isOpen=true
                findViewById<ImageView>(R.id.image_privatization).setImageDrawable(App.getContext().getDrawable(R.drawable.c))
                findViewById<ImageView>(R.id.image_open).setImageDrawable(App.getContext().getDrawable(R.drawable.right))
            }
            R.id.issue_tv -> {
                val etNotes: EditText = findViewById(R.id.et_notes)
                val notes = etNotes.text.toString().trim()
                // The check runs on the trimmed text, so a note of only spaces is judged by its
                // empty trimmed form; the screen stays open.
                if(!CommonUtil.isNotEmpty(notes)){
                    ToastUtils.showShort("缺少笔记内容！！")
                    return
                }
                val notesEvent = NotesEvent()
                notesEvent.isAdd=true
                notesEvent.isOpen=isOpen
                notesEvent.ideaText=notes
               // id 0 marks a new note. Otherwise the stored record's id tells the receiver which
               // note this text belongs to.
               if(byId==null){
                   notesEvent.id=0
               }else{
                   notesEvent.id=byId!!.id
               }
                EventBus.getDefault().post(notesEvent)

                finish()
            }
        }

    }
    /**
     * Runs on every close, so the isAdd=false post here follows any event posted by publish or
     * cancel. Unregistering comes last.
     */
    override fun onDestroy() {
        super.onDestroy()
        val notesEvent = NotesEvent()
        notesEvent.isAdd=false
        EventBus.getDefault().post(notesEvent)

        EventBus.getDefault().unregister(this)
    }
}
