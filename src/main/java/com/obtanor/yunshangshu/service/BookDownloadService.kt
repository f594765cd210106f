/*
 * Runs in the background to turn a downloaded zip into a book on the shelf and open it. Each start
 * copies the intent extras into fields and asks BookshelfPresenter to unzip the file, which
 * answers through the IBookshelfContract.View callbacks. On success the book is saved through
 * DatabaseManager, WebReadActivity is started with the saved row and the stored extras, and the
 * zip is deleted. The fields are shared between start and callback, so a second start before the
 * first unzip reports back replaces the values that callback will use.
 */
package com.obtanor.yunshangshu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.db.DatabaseManager
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData
import com.obtanor.yunshangshu.entity.epub.OpfData
import com.obtanor.yunshangshu.epud.WebReadActivity
import com.obtanor.yunshangshu.epud.constract.IBookshelfContract
import com.obtanor.yunshangshu.epud.presenter.BookshelfPresenter
import com.obtanor.yunshangshu.utils.LogUtils

import java.io.File

/**
 *
 *
 * 书籍下载后台服务 后台转电子书
 *
 */
open class BookDownloadService : BaseService<BookshelfPresenter?>(), IBookshelfContract.View {
    var materialId = 0L
    var epubTag = ""
    var fileZip = ""
    var navHref = ""
    var fragmentid = ""
    private var mDbManager: DatabaseManager? = null

    override fun getPresenter(): BookshelfPresenter? {
        return BookshelfPresenter()
    }


    override fun onCreate() {
        super.onCreate()

    }

    inner class DownloadBinder : Binder() {
        fun getService(): BookDownloadService? {
            return this@BookDownloadService
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return DownloadBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The manager is fetched here rather than in onCreate, so unZipEpubSuccess depends on
        // onStartCommand having run first.
        if (mDbManager == null) {
            mDbManager = DatabaseManager.getInstance()
        }
        // A missing string extra becomes the text "null" here, since toString on a null String?
        // gives that text rather than null.
        fileZip = intent?.getStringExtra("file").toString()
        epubTag = intent?.getStringExtra("epudTag").toString()
        navHref = intent?.getStringExtra("navHref").toString()
        fragmentid = intent?.getStringExtra("fragmentid").toString()
        // A missing "id" extra gives 0. A null intent (a restart after the system killed the
        // service) has no book to unzip.
        materialId = intent?.getLongExtra("id", 0) ?: return Service.START_STICKY
        mPresenter!!.unZipEpub(fileZip)
        return Service.START_STICKY
    }


    override fun queryAllBookSuccess(dataList: List<BookshelfNovelDbData>) {


    }


    override fun queryAllBookError(errorMsg: String) {


    }


    override fun unZipEpubSuccess(filePath: String, opfData: OpfData?) {
        val name = File(filePath).name
        val data = BookshelfNovelDbData(
            filePath, name, opfData!!.cover, 0, 0, 2, epubTag
        )
        mDbManager!!.insertBookshelfNovel(data)
        /**
         * 进入阅读界面
         */

        startRead(data, materialId)


        // The zip is removed only after the row is inserted and the reader started, so an
        // exception earlier in this method leaves the zip in place.
        val file: File = File(fileZip)
        if (file.isFile && file.exists()) {
            if (file.delete()) {
                LogUtils.e("文件删除成功！")
            } else {

                LogUtils.e("文件删除失败！")
            }
        }

    }

    override fun unZipEpubError(errorMsg: String) {
    }

    fun startRead(dbData: BookshelfNovelDbData, id: Long?) {
        val intent = Intent(App.getContext(), WebReadActivity::class.java)
        intent.putExtra("read_key_novel_url", dbData.novelUrl)
        intent.putExtra("read_key_name", dbData.name)
        intent.putExtra("read_key_cover", dbData.cover)
        intent.putExtra("read_key_type", dbData.type)
        intent.putExtra("read_key_chapter_index", dbData.chapterIndex)
        intent.putExtra("read_key_position", dbData.position)
        intent.putExtra("read_key_second_position", dbData.secondPosition)
        intent.putExtra("read_key_tag", dbData.tag)
        intent.putExtra("read_key_id", id)
        // A service has no activity task of its own, so Android requires this flag to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("read_fragmentid", fragmentid)
        intent.putExtra("navHref", navHref)
        startActivity(intent)
    }

}
