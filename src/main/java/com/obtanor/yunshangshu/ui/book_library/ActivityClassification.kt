/*
 * Shows a paged list of materials that the user narrows by level, category and free or paid
 * status, using filter rows in a header above the list. createPresenter builds the presenter and
 * init sends the first query with empty filters. The first result builds the list adapter,
 * inflates the header, fills the fixed level and price rows, then asks for the categories of
 * parentId; that answer builds the two category rows. Each filter tap stores its value in isFree,
 * specialtyGeneraId or parentId and queries again, so later results replace the list, while
 * scrolling to the bottom appends next pages gated by the page field.
 */
package com.obtanor.yunshangshu.ui.book_library

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.ChengjiRvAdapter
import com.obtanor.yunshangshu.adapter.ChengjiRvAdapterTo
import com.obtanor.yunshangshu.adapter.ClassificationAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.base.BaseResponse
import com.obtanor.yunshangshu.contract.ClassificationContract
import com.obtanor.yunshangshu.presenter.ClassificationPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.vo.DictTypeVo
import com.obtanor.yunshangshu.vo.MaterialVo

class ActivityClassification : BaseActivity(), ClassificationContract.View {

    /**
     * Set in createPresenter; every call goes through ?. so a call made while it is null does
     * nothing.
     */
    private var classificationPresenter: ClassificationPresenter? = null


    /**
     * Null until the first result arrives and while a next page is requested; otherwise the latest
     * page info.
     */
    private var page: BaseResponse<List<MaterialVo>>.PageEntity? = null
    /**
     * Price filter sent with every query; empty means no filter, otherwise the tapped item's
     * isFree as text, for example "1" for 免费.
     */
    var isFree = ""
    /**
     * Category filter; empty for "全部", otherwise the tapped category's id as text, such as "12"
     * for id 12.
     */
    var specialtyGeneraId = ""
    /**
     * Level passed to listAll; the level row sets 1 for 本科 and 2 for 高职 or 中职.
     */
    var parentId = 1

    /**
     * Created on the first query result; once it exists, later results only swap its data.
     */
    private var classificationAdapter: ClassificationAdapter? = null

    override fun init() {
        // Its result arrives in setQueryAppVoList, which finishes building the screen.
        classificationPresenter?.queryAppVoList(isFree, specialtyGeneraId)
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener { finish() }
        findViewById<TextView>(R.id.common_head_tv).setText("分类")

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_classification
    }

