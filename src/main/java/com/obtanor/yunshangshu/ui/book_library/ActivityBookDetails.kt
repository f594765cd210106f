/*
 * Shows one digital textbook's details and opens it for reading. The book id comes from the
 * launching intent, and two presenters report back through the set… callbacks: one for the book's
 * info and its resource lists, one for the table of contents. setInfoBook stores the book's name
 * and download link. Only after that are the test and handout lists requested, and catalogue taps
 * use those two values to open a saved copy in WebReadActivity or to download the file and pass it
 * to BookDownloadService. Four tabs switch which of four lists is shown. A JSON user string in
 * shared preferences decides whether the book can be added to the schoolbag.
 */
package com.obtanor.yunshangshu.ui.book_library

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.CatalogueAdapter
import com.obtanor.yunshangshu.adapter.HandoutsAdapter
import com.obtanor.yunshangshu.adapter.OnlineCourseAdapter
import com.obtanor.yunshangshu.adapter.TestAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.BookDetailsContract
import com.obtanor.yunshangshu.contract.DirectoryContract
import com.obtanor.yunshangshu.entity.MaterialCatalogueEntity
import com.obtanor.yunshangshu.entity.ResourceCatalogueEntity
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData
import com.obtanor.yunshangshu.epud.WebReadActivity
import com.obtanor.yunshangshu.event.LogoutEvent
import com.obtanor.yunshangshu.event.SchoolbagEent
import com.obtanor.yunshangshu.presenter.BookDetailsPresenter
import com.obtanor.yunshangshu.presenter.DirectoryPresenter
import com.obtanor.yunshangshu.service.BookDownloadService
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.longin.LongInActivity
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.utils.LogUtils
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.vo.LoginSuccessVo
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo
import com.obtanor.yunshangshu.vo.MaterialItemVo
import com.obtanor.yunshangshu.vo.MaterialVo
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import zlc.season.downloadx.download

/**
 * Acts as the view for both contracts. BookDetailsPresenter handles the info, the three resource
 * lists and add-to-cart, and DirectoryPresenter handles the catalogue. It is registered on the
 * default EventBus only so that a LogoutEvent can close it.
 */
