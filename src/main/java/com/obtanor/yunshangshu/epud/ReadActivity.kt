package com.obtanor.yunshangshu.epud

import com.obtanor.yunshangshu.base.BaseActivity

open class ReadActivity : BaseActivity() {
    override fun getLayoutId(): Int = TODO("Not yet implemented")


    override fun createPresenter() {
        TODO("Not yet implemented")
    }

    override fun init() {
        TODO("Not yet implemented")
    }
    companion object{
        @JvmStatic
        val KEY_NOVEL_URL = "read_key_novel_url"
        @JvmStatic
        val KEY_NAME = "read_key_name"
        @JvmStatic
        val KEY_COVER = "read_key_cover"
        @JvmStatic
        val KEY_CHAPTER_INDEX = "read_key_chapter_index"
        @JvmStatic
        val KEY_POSITION = "read_key_position"
        @JvmStatic
        val KEY_IS_REVERSE = "read_key_is_reverse"
        @JvmStatic
        val KEY_TYPE = "read_key_type"
        @JvmStatic
        val KEY_SECOND_POSITION = "read_key_second_position"

    }
}
