/*
 * Shows a three-column grid of materials under a header that holds search, scan and classification
 * entry points, an image banner and four level tabs. createPresenter attaches this fragment to the
 * presenter and asks for page 1 of the current level type. The first list response builds the
 * adapter and header, and initBanner then wires the tabs and requests the banner images. Later
 * page-1 responses (tab switch, pull-to-refresh) replace the list, while pages fetched on reaching
 * the bottom are appended. The shared page field and useLevelType keep paging tied to the last
 * response and the selected tab.
 */
package com.obtanor.yunshangshu.ui.book_library

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.BooklibraryAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseFragment
import com.obtanor.yunshangshu.base.BaseResponse
import com.obtanor.yunshangshu.contract.BooklibraryContract
import com.obtanor.yunshangshu.presenter.BooklibraryPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.ScannerActivity
import com.obtanor.yunshangshu.ui.SearchActivity
import com.obtanor.yunshangshu.utils.GlideImageLoader
import com.obtanor.yunshangshu.vo.AdvertisingSpaceVo
import com.obtanor.yunshangshu.vo.MaterialVo
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

import dagger.hilt.android.AndroidEntryPoint

import java.util.ArrayList

@AndroidEntryPoint
class Booklibrary : BaseFragment(), View.OnClickListener,
    BooklibraryContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until the first setQueryAppVoList call. That null check decides whether a
     * response builds the grid and header or only replaces the shown data.
     */
    var booklibraryAdapter: BooklibraryAdapter? = null
    /**
     * Null until the first list response arrives, and while a next page is requested.
     */
    private var page: BaseResponse<List<MaterialVo>>.PageEntity? = null

    /**
     * Created in createPresenter. Every request in this class dereferences it with !!, so it must
     * be set before a scroll, tab click or refresh can fire.
     */
    private var booklibraryPresenter: BooklibraryPresenter? = null
    /**
     * Inflated only once, in the first setQueryAppVoList call. initBanner and the header click
     * wiring look up their views here, so they must run after it is assigned.
     */
    private var homeLayout: View? = null
    private var banner: Banner? = null
    /**
     * Set by the tab listeners to "", "1", "2" or "3". It is passed to every page-1 and next-page
     * request, so paging and refresh stay on the selected tab. The default matches the tab
     * highlighted at start.
     */
    var useLevelType: String = ""
    // Holds the delayed pull-to-refresh reload, removed when the view is destroyed.
    private val refreshHandler = Handler()

    override fun createPresenter() {
        booklibraryPresenter = BooklibraryPresenter(
            DataManager(
                RetrofitUtils.get().retrofit()
                    .create(ApiService::class.java)
            )
        )
        // The view is attached before the first query is issued, so the presenter has a view to
        // deliver that response to.
        booklibraryPresenter!!.attachView(this)
        // The response reaches setQueryAppVoList, which creates the adapter on this first arrival.
        booklibraryPresenter!!.queryAppVoList(useLevelType, 1)
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_booklibrary

    override fun init() {
        requireView().findViewById<SwipeRefreshLayout>(
            R.id.swipeRefreshLayout
        ).setOnRefreshListener(this)
        // Scrolls fire onScrolled many times, so the bottom check below relies on page being
        // cleared to avoid duplicate next-page requests.
        requireView().findViewById<RecyclerView>(R.id.fragment_booklibrary).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Reached the bottom: load the next page if there is one
                    if (!requireView().findViewById<RecyclerView>(R.id.fragment_booklibrary)
                            .canScrollVertically(1)
                    ) {
                        // Follow-up pages go through setNextQueryAppVoList and are appended;
                        // nextPage comes from the last response received. page is null while that
                        // page is on its way, so it is requested once.
                        if (page?.isHasNextPage == true) {
                            // Example: if the last response had hasNextPage true and nextPage 3,
                            // page 3 is requested. page is then nulled, so further bottom scrolls
                            // do nothing until setNextQueryAppVoList stores the new page.
                            booklibraryPresenter!!.nextQueryAppVoList(useLevelType, page!!.nextPage)
                            page = null
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.fragment_booklibrary)
                        .canScrollVertically(-1)
                }
            })
    }

    /**
     * Finds the banner and the four tabs inside the header and requests banner data, which arrives
     * in setList. It then highlights the first tab and gives each tab a click handler. A handler
     * sets useLevelType, colours its own text with the theme colour, shows its own underline, dims
     * the other three and reloads page 1. It is only called from the adapter-creation branch, so
     * the handlers are attached once.
     */
    private fun initBanner() {
        banner = homeLayout?.findViewById(R.id.banner)

        val rl_jingx = homeLayout?.findViewById<RelativeLayout>(R.id.rl_jingx)
        val tv_jingx = homeLayout?.findViewById<TextView>(R.id.tv_jingx)
        val view_jingx = homeLayout?.findViewById<View>(R.id.view_jingx)

        val rl_benke = homeLayout?.findViewById<RelativeLayout>(R.id.rl_benke)
        val tv_benke = homeLayout?.findViewById<TextView>(R.id.tv_benke)
        val view_benke = homeLayout?.findViewById<View>(R.id.view_benke)

        val rl_gaozi = homeLayout?.findViewById<RelativeLayout>(R.id.rl_gaozi)
        val tv_gaozi = homeLayout?.findViewById<TextView>(R.id.tv_gaozi)
        val view_gaozi = homeLayout?.findViewById<View>(R.id.view_gaozi)

        val rl_zhongzi = homeLayout?.findViewById<RelativeLayout>(R.id.rl_zhongzi)
        val tv_zhongzi = homeLayout?.findViewById<TextView>(R.id.tv_zhongzi)
        val view_zhongzi = homeLayout?.findViewById<View>(R.id.view_zhongzi)

        // The banner is already assigned above, so setList can fill it when this response returns.
        booklibraryPresenter!!.list("1", "1", "1")


        //给布局添加初始状态
        tv_jingx?.setTextColor(resources.getColor(R.color.clor_theme))
        view_jingx?.setVisibility(View.VISIBLE)

        tv_benke?.setTextColor(resources.getColor(R.color.black_f33))
        view_benke?.setVisibility(View.INVISIBLE)

        tv_gaozi?.setTextColor(resources.getColor(R.color.black_f33))
        view_gaozi?.setVisibility(View.INVISIBLE)

        tv_zhongzi?.setTextColor(resources.getColor(R.color.black_f33))
        view_zhongzi?.setVisibility(View.INVISIBLE)

        //给布局添加监听事件，选中后的状态
        rl_jingx?.setOnClickListener {
            useLevelType = ""
            tv_jingx?.setTextColor(resources.getColor(R.color.clor_theme))
            view_jingx?.setVisibility(View.VISIBLE)

            tv_benke?.setTextColor(resources.getColor(R.color.black_f33))
            view_benke?.setVisibility(View.INVISIBLE)

            tv_gaozi?.setTextColor(resources.getColor(R.color.black_f33))
            view_gaozi?.setVisibility(View.INVISIBLE)

            tv_zhongzi?.setTextColor(resources.getColor(R.color.black_f33))
            view_zhongzi?.setVisibility(View.INVISIBLE)

            // The adapter already exists, so the response replaces the list. Its page entity
            // replaces the stored one, so further paging continues on the new tab.
            booklibraryPresenter!!.queryAppVoList(useLevelType, 1)
        }

        rl_benke?.setOnClickListener {
            useLevelType = "1"
            tv_jingx?.setTextColor(resources.getColor(R.color.black_f33))
            view_jingx?.setVisibility(View.INVISIBLE)

            tv_benke?.setTextColor(resources.getColor(R.color.clor_theme))
            view_benke?.setVisibility(View.VISIBLE)

            tv_gaozi?.setTextColor(resources.getColor(R.color.black_f33))
            view_gaozi?.setVisibility(View.INVISIBLE)

            tv_zhongzi?.setTextColor(resources.getColor(R.color.black_f33))
            view_zhongzi?.setVisibility(View.INVISIBLE)

            booklibraryPresenter!!.queryAppVoList(useLevelType, 1)
        }

        rl_gaozi?.setOnClickListener {
            useLevelType = "2"
            tv_jingx?.setTextColor(resources.getColor(R.color.black_f33))
            view_jingx?.setVisibility(View.INVISIBLE)

            tv_benke?.setTextColor(resources.getColor(R.color.black_f33))
            view_benke?.setVisibility(View.INVISIBLE)

            tv_gaozi?.setTextColor(resources.getColor(R.color.clor_theme))
            view_gaozi?.setVisibility(View.VISIBLE)

            tv_zhongzi?.setTextColor(resources.getColor(R.color.black_f33))
            view_zhongzi?.setVisibility(View.INVISIBLE)

            booklibraryPresenter!!.queryAppVoList(useLevelType, 1)
        }

        rl_zhongzi?.setOnClickListener {
            useLevelType = "3"
            tv_jingx?.setTextColor(resources.getColor(R.color.black_f33))
            view_jingx?.setVisibility(View.INVISIBLE)

            tv_benke?.setTextColor(resources.getColor(R.color.black_f33))
            view_benke?.setVisibility(View.INVISIBLE)

            tv_gaozi?.setTextColor(resources.getColor(R.color.black_f33))
            view_gaozi?.setVisibility(View.INVISIBLE)

            tv_zhongzi?.setTextColor(resources.getColor(R.color.clor_theme))
            view_zhongzi?.setVisibility(View.VISIBLE)

            booklibraryPresenter!!.queryAppVoList(useLevelType, 1)
        }
    }

    /**
     * Handles clicks from the three header views, whose listeners are set in setQueryAppVoList.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.booklibrary_classification -> {
                startActivity(Intent(mContext, ActivityClassification::class.java))
            }

            R.id.sousuo_ll -> {
                startActivity(Intent(mContext, SearchActivity::class.java))
            }

            R.id.scan_rl -> {
                // On SDK versions below M this branch does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Request code 1. The return skips opening the scanner, so after granting,
                        // the user has to tap scan again.
                        ActivityCompat.requestPermissions(
                            requireActivity(), arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ), 1
                        )
                        return
                    } else {
                        val intent = Intent(mContext, ScannerActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Stores the page entity for the scroll listener, then either builds the list on the first
     * call or swaps the adapter's data. A null voList on later calls leaves the current items
     * shown.
     */
    override fun setQueryAppVoList(voList: List<MaterialVo>?, page: BaseResponse<List<MaterialVo>>.PageEntity) {
        this.page = page
        if (booklibraryAdapter == null) {
            // Three items per row.
            val manager = GridLayoutManager(getContext(), 3)
            requireView().findViewById<RecyclerView>(R.id.fragment_booklibrary)
                .setNestedScrollingEnabled(false)
            requireView().findViewById<RecyclerView>(R.id.fragment_booklibrary).layoutManager = manager
            booklibraryAdapter =
                BooklibraryAdapter(R.layout.item_booklibrary, voList, App.getContext())

            requireView().findViewById<RecyclerView>(R.id.fragment_booklibrary).adapter =
                booklibraryAdapter
            val inflater = LayoutInflater.from(getContext())
            // Inflated without a parent and handed to the adapter as a header.
            homeLayout = inflater.inflate(R.layout.book_library_head, null)
            // The header is added before initBanner so that its views exist for the lookups there.
            booklibraryAdapter!!.addHeaderView(homeLayout)
            val imageView = homeLayout?.findViewById<ImageView>(R.id.booklibrary_classification)
            val linearLayout = homeLayout?.findViewById<LinearLayout>(R.id.sousuo_ll)
            val relativeLayout = homeLayout?.findViewById<RelativeLayout>(R.id.scan_rl)
            imageView?.setOnClickListener(this)
            linearLayout?.setOnClickListener(this)
            relativeLayout?.setOnClickListener(this)
            initBanner()
            // Opens the details screen and passes the tapped item's id under the extra key "id".
            booklibraryAdapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val intent: Intent = Intent(mContext, ActivityBookDetails::class.java)
                val id = (adapter.getItem(position) as MaterialVo).id
                intent.putExtra("id", id!!)
                startActivity(intent)
            })
        } else if (voList != null) {
            booklibraryAdapter!!.replaceData(voList)
        }
    }

    /**
     * Appends a following page to the current items. A null page stops the scroll listener from
     * requesting more, because page?.isHasNextPage is then not true.
     */
    override fun setNextQueryAppVoList(voList: List<MaterialVo?>?, page: BaseResponse<List<MaterialVo>>.PageEntity?) {
        this.page = page
        if (voList != null) {
            booklibraryAdapter!!.addData(voList)
        }
    }

    /**
     * Collects each entry's imagsUrl in list order. A null list still starts the banner, with an
     * empty image list. Clicks on banner items are given an empty listener.
     */
    override fun setList(list: List<AdvertisingSpaceVo>?) {
        val imageUrls: MutableList<String> =
            ArrayList()
        if (list != null) {
            for (i in list.indices) {
                imageUrls.add(list[i].imagsUrl)
            }
        }
        banner?.setImages(imageUrls)
        //设置自动轮播，默认为true
        banner?.isAutoPlay(true)
        //设置图片加载器
        banner?.setImageLoader(GlideImageLoader())
        banner?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
            }
        })

        banner?.isAutoPlay(true)
        //开始调用的方法，启动轮播图。
        banner?.start()
    }

    /**
     * The reload is posted 3000 ms later, and dropped if the view is destroyed first. The spinner
     * is cleared as soon as the page-1 request is issued, not when its response arrives.
     */
    override fun onRefresh() {
        // Shows the spinner at once, while the reload itself waits 3000 ms.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        refreshHandler.postDelayed({
            booklibraryPresenter!!.queryAppVoList(useLevelType, 1)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }, 3000)
    }

    override fun onDestroyView() {
        // Passing null removes every pending runnable on this handler. The delayed reload would
        // otherwise call requireView after the view is gone, and requireView throws
        // IllegalStateException when there is no view.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