    override fun createPresenter() {
        val apiService = RetrofitUtils.get().retrofit().create(ApiService::class.java)
        val repository = DataManager(apiService)
        classificationPresenter = ClassificationPresenter(repository)
        // attachView lets the presenter deliver results to the set* callbacks below.
        classificationPresenter!!.attachView(this)

        findViewById<RecyclerView>(R.id.classification_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            /**
             * 滑动了
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 滑到底部自动加载
                if (!findViewById<RecyclerView>(R.id.classification_rv).canScrollVertically(1)) {

                    // page is null while the next page is on its way, so it is requested once.
                    if (page?.isHasNextPage == true){
                        // canScrollVertically(1) is false once the last item is in view; this
                        // call's result arrives in setQueryNextAppVoList, which appends it and
                        // sets page again.
                        classificationPresenter?.queryNextAppVoList(isFree, specialtyGeneraId, page!!.nextPage)
                        page = null
                    }
                }
                findViewById<RecyclerView>(R.id.classification_rv).canScrollVertically(-1)
            }
        })
    }

    /**
     * Inflated on the first result; until then initType and setlistAll find no rows in it.
     */
    private var homeLayout: View? = null
    /**
     * True while the one-line category row is shown and the four-column grid is hidden.
     */
    var isGone = true
    /**
     * Fills the fixed level row and price row in the header, so it needs homeLayout and runs only
     * after the header is inflated.
     */
    private fun initType() {
        val chengjiRv = homeLayout?.findViewById<RecyclerView>(R.id.chengji_rv)
        val chengjiLeixing = homeLayout?.findViewById<RecyclerView>(R.id.chengji_leixing)
        val chengjiLeixingTo = homeLayout?.findViewById<RecyclerView>(R.id.chengji_leixing_to)
        val chengjiZhuangtai = homeLayout?.findViewById<RecyclerView>(R.id.chengji_zhuangtai)
        chengjiLeixing?.visibility = View.VISIBLE
        chengjiLeixingTo?.visibility = View.GONE

        // Item 0 ("层级") serves as a label; its tap is ignored below.
        var chengjiRvList = ArrayList<DictTypeVo>()
        val dictTypeVo = DictTypeVo()
        dictTypeVo.name = "层级"
        dictTypeVo.useLevelType = 0
        val dictTypeVo1 = DictTypeVo()
        dictTypeVo1.name = "本科"
        dictTypeVo1.useLevelType = 1
        val dictTypeVo2 = DictTypeVo()
        dictTypeVo2.name = "高职"
        dictTypeVo2.useLevelType = 2
        val dictTypeVo3 = DictTypeVo()
        dictTypeVo3.name = "中职"
        dictTypeVo3.useLevelType = 2
        chengjiRvList.add(dictTypeVo)
        chengjiRvList.add(dictTypeVo1)
        chengjiRvList.add(dictTypeVo2)
        chengjiRvList.add(dictTypeVo3)

        val chengjiRvAdapterTo = ChengjiRvAdapterTo(R.layout.item_textview_tv, chengjiRvList, App.getContext())
        val linearLayoutManager = LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        chengjiRv?.layoutManager = linearLayoutManager
        chengjiRv?.isNestedScrollingEnabled = false
        chengjiRv?.adapter = chengjiRvAdapterTo
        chengjiRvAdapterTo.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (position != 0) {
                    // For example, tapping 中职 at position 3 takes the else branch and sets
                    // parentId 2, as 高职 does; the new category list arrives in setlistAll.
                    if (position == 1) {
                        parentId = 1
                        classificationPresenter?.listAll(parentId)
                    } else {
                        parentId = 2
                        classificationPresenter?.listAll(parentId)
                    }
                    // The adapter highlights by position, so setting it and redrawing marks the
                    // new selection.
                    chengjiRvAdapterTo.position = position
                    chengjiRvAdapterTo.notifyDataSetChanged()
                }
            }


        // Reuses the variable for the price row; the level adapter keeps its own reference to the
        // first list.
        chengjiRvList = ArrayList<DictTypeVo>()
        val dictTypeVo4 = DictTypeVo()
        dictTypeVo4.name = "全部"
        dictTypeVo4.isFree = 0
        val dictTypeVo5 = DictTypeVo()
        dictTypeVo5.name = "免费"
        dictTypeVo5.isFree = 1
        val dictTypeVo6 = DictTypeVo()
        dictTypeVo6.name = "付费"
        dictTypeVo6.isFree = 2
        chengjiRvList.add(dictTypeVo4)
        chengjiRvList.add(dictTypeVo5)
        chengjiRvList.add(dictTypeVo6)

        val chengjiZhongleiAdapter =
            ChengjiRvAdapter(R.layout.item_textview_tv, chengjiRvList, App.getContext())
        val linearLayoutManager1 = LinearLayoutManager(App.getContext())
        linearLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        chengjiZhuangtai?.layoutManager = linearLayoutManager1
        chengjiZhuangtai?.isNestedScrollingEnabled = false
        chengjiZhuangtai?.adapter = chengjiZhongleiAdapter
        chengjiZhongleiAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (position == 0) {
                    // Position 0 (全部) clears the filter rather than sending its isFree of 0.
                    isFree = ""
                    classificationPresenter?.queryAppVoList(isFree, specialtyGeneraId)
                } else {
                    isFree = chengjiZhongleiAdapter.getItem(position)?.isFree.toString()
                    classificationPresenter?.queryAppVoList(isFree, specialtyGeneraId)
                }
                chengjiZhongleiAdapter.position = position
                chengjiZhongleiAdapter.notifyDataSetChanged()
            }
    }