@AndroidEntryPoint
class ActivityBookDetails :
    BaseActivity(),
    View.OnClickListener,
    BookDetailsContract.View,
    DirectoryContract.View {
    //数字教材id
    var id: Long = 0

    /**
     * Set in createPresenter before any request is sent. setInfoBook dereferences it with !!,
     * which relies on that order.
     */
    private var bookDetailsPresenter: BookDetailsPresenter? = null

    //用户
    private var loginSuccessVo: LoginSuccessVo? = null

    /**
     * Stays empty until setInfoBook runs. After that it is the label passed to TestAdapter and the
     * base of the local file name and database key name + ".epud". A null book name becomes the
     * text "null".
     */
    var name = ""
    /**
     * The EPUB download link, filled by setInfoBook. While it is empty, downloadLogic shows the
     * bad-link toast instead of downloading.
     */
    var materialUrl = ""
    var isIntroCollapsed = true

    /**
     * Each catalogue tap overwrites this before downloadLogic runs. startRead reads this field,
     * while downloadXFile receives its own copy as a parameter.
     */
    var fragmentid = "" //EPUB跳转对应id
    var navHref = "" //EPUB跳转对应navHref

    /**
     * Created alongside bookDetailsPresenter but with its own DataManager, and detached separately
     * in onDestroy.
     */
    private var mDirectoryPresenter: DirectoryPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bookdetails
    }

    /**
     * Puts the screen in its starting state: the introduction is collapsed, every tab and the back
     * image send clicks to onClick, and the catalogue tab is selected.
     */
    override fun init() {
        // The collapsed height is hard-coded both here and in the toggle listener, so the two
        // values must be changed together.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 340)
        val bookDetails_webView_ll = findViewById<LinearLayout>(R.id.BookDetails_webView_ll)
        bookDetails_webView_ll.layoutParams = lp


        findViewById<RelativeLayout>(R.id.BookDetails_catalogue).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.BookDetails_online_course).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.BookDetails_test).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.BookDetails_handouts).setOnClickListener(this)
        findViewById<ImageView>(R.id.bookdetails_book_img).setOnClickListener(this) // 返回
        findViewById<RelativeLayout>(R.id.rl_add_book).setOnClickListener(this) // 加入书包
        findViewById<LinearLayout>(R.id.academic_probation).setOnClickListener(this)

        // Matches the visibility settings of the catalogue branch in onClick, but leaves the tab
        // label colours as the layout defines them.
        findViewById<View>(R.id.BookDetails_catalogue_view).visibility = View.VISIBLE
        findViewById<View>(R.id.BookDetails_handouts_view).visibility = View.INVISIBLE
        findViewById<View>(R.id.BookDetails_test_view).visibility = View.INVISIBLE
        findViewById<View>(R.id.BookDetails_online_course_view).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.catalogue_rv).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.online_course_rv).visibility = View.GONE
        findViewById<RecyclerView>(R.id.test_rv).visibility = View.GONE
        findViewById<RecyclerView>(R.id.handouts_rv).visibility = View.GONE
        // Paired with the unregister call in onDestroy. Without registration, logout() would never
        // receive events.
        EventBus.getDefault().register(this)
    }

    /**
     * Fires all first-round requests. The book info, the online-course list (type 1) and the
     * catalogue are requested here. A missing "id" extra leaves id at 0, and that 0 is still sent
     * with every request.
     */
    override fun createPresenter() {
        id = intent.getLongExtra("id", 0)
        // Each presenter is built over a DataManager wrapping an ApiService created from
        // RetrofitUtils' Retrofit instance.
        val injection =
            DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java))
        bookDetailsPresenter = BookDetailsPresenter(injection)
        // The view is attached before the first request, so the response has a view to call back
        // into.
        bookDetailsPresenter!!.attachView(this)
        bookDetailsPresenter!!.infoBook(id.toString())
        // Type 1 fills the online-course list. The test list (type 2) is requested in setInfoBook,
        // once the book's name is known.
        var entity = ResourceCatalogueEntity()
        entity.teachingMaterialId = id
        entity.catalogueType = 1
        bookDetailsPresenter!!.queryResourceCatalogueVoListCourse(entity)
        val injectionDirectory =
            DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java))
        mDirectoryPresenter = DirectoryPresenter(injectionDirectory)
        mDirectoryPresenter!!.attachView(this)
        //请求目录
        val materialCatalogueEntity = MaterialCatalogueEntity()
        materialCatalogueEntity.teachingMaterialId = id
        mDirectoryPresenter?.queryMaterialCatalogueEntity(materialCatalogueEntity)
        // The stored user JSON defaults to an empty string. In that case loginSuccessVo stays
        // null, which the add-to-schoolbag button treats as not logged in.
        val loginSuccessString =
            SharedPreferencesUtils.getParam(
                App.getContext(), "key_system_user_type", ""
            ) as String
        if (CommonUtil.isNotEmpty(loginSuccessString)) {
            loginSuccessVo = Gson().fromJson(loginSuccessString, LoginSuccessVo::class.java)
        }
    }

    /**
     * Loads the HTML introduction into the WebView through CommonUtil and wires the
     * expand/collapse label. setInfoBook calls it only when the book has content.
     */
    private fun initBriefIntroduction(content: String) {
        CommonUtil.setWebViewText(findViewById<WebView>(R.id.ActivityBookDetails_webView), content)
        val settings = findViewById<WebView>(R.id.ActivityBookDetails_webView).getSettings()
        // textZoom is a percentage of the normal text size, so 300 shows the introduction's text
        // at three times that size.
        settings.setTextZoom(300)
        // 简介展开收起
        findViewById<TextView>(R.id.BookDetails_webView_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isIntroCollapsed true means the introduction is collapsed to the 340 px height set
                // in init. Each tap swaps the height and the label.
                if (isIntroCollapsed) {
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    findViewById<LinearLayout>(R.id.BookDetails_webView_ll).layoutParams = lp
                    findViewById<TextView>(R.id.BookDetails_webView_tv).text = "折叠收起"
                    isIntroCollapsed = false
                } else {
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        340
                    )
                    findViewById<LinearLayout>(R.id.BookDetails_webView_ll).layoutParams = lp
                    findViewById<TextView>(R.id.BookDetails_webView_tv).text = "查看全部"
                    isIntroCollapsed = true
                }
            }
        })
    }

    /**
     * Each tab branch makes exactly one underline View VISIBLE and the other three INVISIBLE,
     * which keeps their space. It also makes one list VISIBLE and the other three GONE, and
     * colours only the chosen label with the theme colour. Adding a tab means updating all four
     * branches and init.
     */
    override fun onClick(v: View?) {
        val colorTheme = resources.getColor(R.color.clor_theme)
        val colorBlack33 = resources.getColor(R.color.black_33)
        when (v?.id) {
            R.id.BookDetails_catalogue -> {
                findViewById<View>(R.id.BookDetails_catalogue_view).visibility = View.VISIBLE
                findViewById<View>(R.id.BookDetails_handouts_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_test_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_online_course_view).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.catalogue_rv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.online_course_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.test_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.handouts_rv).visibility = View.GONE
                findViewById<TextView>(R.id.catalogue_tv).setTextColor(colorTheme)
                findViewById<TextView>(R.id.online_course_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.handouts_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.BookDetails_test_tv).setTextColor(colorBlack33)
            }

            R.id.BookDetails_online_course -> {
                findViewById<View>(R.id.BookDetails_catalogue_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_handouts_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_test_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_online_course_view).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.catalogue_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.online_course_rv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.test_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.handouts_rv).visibility = View.GONE
                findViewById<TextView>(R.id.catalogue_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.online_course_tv).setTextColor(colorTheme)
                findViewById<TextView>(R.id.handouts_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.BookDetails_test_tv).setTextColor(colorBlack33)
            }

            R.id.BookDetails_test -> {
                findViewById<View>(R.id.BookDetails_catalogue_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_handouts_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_test_view).visibility = View.VISIBLE
                findViewById<View>(R.id.BookDetails_online_course_view).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.catalogue_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.online_course_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.test_rv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.handouts_rv).visibility = View.GONE
                findViewById<TextView>(R.id.catalogue_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.online_course_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.handouts_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.BookDetails_test_tv).setTextColor(colorTheme)
            }

            R.id.BookDetails_handouts -> {
                findViewById<View>(R.id.BookDetails_catalogue_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_handouts_view).visibility = View.VISIBLE
                findViewById<View>(R.id.BookDetails_test_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.BookDetails_online_course_view).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.catalogue_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.online_course_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.test_rv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.handouts_rv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.catalogue_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.online_course_tv).setTextColor(colorBlack33)
                findViewById<TextView>(R.id.handouts_tv).setTextColor(colorTheme)
                findViewById<TextView>(R.id.BookDetails_test_tv).setTextColor(colorBlack33)
            }

            R.id.bookdetails_book_img -> finish()
            // Three outcomes. With no stored user, a toast is shown and the login screen opens.
            // With a user but an empty token, only a toast is shown. Otherwise the presenter adds
            // this book's id, and the result arrives in setAddToCart.
            R.id.rl_add_book -> {
                if (loginSuccessVo != null) {
                    if (CommonUtil.isNotEmpty(loginSuccessVo!!.token)) {
                        val materialItemVo = MaterialItemVo()
                        materialItemVo.materialId = id
                        bookDetailsPresenter?.addToCart(materialItemVo)
                    } else {
                        ToastUtils.showShort("重新登录！！")
                    }
                } else {
                    ToastUtils.showShort("未登录！！")
                    startActivity(Intent(App.getContext(), LongInActivity::class.java))
                }
            }
        }
    }

    /**
     * Fills the header from the book's info. With a null materialVo, every concatenated label
     * shows "null", and both name and materialUrl become the text "null".
     */
    override fun setInfoBook(materialVo: MaterialVo?) {
        GlideImageRightLoader().displayImage(
            getcontext(), materialVo?.coverUrl, findViewById<ImageView>(R.id.ActivityBookDetails_image)
        )
        name = materialVo?.name.toString()
        materialUrl = materialVo?.materialUrl.toString()
        findViewById<TextView>(R.id.bookdetails_name).text = materialVo?.name
        findViewById<TextView>(R.id.bookdetails_createtime).text =
            "上架时间：" + materialVo?.createTime
        findViewById<TextView>(R.id.bookdetails_isbn).text = materialVo?.isbn
        findViewById<TextView>(R.id.bookdetails_producer).text =
            "出品方：" + materialVo?.producer
        findViewById<TextView>(R.id.bookdetails_platformName).text =
            "出版社：" + materialVo?.platformName
        findViewById<TextView>(R.id.bookdetails_author).text =
            "作    者：" + materialVo?.author
        // Builds the price text by concatenation. For example, a price of 9.9 gives "¥9.9立即解锁".
        findViewById<Button>(R.id.bookdetails_price).text =
            "¥" + materialVo?.price.toString() + "立即解锁"

        // An empty level name hides both its text and dayuhao_image. The field specialtyGeneraName
        // fills specialtyclassname_tv below.
        if (CommonUtil.isNotEmpty(materialVo?.useLevelTypeName)) {
            findViewById<TextView>(R.id.specialtygeneraname_tv).text = materialVo?.useLevelTypeName
        } else {
            findViewById<TextView>(R.id.specialtygeneraname_tv).visibility = View.GONE
            findViewById<ImageView>(R.id.dayuhao_image).visibility = View.GONE
        }
        if (CommonUtil.isNotEmpty(materialVo?.specialtyGeneraName)) {
            findViewById<TextView>(R.id.specialtyclassname_tv).text = materialVo?.specialtyGeneraName
        } else {
            findViewById<TextView>(R.id.specialtyclassname_tv).visibility = View.GONE
        }
        // The price button is hidden only when isFree is exactly 1. Any other value, including a
        // null materialVo, keeps it visible.
        if (materialVo?.isFree == 1) {
            findViewById<Button>(R.id.bookdetails_price).visibility = View.GONE
        }

        materialVo?.content?.let { initBriefIntroduction(it) }
        // Types 2 (tests, which show the book's name) and 3 (handouts) are requested only after
        // the book info has arrived, unlike type 1. Each request gets a fresh entity.
        var entity = ResourceCatalogueEntity()
        entity.teachingMaterialId = id
        entity.catalogueType = 2
        bookDetailsPresenter!!.queryResourceCatalogueVoListPaper(entity)
        entity = ResourceCatalogueEntity()
        entity.teachingMaterialId = id
        entity.catalogueType = 3
        bookDetailsPresenter!!.queryResourceCatalogueVoListExplain(entity)
    }

    /**
     * Each list callback builds a new vertical layout manager and a new adapter per response,
     * replacing any earlier one. voList may be null and is handed to the adapter as it is.
     */
    override fun setQueryResourceCatalogueVoListCourse(voList: List<ResourceCatalogueVo?>?) {
        val layoutManager = LinearLayoutManager(App.getContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.online_course_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.online_course_rv).isNestedScrollingEnabled = false
        val onlineCourseAdapter = OnlineCourseAdapter(
            R.layout.item_online_course, voList, App.getContext()
        )
        findViewById<RecyclerView>(R.id.online_course_rv).adapter = onlineCourseAdapter
    }

    /**
     * Fills the test tab from the type 2 request made in setInfoBook.
     */
    override fun setQueryResourceCatalogueVoListPaper(voList: List<ResourceCatalogueVo?>?) {
        val layoutManager = LinearLayoutManager(App.getContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.test_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.test_rv).isNestedScrollingEnabled = false
        // name is already set: setInfoBook requests this list.
        val testAdapter = TestAdapter(R.layout.item_test, voList, App.getContext(), name)
        findViewById<RecyclerView>(R.id.test_rv).adapter = testAdapter
        testAdapter.setOnItemClickListener { adapter, view, position ->  }
    }

    /**
     * Fills the handouts tab from the type 3 request made in setInfoBook.
     */
    override fun setQueryResourceCatalogueVoListExplain(voList: List<ResourceCatalogueVo?>?) {
        val layoutManager = LinearLayoutManager(App.getContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.handouts_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.handouts_rv).isNestedScrollingEnabled = false
        val handoutsAdapter =
            HandoutsAdapter(R.layout.item_handouts, voList, App.getContext())
        findViewById<RecyclerView>(R.id.handouts_rv).adapter = handoutsAdapter
    }

    /**
     * Anything other than true, including null, counts as failure. On success, SchoolbagEent is
     * posted on the default bus for any subscribers.
     */
    override fun setAddToCart(added: Boolean?) {
        if (added == true) {
            CommonUtil.showToast("添加成功！！")
            EventBus.getDefault().post(SchoolbagEent())
        } else {
            CommonUtil.showToast("添加失败！！")
        }
    }

    /**
     * Any LogoutEvent posted on the default EventBus closes this screen. This works only while the
     * registration made in init is active.
     */
    @Subscriber
    fun logout(logoutEvent: LogoutEvent) {
        finish()
    }

    /**
     * Unregistering first means no further events reach the activity while it is being torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Detaching disposes the requests still running, so none reaches the closed screen.
        bookDetailsPresenter?.detachView()
        mDirectoryPresenter?.detachView()
        super.onDestroy()
    }

    /**
     * Builds the catalogue list from DirectoryPresenter's response. Its click listener is the only
     * path into downloadLogic.
     */
    override fun setQueryMaterialCatalogueEntity(materialCatalogueVoList: MutableList<MaterialCatalogueVo>?) {
        val layoutManager = LinearLayoutManager(App.getContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.catalogue_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.catalogue_rv).isNestedScrollingEnabled = false
        val catalogueAdapter =
            CatalogueAdapter(R.layout.item_catalogue, materialCatalogueVoList, App.getContext())
        findViewById<RecyclerView>(R.id.catalogue_rv).adapter = catalogueAdapter
        catalogueAdapter.setOnReadMuluClickListener(object : CatalogueAdapter.OnReadMuluClickListener {
            // Walks the whole list with a manual index. The tapped top-level entry gets isAn =
            // true when it has children and every other entry gets false. For example, a tap at
            // position 2 of 4 with children sets item 2 to true and items 0, 1 and 3 to false. A
            // tapped entry without children keeps its isAn value and opens the book at that
            // entry's position.
            override fun onReadMuluClick(position: Int, materialCatalogueVo: MaterialCatalogueVo?) {
                var i = 0
                materialCatalogueVoList?.forEach {
                    if (position == i) {
                        if (it.childrenList != null && it.childrenList.size > 0) {
                            it.isAn = true
                        } else {
                            // Reads the clicked entry from the parameter, not the loop item. A
                            // null fragmentid or navHref becomes the text "null".
                            fragmentid = materialCatalogueVo?.fragmentid.toString()
                            navHref = materialCatalogueVo?.navHref.toString()
                            downloadLogic(fragmentid,navHref)
                        }
                    } else {
                        it.isAn = false
                    }
                    LogUtils.d(i.toString())
                    i++
                }
            }

            // Taps on a child entry skip the isAn bookkeeping and open the book directly at that
            // entry.
            override fun onReadItemMuluClick(
                position: Int, itemPosition: Int, materialCatalogueVo: MaterialCatalogueVo?
            ) {
                fragmentid = materialCatalogueVo?.fragmentid.toString()
                navHref = materialCatalogueVo?.navHref.toString()
                downloadLogic(fragmentid,navHref)
            }
        })
    }

    /**
     * Looks for bookshelf records whose name column equals name + ".epud". If any exist, startRead
     * runs once for each record, with no download. Otherwise the file is downloaded under that
     * same name into the app's external files directory.
     */
    private fun downloadLogic(fragmentid : String,navHref : String) {
        val dbDataList = BookshelfNovelDbData.find(BookshelfNovelDbData::class.java, "name=?", name + ".epud")
        if (dbDataList != null && dbDataList.size > 0) {
            for (data in dbDataList) {
                startRead(data,id)
            }
        } else {
            // The loading indicator is dismissed on download success, on download failure, on a bad
            // link, or in startRead.
            showLoading(this)
            // 下载
            val downLink: String = materialUrl
            // -1 when the link is empty (the book's info has not arrived) or has no "/"; such a link
            // gets the toast below.
            val lastIndex = downLink.lastIndexOf("/")
            if (CommonUtil.isNotEmpty(materialUrl) && lastIndex >= 0) {
                // epubTag keeps the final "/" and everything after it. For example,
                // "a/b/book.epub" gives "/book.epub".
                val epubTag = downLink.substring(lastIndex)
                downloadXFile(materialUrl, name + ".epud", App.getContext().getExternalFilesDir(null).toString() + File.separator,fragmentid,navHref,epubTag)
            } else {
                ToastUtils.showShort("下载链接错误！！")
                disMissLoading()
            }
        }
    }

    /**
     * @param url 下载路径
     * @param saveName 保存文件名
     * @param savePath 保存路径
     * @param fragmentid EPUB跳转对应id
     * @param navHref EPUB跳转对应navHref
     * @param epubTag 下载链接中从最后一个“/”开始的部分
     */
    fun downloadXFile(url: String, saveName: String, savePath: String, fragmentid: String, navHref: String,epubTag : String) {
        // The task runs in GlobalScope, but its state is collected in lifecycleScope, so
        // observation ends with the activity. The collector is set up before task.start(). Each
        // emission is handled by asking the task for its status, not by reading the emitted value.
        val task = GlobalScope.download(url, saveName, savePath)
        task.state()
            .onEach { state ->
                LogUtils.e("下载$state")
                if (task.isSucceed()) {  //已下载
                    LogUtils.e("下载完成")
                    // The file path may be null if the task has no file. It is passed to the
                    // service as it is, under the "file" key.
                    val book_url = task.file()?.path
                    disMissLoading()
                    val intentService =
                        Intent(App.getContext(), BookDownloadService::class.java)
                    intentService.putExtra("file", book_url)
                    intentService.putExtra("id", id)
                    intentService.putExtra("fragmentid", fragmentid)
                    intentService.putExtra("navHref", navHref)
                    // The service receives the tag under the key "epudTag". That spelling must
                    // match what BookDownloadService reads.
                    intentService.putExtra("epudTag", epubTag)
                    startService(intentService)
                } else if (task.isStarted()) {  //下载中
                    LogUtils.e("下载开始")
                } else if (task.isFailed()) {  //下载失败
                    ToastUtils.showShort("下载失败")
                    LogUtils.e("下载失败")
                    disMissLoading()
                }
            }
            .launchIn(lifecycleScope)
        task.start()
    }

    /**
     * Copies the saved reading state from the database record into WebReadActivity extras under
     * the read_key_* names. This lets the reader resume at the stored chapter and positions.
     */
    fun startRead(dbData: BookshelfNovelDbData, materialId: Long?) {
        val intent = Intent(App.getContext(), WebReadActivity::class.java)
        intent.putExtra("read_key_novel_url", dbData.novelUrl)
        intent.putExtra("read_key_name", dbData.name)
        intent.putExtra("read_key_cover", dbData.cover)
        intent.putExtra("read_key_type", dbData.type)
        intent.putExtra("read_key_chapter_index", dbData.chapterIndex)
        intent.putExtra("read_key_position", dbData.position)
        intent.putExtra("read_key_second_position", dbData.secondPosition)
        intent.putExtra("read_key_tag", dbData.tag)
        // materialId is nullable, so it is cast to Serializable, which selects putExtra's
        // Serializable overload.
        intent.putExtra("read_key_id", materialId as Serializable?)
        // fragmentid and navHref come from the fields, which the catalogue listener set just
        // before downloadLogic ran.
        intent.putExtra("read_fragmentid", fragmentid)
        intent.putExtra("navHref", navHref)
        startActivity(intent)
        disMissLoading()
    }
}
