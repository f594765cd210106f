/*
 * Shows a book's catalogue, notes and bookmarks as three switchable lists, and hands the entry the
 * user picks to the rest of the app over EventBus before closing. init reads the "Name", "tag" and
 * "bookId" extras, asks DirectoryPresenter for the catalogue by book id, and fills the bookmark
 * and note lists from DatabaseManager. The presenter answers through
 * setQueryMaterialCatalogueEntity, which builds the catalogue list. init reads mDbManager, which
 * createPresenter assigns, so createPresenter has to run first or both local lists come back null.
 * Tapping a bookmark, a note or a catalogue entry without children posts it and finishes, while
 * tapping the transparent area just finishes.
 */
package com.obtanor.yunshangshu.epud

import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.BookmarkAdapter
import com.obtanor.yunshangshu.adapter.NoteAdapter
import com.obtanor.yunshangshu.adapter.ReadCatalogueAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.DirectoryContract
import com.obtanor.yunshangshu.db.DatabaseManager
import com.obtanor.yunshangshu.entity.MaterialCatalogueEntity
import com.obtanor.yunshangshu.entity.epub.BookmarkDbData
import com.obtanor.yunshangshu.event.DirectoryEvent
import com.obtanor.yunshangshu.presenter.DirectoryPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.LogUtils
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo

import org.simple.eventbus.EventBus

/**
 * A selection is returned to the caller only as an EventBus post of a BookmarkDbData, a note item
 * or a DirectoryEvent, followed by finish(); no activity result is set.
 */
class DirectoryAvtivity : BaseActivity(), View.OnClickListener,DirectoryContract.View {
    //目录的适配器
    private var readCatalogueAdapter: ReadCatalogueAdapter? = null
    /**
     * Attached to this view in init; its catalogue query answers through
     * setQueryMaterialCatalogueEntity.
     */
    private  var mDirectoryPresenter: DirectoryPresenter? =null
    //书签的适配器
    private var bookmarkAdapter: BookmarkAdapter? = null

    private var noteAdapter: NoteAdapter? = null

    /**
     * Assigned in createPresenter and read in init through ?., so if it is still null there the
     * bookmark and note adapters receive null lists instead of failing.
     */
    private  var mDbManager: DatabaseManager? = null
    override fun getLayoutId(): Int  = R.layout.avtivity_directory