    /**
     * Receives the categories of the current level and puts "全部" with id 0 first, so position n in
     * either row is item n-1 of the server list.
     */
    override fun setlistAll(voList: MutableList<DictTypeVo>?) {
        val dictTypeVo = DictTypeVo()
        dictTypeVo.name = "全部"
        dictTypeVo.id = 0L
        voList?.add(0, dictTypeVo)

        // The adapters are built on the first call only. Later calls, after a level change, swap
        // the data in both rows, which hold the same list, select its "全部" and query again, as
        // the old category's position and id mean nothing in the new list.
        if (chengjiLeixingAdapter != null && chengjiLeixingToAdapter != null) {
            chengjiLeixingAdapter?.position = 0
            chengjiLeixingToAdapter?.position = 0
            voList?.let { chengjiLeixingToAdapter?.replaceData(it) }
            voList?.let { chengjiLeixingAdapter?.replaceData(it) }
            specialtyGeneraId = ""
            classificationPresenter?.queryAppVoList(isFree, specialtyGeneraId)
            return
        }

        // First call: builds a horizontal row and a four-column grid over the same list, with the
        // arrow switching between them.
        val chengjiLeixing = homeLayout?.findViewById<RecyclerView>(R.id.chengji_leixing)

        val chengjiLeixingTo = homeLayout?.findViewById<RecyclerView>(R.id.chengji_leixing_to)
        val jiantouGengduo = homeLayout?.findViewById<ImageView>(R.id.jiantou_genduo)

        chengjiLeixingAdapter =
            ChengjiRvAdapter(R.layout.item_textview_tv, voList, App.getContext())
        val linearLayoutManager = LinearLayoutManager(App.getContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        chengjiLeixing?.layoutManager = linearLayoutManager
        chengjiLeixing?.adapter = chengjiLeixingAdapter

        chengjiLeixingToAdapter = ChengjiRvAdapter(R.layout.item_textview_tv, voList, App.getContext())
        val gridLayoutManager = GridLayoutManager(
            context,
            4
        )
        chengjiLeixingTo?.isNestedScrollingEnabled = false
        chengjiLeixingTo?.layoutManager = gridLayoutManager
        chengjiLeixingTo?.adapter = chengjiLeixingToAdapter
        // Both rows share the selected position so the choice stays marked when the user switches
        // views.
        chengjiLeixingAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                chengjiLeixingAdapter?.position = position
                chengjiLeixingToAdapter?.position = position
                chengjiLeixingToAdapter?.notifyDataSetChanged()
                chengjiLeixingAdapter?.notifyDataSetChanged()
                if (position == 0) {
                    specialtyGeneraId = ""
                } else {
                    // For example, a category with id 12 sets specialtyGeneraId to "12"; the price
                    // filter in isFree is kept in the query.
                    specialtyGeneraId = chengjiLeixingAdapter?.getItem(position)?.id.toString()
                }
                classificationPresenter?.queryAppVoList(isFree, specialtyGeneraId)
            }
        chengjiLeixingToAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                chengjiLeixingAdapter?.position = position
                chengjiLeixingToAdapter?.position = position
                chengjiLeixingToAdapter?.notifyDataSetChanged()
                chengjiLeixingAdapter?.notifyDataSetChanged()
                if (position == 0) {
                    specialtyGeneraId = ""
                } else {
                    specialtyGeneraId = chengjiLeixingToAdapter?.getItem(position)?.id.toString()
                }
                classificationPresenter?.queryAppVoList(isFree, specialtyGeneraId)
            }
        // Toggles between the row and the grid; going back to the row scrolls it to the selected
        // category so it stays visible.
        jiantouGengduo?.setOnClickListener {
            if (isGone) {
                isGone = false
                chengjiLeixing?.visibility = View.GONE
                chengjiLeixingTo?.visibility = View.VISIBLE
            } else {
                isGone = true
                chengjiLeixing?.visibility = View.VISIBLE
                chengjiLeixingTo?.visibility = View.GONE
                val position = chengjiLeixingAdapter?.position
                if (position != null) {
                    chengjiLeixing?.scrollToPosition(position)
                }
            }
        }
    }

    override fun setQueryNextAppVoList(
        materialVos: MutableList<MaterialVo>?,
        page: BaseResponse<List<MaterialVo>>.PageEntity?
    ) {
        // A null page here leaves page null, so the scroll listener stops asking for more.
        this.page = page
        // Appends below the existing items rather than replacing them.
        materialVos?.let { classificationAdapter?.addData(it) }
    }

    override fun setQueryAppVoList(
        materialVos: MutableList<MaterialVo>?,
        page: BaseResponse<List<MaterialVo>>.PageEntity
    ) {
        // Stored before the null check, so paging follows the newest query even when no items come
        // back.
        this.page = page
        // First result only: builds the list, its header and the filter rows.
        if (classificationAdapter == null) {
            val linearLayoutManager = LinearLayoutManager(App.getContext())
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.classification_rv).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.classification_rv).isNestedScrollingEnabled = false
            classificationAdapter =
                ClassificationAdapter(R.layout.item_classification, materialVos, App.getContext())
            findViewById<RecyclerView>(R.id.classification_rv).adapter = classificationAdapter


            // Inflated with no parent; the adapter adds it as a header view.
            homeLayout = LayoutInflater.from(context).inflate(R.layout.classification_head, null)

            classificationAdapter?.addHeaderView(homeLayout)
            initType()

            // Categories are requested only after the header exists, because setlistAll looks up
            // its rows in homeLayout.
            classificationPresenter?.listAll(parentId)
        } else {
            if (materialVos != null) {
                // A filter change replaces all items, dropping pages appended earlier.
                classificationAdapter?.replaceData(materialVos)
            } else {
                return
            }
        }
    }

    /**
     * Both null until the first setlistAll; once both are set, later calls take the replace path.
     */
    private var chengjiLeixingAdapter: ChengjiRvAdapter? = null
    private var chengjiLeixingToAdapter: ChengjiRvAdapter? = null

}
