/*
 * Lets the user pick an EPUB file, turns the picked URI into a local File, rejects a name already
 * on the shelf, unzips the book into a folder under Constant.EPUB_SAVE_PATH, parses its OPF, then
 * opens WebReadActivity on it. Control runs onClick → onActivityResult → unZipEpub → getOpfData →
 * unZipEpubSuccess. Unzipping runs on a new thread, while a folder that already exists is parsed
 * on the calling thread. mOpfData is the state shared between those threads, and each
 * parse-and-read of it runs under a lock on the activity.
 */
package com.obtanor.yunshangshu.epud

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.db.DatabaseManager
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData
import com.obtanor.yunshangshu.entity.epub.OpfData
import com.obtanor.yunshangshu.utils.Constant
import com.obtanor.yunshangshu.utils.EpubUtils
import com.obtanor.yunshangshu.utils.FileUtil
import com.obtanor.yunshangshu.utils.ToastUtils

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.IOException

import org.xmlpull.v1.XmlPullParserException

/**
 * 书架
 */
@AndroidEntryPoint
class BookshelfActivty : BaseActivity(), View.OnClickListener {

    /**
     * Holds the result of the latest getOpfData call; null means that parse failed.
     */
    private var mOpfData: OpfData? = null
    private var mDbManager: DatabaseManager? = null
    override fun getLayoutId(): Int  = R.layout.activty_bookshelf

    override fun init() {
        // onActivityResult dereferences this with !!, so it has to be set before any picker result
        // is handled.
        mDbManager = DatabaseManager.getInstance()
    }

    override fun createPresenter() {

        findViewById<TextView>(R.id.tv_bookshelf_add).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_bookshelf_add ->{
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // The picker accepts any MIME type, so the extension check in onActivityResult
                // does the filtering; request code 1 is not compared when the result returns.
                startActivityForResult(intent, 1)
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            val fileUrl: String?
            var file: File? = null
            // On Android 10 and later, FileUtil.uri2FileQ turns the URI into a File. On older
            // versions a path is resolved first, and file stays null when none is found, which the
            // check below then rejects.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                file = FileUtil.uri2FileQ(App.context, uri)
                fileUrl = file!!.path
            }else{
                fileUrl = FileUtil.uri2FilePath(this, uri)
                if (fileUrl != null) {
                    file= File(fileUrl)
                }
            }
            if (file != null && !TextUtils.isEmpty(fileUrl)) {
                val name = file.name
                // Takes the text after the last dot, so "story.epub" gives "epub". A name without
                // a dot gives the whole name, and the comparison is case-sensitive, so
                // "STORY.EPUB" is ignored.
                val type=name.substring(name.lastIndexOf(".")+1)
                if (type=="epub"){
                    // Duplicate imports are detected by file name, the name the shelf stores.
                    if (mDbManager!!.isExistInBookshelfNovel(name)) {
                        ToastUtils.showShort("该小说已导入")
                        return
                    }
                    unZipEpub(fileUrl)
                }
            }
        }
    }

    /**
     * 解压epub
     */
    fun unZipEpub(filePath:String?){
        val epubFile = File(filePath)
        // The folder is named after the EPUB file, so an existing folder means a file of this name
        // was unzipped before and only the OPF needs parsing.
        val savePath=Constant.EPUB_SAVE_PATH+"/"+epubFile.name
        val folderFile = File(savePath)
        if (folderFile.exists()) {
            // Parsing and reading mOpfData go together, so an import on the unzip thread can't
            // swap it in between.
            synchronized(this) {
                getOpfData(savePath)
                if (mOpfData != null&&filePath!=null) {
                    unZipEpubSuccess(filePath, mOpfData!!)
                }
            }
        } else {
            Thread(Runnable {
                try {
                    // If unzipping fails, the thread returns before parsing, so nothing is opened.
                    EpubUtils.unZip(filePath, savePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                    ToastUtils.showShort("解压失败，可能文件被加密")
                    return@Runnable
                }
                synchronized(this) {
                    getOpfData(savePath)
                    if (mOpfData != null&&filePath!=null) {
                        unZipEpubSuccess(filePath, mOpfData!!)
                    }
                }

            }).start()
        }
    }

    /**
     * 解析opf
     */
    private fun getOpfData(savePath:String) {
        // A failure is reported by toast and leaves mOpfData null, so no earlier book is opened.
        mOpfData = null
        try {
            val opfPath = EpubUtils.getOpfPath(savePath)
            mOpfData = EpubUtils.parseOpf(opfPath)
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
            ToastUtils.showShort("解压失败，Xml 解析出错")
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showShort("解压失败，I/O 错误")
        }
    }


    /**
     * 解压 epub 本地存储的回调(保存成功后打开书籍)
     */
    fun unZipEpubSuccess(filePath: String,  opfData:OpfData ) {
        val itemFile = File(filePath)
        // This record is built only to carry values into the intent; nothing here saves it to the
        // database.
        val data= BookshelfNovelDbData(filePath,itemFile.name, opfData.cover, 0,0,2,"测试")
        val intent = Intent(this@BookshelfActivty,WebReadActivity::class.java)
        intent.putExtra(ReadActivity.KEY_NOVEL_URL, data.novelUrl)
        intent.putExtra(ReadActivity.KEY_NAME, data.name)
        intent.putExtra(ReadActivity.KEY_COVER, data.cover)
        intent.putExtra(ReadActivity.KEY_TYPE, data.type)
        intent.putExtra(ReadActivity.KEY_CHAPTER_INDEX, data.chapterIndex)
        intent.putExtra(ReadActivity.KEY_POSITION, data.position)
        intent.putExtra(ReadActivity.KEY_SECOND_POSITION, data.secondPosition)
        intent.putExtra(WebReadActivity.READ_KEY_TAG, data.tag)
        startActivity(intent)
    }

}
