/*
 * Search screen that sends keyword searches to SearchPresenter, lists the matching materials and
 * shows past search terms as tappable labels. The search button, keyboard submit and a label tap
 * each set keyword and request page 1. The presenter answers through setSearchAppVoList, which
 * stores page and fills the list. Scrolling to the bottom then requests the next page, and
 * setSearchNextAppVoList appends it. Search history is loaded only when stored login data parses,
 * and a delete reloads it through setDelete. init relies on searchPresenter having already been
 * set by createPresenter.
 */
package com.obtanor.yunshangshu.ui

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.SearchHotAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.base.BaseResponse
import com.obtanor.yunshangshu.contract.SearchContract
import com.obtanor.yunshangshu.presenter.SearchPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.book_library.ActivityBookDetails
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.view.flow.SingleButtonFlowLayout
import com.obtanor.yunshangshu.vo.LoginSuccessVo
import com.obtanor.yunshangshu.vo.MaterialVo
import com.obtanor.yunshangshu.vo.SearchRecordEntity

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_search.*

@AndroidEntryPoint
class SearchActivity : BaseActivity(), SearchContract.View {


    /**
     * 搜索标签
     */
    val labels = arrayOf("")
    // Assigned in createPresenter; most callers dereference it with !!, so it must exist before
    // any listener fires.
    private var searchPresenter: SearchPresenter? = null
    // Stays null until the first page-1 result arrives; after that the same adapter is reused and
    // only its data changes.
    private var searchHotAdapter: SearchHotAdapter? = null
    // Paging info from the latest response; it is null before any result and again just after a
    // next-page request, so load-more waits for the reply.
    private var page: BaseResponse<List<MaterialVo>>.PageEntity? = null
    // Raw text from onQueryTextChange, kept without trimming. The search button reads it.
    var queryText = ""
    // The keyword of the latest page-1 search; load-more asks for the next page of the same search.
    private var keyword = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun init() {

        single_button.setLabels(labels)
        store_quit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@SearchActivity.finish()
            }
        })
        // 搜索
        search_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                keyword = queryText
                // Both branches request page 1; when CommonUtil.isNotEmpty rejects the text, an
                // empty keyword is sent instead.
                if (CommonUtil.isNotEmpty(
                        queryText
                    )
                ) {
                    searchPresenter!!.searchAppVoList(queryText, 1)
                } else {

                    searchPresenter!!.searchAppVoList("", 1)
                }

                CommonUtil.closeKeybord(this@SearchActivity)

            }
        })

        // Keeps the SearchView expanded as a text field instead of collapsing it to an icon.
        search_et.setIconifiedByDefault(false)
        search_et.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // 接收点击搜索后的文字
                keyword = query
                if (CommonUtil.isNotEmpty(
                        query
                    )
                ) {
                    searchPresenter!!.searchAppVoList(query, 1)
                } else {

                    searchPresenter!!.searchAppVoList("", 1)
                }

                CommonUtil.closeKeybord(this@SearchActivity)
                // Returning false leaves the SearchView's own submit handling in place after the
                // search has been requested.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // 记录输入框中的文字
                queryText = newText
                return false
            }
        })
        // The delete result comes back through setDelete, which reloads the history on success.
        search_delete.setOnClickListener {
            var entity = SearchRecordEntity()
            entity.searchType = 1
            searchPresenter?.delete(entity)
        }
        // 数据库for 搜索记录
        var loginSuccessString = SharedPreferencesUtils.getParam(
            App.getContext(),
            "key_system_user_type",
            ""
        ) as String
        // History is shown only when the stored login string is non-empty and Gson yields a
        // non-null LoginSuccessVo; in every other case record_rl is hidden.
        if (CommonUtil.isNotEmpty(loginSuccessString)) {

            var loginSuccessVo =
                Gson().fromJson(loginSuccessString, LoginSuccessVo::class.java)
            if (loginSuccessVo == null) {
                // 用户未登录

                record_rl.visibility = View.GONE

            } else {
                // 用户登录了
                var entity = SearchRecordEntity()
                entity.searchType = 1
                // The reply arrives in setQuerySearchlist, which draws the labels.
                searchPresenter!!.querySearchlist(entity)

            }
        } else {
            // 用户未登录

            record_rl.visibility = View.GONE

        }

    }

    // Builds the chain ApiService, DataManager, SearchPresenter and attaches this activity so the
    // presenter's callbacks reach it.
    override fun createPresenter() {
        //装配
        val apiService = RetrofitUtils.get().retrofit().create(
            ApiService::class.java
        )
        val dataManager = DataManager(apiService)
        searchPresenter = SearchPresenter(dataManager)
        searchPresenter!!.attachView(this)
        search_hot_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list reaches its bottom. The next page
                // is then fetched with the keyword that produced the list. page is null while that
                // page is on its way, so it is requested once.
                if (!search_hot_rv.canScrollVertically(1)) {
                    //加载更多
                    if (page?.isHasNextPage == true) {
                        searchPresenter!!.searchNextAppVoList(
                            keyword,
                            page!!.nextPage
                        )
                        page = null
                    }
                }
                if (search_hot_rv.canScrollVertically(-1)) {
                }
            }
        })
    }

    override fun setQuerySearchlist(querySearchlist: List<String>?) {

        // Clears the old labels first, so repeated loads don't stack duplicates.
        single_button.emptyView()
        if (querySearchlist!!.size > 0) {
            single_button.setLabels(
                querySearchlist
            )

            // A tap reruns that stored term as a fresh page-1 search and makes it the keyword for
            // later load-more calls.
            single_button.setOnItemClickListener(object :
                SingleButtonFlowLayout.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    keyword = querySearchlist!![position]
                    searchPresenter!!.searchAppVoList(
                        querySearchlist!![position],
                        1
                    )
                }
            })
        } else {

            // An empty history hides the label area.
            single_button.visibility = View.GONE
        }
    }

    // On success the history is queried again with searchType 1, so the labels match what is left.
    override fun setDelete(deleted: Boolean?) {
        if (deleted == true) {

            var entity = SearchRecordEntity()
            entity.searchType = 1
            searchPresenter!!.querySearchlist(entity)
        }
    }

    // Saving page here is what lets the scroll listener request page 2 and beyond for this search.
    override fun setSearchAppVoList(materialVoList: List<MaterialVo>?, page: BaseResponse<List<MaterialVo>>.PageEntity) {
        // 搜索的书及

        this.page = page
        // The first result builds a vertical layout manager and the adapter; later results replace
        // the adapter's data in place.
        if (searchHotAdapter == null) {
            var linearLayoutManager = LinearLayoutManager(
                App.getContext()
            )
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            search_hot_rv.layoutManager = linearLayoutManager
            search_hot_rv.isNestedScrollingEnabled = false
            searchHotAdapter = SearchHotAdapter(
                R.layout.item_hot,
                materialVoList, App.getContext()
            )
            search_hot_rv.adapter = searchHotAdapter
        } else {
            // A null list leaves the previous results on screen.
            materialVoList?.let { searchHotAdapter!!.replaceData(it) }
        }
        // Reassigned on every result; a tap opens ActivityBookDetails with the item's id as the
        // Long extra "id".
        searchHotAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val intent = Intent(
                    App.getContext(),
                    ActivityBookDetails::class.java
                )
                val item: MaterialVo = adapter.getItem(position) as MaterialVo
                val id: Long = item.id
                intent.putExtra("id", id)
                startActivity(intent)
            }
        })
    }

    // A null page makes the scroll check fail, which stops further load-more requests.
    override fun setSearchNextAppVoList(
        materialVoList: List<MaterialVo>?,
        page: BaseResponse<List<MaterialVo>>.PageEntity?
    ) {
        // Appends to the adapter built by setSearchAppVoList, so this assumes a page-1 result
        // arrived first.
        this.page = page
        // 搜索更多的书及
        materialVoList?.let { searchHotAdapter!!.addData(it) }
    }

}
