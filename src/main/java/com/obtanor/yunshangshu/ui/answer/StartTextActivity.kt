/*
 * Shows the book, section and name passed in a bundle. The start button opens AnswerActivity with
 * the catalogue and material ids and then finishes this screen. All setup happens in
 * createPresenter, and init is empty.
 */
package com.obtanor.yunshangshu.ui.answer

import android.content.Intent
import android.os.Bundle
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import kotlinx.android.synthetic.main.activity_start_text.*

class StartTextActivity:BaseActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_start_text
    }

    override fun init() {

    }

    override fun createPresenter() {
        val bundle: Bundle? = intent.getBundleExtra("bundle")
        // With no bundle these ids are null, and Bundle.getLong returns 0 for a key that is
        // missing.
        val catalogueId = bundle?.getLong("catalogueId")
        val teachingMaterialId: Long? =bundle?.getLong("teachingMaterialId")
        val bookName:String?= bundle?.getString("bookNmae")
        val sectionName:String? =bundle?.getString("sectionName")
        val name:String?=bundle?.getString("name")
        book_name.text = bookName
        zhangjie_name.text = sectionName
        shijian_name.text = name
        StartText_bt.setOnClickListener {
            val intent = Intent(App.getContext(), AnswerActivity::class.java)
            intent.putExtra("catalogueId", catalogueId)
            intent.putExtra("teachingMaterialId", teachingMaterialId)
            startActivity(intent)
            finish()
        }
        // The image works as a back button that only closes this screen.
        StartText_image.setOnClickListener {
            finish()
        }
    }
}