    override fun init() {
        var bookName=intent.getStringExtra("Name")
        var chapterTag=intent.getStringExtra("tag")
        // Without a "bookId" extra, the catalogue is queried with id 0.
        val teachingMaterialId=intent.getLongExtra("bookId",0)
        val dataManager = DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java))
        mDirectoryPresenter = DirectoryPresenter(dataManager)
        mDirectoryPresenter?.attachView(this)
        //查询当前书籍的目录
        var materialCatalogueEntity=MaterialCatalogueEntity()
        materialCatalogueEntity.teachingMaterialId=teachingMaterialId
        mDirectoryPresenter?.queryMaterialCatalogueEntity(materialCatalogueEntity)

        // Bookmarks are looked up by the book name taken from the "Name" extra.
        var  bookmarks=mDbManager?.findBookmark(bookName)
        //绘制书签数据
        val layoutManager2 = LinearLayoutManager(App.context)
        layoutManager2.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_shuqian).layoutManager=layoutManager2
        findViewById<RecyclerView>(R.id.rv_shuqian).setNestedScrollingEnabled(false)

        bookmarkAdapter=BookmarkAdapter(R.layout.item_bookmark,bookmarks)
        findViewById<RecyclerView>(R.id.rv_shuqian).adapter=bookmarkAdapter
        bookmarkAdapter?.setOnItemBookmarkClickListener(object :
            BookmarkAdapter.OnItemBookmarkClickListener {
            override fun onItemBookmarkClick(data: BookmarkDbData) {
                // The clicked bookmark record itself is posted, and then the screen closes.
                EventBus.getDefault().post(data)
                finish()
            }

        })


        // Notes are looked up by the "tag" extra, with the literal "6" passed as the second
        // argument.
        val  notes=mDbManager?.findNotes(chapterTag,"6")
        //绘制笔记
        val layoutManager3 = LinearLayoutManager(App.context)
        layoutManager3.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_biji).layoutManager=layoutManager3
        findViewById<RecyclerView>(R.id.rv_biji).setNestedScrollingEnabled(false)
        noteAdapter= NoteAdapter(R.layout.item_note,notes)
        findViewById<RecyclerView>(R.id.rv_biji).adapter=noteAdapter
        // notes is the same list given to the adapter, so the clicked position indexes it
        // directly.
        noteAdapter?.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(notes?.get(position))
            finish()
        }



        // The transparent area closes the screen without posting anything.
        findViewById<View>(R.id.touming).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<RelativeLayout>(R.id.ll_mulu).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_biji).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_shuqian).setOnClickListener(this)

    }

    override fun createPresenter() {
        // Besides setting the window flag, this assigns mDbManager for init and registers on
        // EventBus, which onDestroy undoes.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        mDbManager = DatabaseManager.getInstance()
        EventBus.getDefault().register(this)

    }

    override fun onClick(v: View?) {
        // Each tab branch shows its own RecyclerView and indicator view, hides the other two, and
        // colors its own label with clor_theme and the others with color_33. Adding a tab means
        // touching all three branches.
        when(v?.id)
        {
            R.id.ll_mulu->{
                findViewById<RecyclerView>(R.id.rv_mulu).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.rv_biji).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_shuqian).setVisibility(View.GONE)

                findViewById<TextView>(R.id.tv_mulu).setTextColor(resources.getColor(R.color.clor_theme))
                findViewById<TextView>(R.id.tv_read_shuqian).setTextColor(resources.getColor(R.color.color_33))
                findViewById<TextView>(R.id.tv_biji).setTextColor(resources.getColor(R.color.color_33))

                findViewById<View>(R.id.v_mulu).visibility=View.VISIBLE
                findViewById<View>(R.id.v_biji).visibility=View.GONE
                findViewById<View>(R.id.v_shuqian).visibility=View.GONE

            }
            R.id.ll_biji->{
                findViewById<RecyclerView>(R.id.rv_mulu).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_biji).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.rv_shuqian).setVisibility(View.GONE)


                findViewById<TextView>(R.id.tv_mulu).setTextColor(resources.getColor(R.color.color_33))
                findViewById<TextView>(R.id.tv_read_shuqian).setTextColor(resources.getColor(R.color.color_33))
                findViewById<TextView>(R.id.tv_biji).setTextColor(resources.getColor(R.color.clor_theme))

                findViewById<View>(R.id.v_mulu).visibility=View.GONE
                findViewById<View>(R.id.v_biji).visibility=View.VISIBLE
                findViewById<View>(R.id.v_shuqian).visibility=View.GONE
            }
            R.id.ll_shuqian->{
                findViewById<RecyclerView>(R.id.rv_mulu).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_biji).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_shuqian).setVisibility(View.VISIBLE)

                findViewById<View>(R.id.v_mulu).visibility=View.GONE
                findViewById<View>(R.id.v_biji).visibility=View.GONE
                findViewById<View>(R.id.v_shuqian).visibility=View.VISIBLE

                findViewById<TextView>(R.id.tv_mulu).setTextColor(resources.getColor(R.color.color_33))
                findViewById<TextView>(R.id.tv_read_shuqian).setTextColor(resources.getColor(R.color.clor_theme))
                findViewById<TextView>(R.id.tv_biji).setTextColor(resources.getColor(R.color.color_33))
            }

        }

    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }
    override fun setQueryMaterialCatalogueEntity(materialCatalogueVoList: List<MaterialCatalogueVo>?) {
        // Clears every isAn flag so the list starts with no entry marked; a null list is passed to
        // the adapter unchanged.
        if (materialCatalogueVoList != null) {
            for (m in materialCatalogueVoList) {
                m.isAn = false
            }
        }

        //绘制目录
        val layoutManager = LinearLayoutManager(App.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_mulu).layoutManager=layoutManager
        findViewById<RecyclerView>(R.id.rv_mulu).setNestedScrollingEnabled(false)
        readCatalogueAdapter=ReadCatalogueAdapter(R.layout.item_directory,materialCatalogueVoList,App.context)
        findViewById<RecyclerView>(R.id.rv_mulu).adapter=readCatalogueAdapter
        readCatalogueAdapter?.setOnReadMuluClickListener(object : ReadCatalogueAdapter.OnReadMuluClickListener{
            // One DirectoryEvent is shared by both callbacks of this listener, and each click
            // overwrites its fragmentid and navHref before posting.
            val directoryEvent = DirectoryEvent()

            override fun onReadMuluClick(itemPosition: Int, data: MaterialCatalogueVo) {
                //跳转
                if (materialCatalogueVoList != null) {
                    // The loop marks only the clicked row and clears the rest. For example, with
                    // three rows and a click on index 1 that has children, rows 0 and 2 get isAn
                    // false and row 1 gets true. A clicked row with no children posts its target
                    // and finishes instead, though the loop still runs to the end.
                    for ((index, m) in materialCatalogueVoList.withIndex()) {
                        if (itemPosition == index) {
                            // Elvis binds tighter than >, so this reads (size ?: 0) > 0, and a
                            // null childrenList counts as a leaf.
                            if (m.childrenList?.size ?: 0 > 0) {
                                m.isAn = true
                            } else {
                                directoryEvent.fragmentid = data.fragmentid
                                directoryEvent.navHref = data.navHref
                                EventBus.getDefault().post(directoryEvent)
                                finish()
                            }
                        } else {
                            m.isAn = false
                        }
                        LogUtils.d(index.toString())
                    }
                }
                // Rebinds every row so each one picks up its changed isAn flag.
                readCatalogueAdapter?.notifyDataSetChanged()
            }

            override fun onReadItemMuluClick(parentPosition:Int,itemPosition: Int, data: MaterialCatalogueVo) {
                //跳转
                directoryEvent.fragmentid = data.fragmentid
                directoryEvent.navHref = data.navHref
                EventBus.getDefault().post(directoryEvent)
                finish()
            }

        })

    }



}
