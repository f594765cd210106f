/*
 * Shows the signed-in user's schoolbag as a three-column grid with a header, and opens or
 * downloads each book's EPUB for reading. A server list response builds the grid once and wires
 * the header and item listeners; later responses only replace the data. Tapping an item in normal
 * mode either opens a matching stored BookshelfNovelDbData record or downloads the archive. Each
 * download is unzipped by the BookshelfPresenter, stored as a record and opened in
 * WebReadActivity. A long press switches to selection mode, where taps toggle items and the remove
 * bar deletes them on the server and then locally. EventBus events trigger list refreshes and
 * study-time saving.
 */
package com.obtanor.yunshangshu.ui.schoolbag

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtanor.clearbluecloudstudent.widget.HintDialog
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.SchoolbagAdapter
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.EpudBaseFragment
import com.obtanor.yunshangshu.contract.DownloadFileContract
import com.obtanor.yunshangshu.contract.SaveDurationContract
import com.obtanor.yunshangshu.contract.SchoolbagContract
import com.obtanor.yunshangshu.db.DatabaseManager
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData
import com.obtanor.yunshangshu.entity.epub.OpfData
import com.obtanor.yunshangshu.epud.WebReadActivity
import com.obtanor.yunshangshu.epud.constract.IBookshelfContract
import com.obtanor.yunshangshu.epud.presenter.BookshelfPresenter
import com.obtanor.yunshangshu.event.SaveTime
import com.obtanor.yunshangshu.event.SchoolbagEent
import com.obtanor.yunshangshu.presenter.DownloadFilePresenter
import com.obtanor.yunshangshu.presenter.SaveDurationPresenter
import com.obtanor.yunshangshu.presenter.SchoolbagPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.Constant
import com.obtanor.yunshangshu.utils.FileUtil
import com.obtanor.yunshangshu.utils.LogUtils
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.vo.MaterialItemVo
import com.obtanor.yunshangshu.vo.SearchRecordEntity
import com.obtanor.yunshangshu.vo.ShoppingCartVo
import com.obtanor.yunshangshu.vo.StudyRecordEntity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import zlc.season.downloadx.download

/**
 * 书包
 */
@AndroidEntryPoint
class Schoolbag : EpudBaseFragment<BookshelfPresenter>(), SchoolbagContract.View,IBookshelfContract.View,
    DownloadFileContract.View, SaveDurationContract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_schoolbag
    }

    /**
     * Each of the three presenters is built in createPresenter with its own ApiService and
     * DataManager, and each reports back to this fragment through its contract.
     */
    private var schoolbagPresenter: SchoolbagPresenter? = null
    private var downloadFilePresenter: DownloadFilePresenter? = null
    private var mySaveDurationPresenter: SaveDurationPresenter? = null
    /**
     * Created only in init when a token is stored. The same object is reused for every list query,
     * so a search keyword set on it stays in effect for later refreshes.
     */
    private var searchRecordEntity :SearchRecordEntity?=null
    /**
     * Time in milliseconds of the last accepted item click. It starts at 0, so the first click is
     * always accepted.
     */
    private var lastClickTime:Long = 0
    /**
     * Overwritten by each item click in normal mode; unZipEpubSuccess later reads it to tag the
     * new record and the reader intent.
     */
    var materialId:Long = 0
    private var schoolbagAdapter:SchoolbagAdapter?=null
    private var homeLayout: View? = null
    private var mDbManager: DatabaseManager? = null
    /**
     * File names (material name plus ".epud") of the items selected when remove was tapped.
     * setDeleteShopCart deletes the local records with these names only after the server confirms.
     */
    val deleteList: ArrayList<String> = ArrayList()
    var epubTag: String = ""
    /**
     * Path of the last downloaded archive, set in downloadXFile and deleted after unzipping.
     */
    var fileZip: String = ""

    override fun getPresenter(): BookshelfPresenter {
        return BookshelfPresenter()
    }

    override fun createPresenter() {
        // Registration lets setJump and setSaveDurationContract receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        val apiService = RetrofitUtils.get().retrofit().create(ApiService::class.java)
        val dataManager = DataManager(apiService)
        schoolbagPresenter= SchoolbagPresenter(dataManager).apply {
            attachView(this@Schoolbag)
        }
        val apiServiceDown = RetrofitUtils.get().retrofit().create(ApiService::class.java)
        val dataManagerDown = DataManager(apiServiceDown)
        downloadFilePresenter = DownloadFilePresenter(dataManagerDown, App.getContext()).apply {
            attachView(this@Schoolbag)
        }
        val apiServiceSave = RetrofitUtils.get().retrofit().create(ApiService::class.java)
        val dataManagerSave = DataManager(apiServiceSave)
        mySaveDurationPresenter = SaveDurationPresenter(dataManagerSave).apply {
            attachView(this@Schoolbag)
        }
        mDbManager = DatabaseManager.getInstance()
    }


    override fun init() {
        // With a token, the grid is built later from the server response in
        // setQueryShoppingCartVoList. Without one, an empty grid with the header is built here.
        // initHeadView is not called on that path, so no item or search listeners are wired.
        if(CommonUtil.isNotEmpty(SharedPreferencesUtils.getParam(App.getContext(), "key_system_token", "") as String)){
            searchRecordEntity= SearchRecordEntity()
            searchRecordEntity?.setSearchType(2)
            schoolbagPresenter?.queryShoppingCartVoList(searchRecordEntity)
        }else{
            val itemVoLists:ArrayList<MaterialItemVo> = ArrayList()
            val gridLayoutManager = GridLayoutManager(context, 3)
            requireView().findViewById<RecyclerView>(R.id.fragment_schoolbag).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.fragment_schoolbag).layoutManager = gridLayoutManager
            schoolbagAdapter = SchoolbagAdapter(R.layout.item_schoolbag,itemVoLists , App.getContext())
            requireView().findViewById<RecyclerView>(R.id.fragment_schoolbag).adapter =schoolbagAdapter
            homeLayout = LayoutInflater.from(context).inflate(R.layout.schoolbag_head_layout, null)
            schoolbagAdapter?.addHeaderView(homeLayout)
        }
        // The remove bar stays hidden until a long press enters selection mode.
        requireView().findViewById<LinearLayout>(R.id.remove_book_ll).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.remove_book_tv).setOnClickListener { v: View? ->
            val deleteMaterialId: MutableList<Any> = java.util.ArrayList()
            val items = schoolbagAdapter?.data
            deleteList.clear()
            if (items != null) {
                for (itemVo in items) {
                    if (itemVo.isSelect) {
                        deleteMaterialId.add(itemVo.materialId)
                        deleteList.add(itemVo.materialName+ ".epud")
                    }
                }
            }
            // The ids are joined into one string by CommonUtil and sent under the map key "key";
            // the result arrives in setDeleteShopCart.
            val deleteString: String = CommonUtil.ArrayList2String(deleteMaterialId)
            val deleteMap = HashMap<String, String>()
            deleteMap["key"] = deleteString
            schoolbagPresenter?.deleteShopCart(deleteMap)

        }
    }

    var itemVoList:ArrayList<MaterialItemVo> = ArrayList()
    var stateTodayLearning: TextView? = null
    /**
     * Called with the server list for the initial load, searches, deletions and SchoolbagEent
     * refreshes.
     */
    override fun setQueryShoppingCartVoList(shoppingCartVo: ShoppingCartVo?) {
        itemVoList.clear()
        itemVoList = shoppingCartVo?.itemVoList as ArrayList<MaterialItemVo>
        // The adapter is null only on the first response, so the header, its today-learning text
        // and all listeners are set up once. Later responses go through replaceData.
        if(schoolbagAdapter==null){
            val gridLayoutManager = GridLayoutManager(context, 3)
            requireView().findViewById<RecyclerView>(R.id.fragment_schoolbag).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.fragment_schoolbag).layoutManager = gridLayoutManager
            schoolbagAdapter = SchoolbagAdapter(R.layout.item_schoolbag, shoppingCartVo?.itemVoList , App.getContext())
            requireView().findViewById<RecyclerView>(R.id.fragment_schoolbag).adapter =schoolbagAdapter
            homeLayout = LayoutInflater.from(context).inflate(R.layout.schoolbag_head_layout, null)
            schoolbagAdapter?.addHeaderView(homeLayout)
            stateTodayLearning = homeLayout?.findViewById(R.id.state_todayLearning)
            // Written once here; later totals reach this view through setStudyDuration.
            stateTodayLearning?.text="本日学习"+shoppingCartVo!!.todayLearning+"分钟"
            initHeadView()

        }else{
            shoppingCartVo?.itemVoList?.let { schoolbagAdapter?.replaceData(it) }
        }
        // Item clicks read books from itemVoList by position, so it must point at the latest
        // response list.
        itemVoList= shoppingCartVo?.itemVoList as ArrayList<MaterialItemVo>

    }

    /**
     * Runs once, from the first list response. The listeners it installs read itemVoList and
     * schoolbagAdapter when clicked, so they see later data too.
     */
    private fun initHeadView(){
        val state_state = homeLayout?.findViewById<TextView>(R.id.state_state)
        val sousuo_rl = homeLayout?.findViewById<RelativeLayout>(R.id.sousuo_rl)
        val schoolbag_et  = homeLayout?.findViewById<EditText>(R.id.schoolbag_et)
        schoolbagAdapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ): Boolean {
                // A false state on the adapter means selection mode: taps toggle isSelect instead
                // of opening the book.
                schoolbagAdapter?.state = false
                schoolbagAdapter?.notifyDataSetChanged()
                state_state?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.remove_book_ll).visibility =
                    View.VISIBLE
                return true
            }
        })
        schoolbagAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
             override fun onItemClick(
                 adapter: BaseQuickAdapter<*, *>,
                 view: View,
                 position: Int
             ) {
                // Drops a tap that comes within 1.5 seconds of the last accepted one, so a double
                // tap starts one open or download, not two.
                if (isFastDoubleClick()) {
                    return
                }
                 if(schoolbagAdapter?.state==true){
                     val datas = itemVoList[position]
                     materialId= datas.materialId
                     //判断是否存在此本书籍
                     val records = BookshelfNovelDbData.find(
                         BookshelfNovelDbData::class.java,
                         "name=?",
                         datas.materialName + ".epud"
                     )

                     val materialUrl = datas.materialUrl
                     // An empty link, or one with no "/", is kept whole (its download then fails).
                     val slashIndex = materialUrl.lastIndexOf("/")
                     // Example: for "a/b/c.zip", lastIndexOf returns 3, so epubTag becomes
                     // "/c.zip", keeping the slash. Stored tags are compared against this form.
                     epubTag = materialUrl.substring(maxOf(slashIndex, 0))
                     if (records != null) {
                         if(records.size>0){
                             // Among stored records with this name, only the first whose tag
                             // matches the URL's file part opens the reader. Later records with
                             // the same tag are deleted, so one record per book remains. Loading
                             // is shown once, for the record that opens, and startRead dismisses it.
                             var isFirstMatch = true
                             for (bookshelfNovelDbData in records) {
                                 val tag = bookshelfNovelDbData.tag
                                 if(epubTag==tag){
                                     if(isFirstMatch){
                                         showLoading(context)
                                         startRead(bookshelfNovelDbData,datas.materialId)
                                         isFirstMatch=false
                                     }else{
                                         bookshelfNovelDbData.delete()
                                     }
                                 }else{
                                     //更新
                                     val dialog = context?.let { HintDialog(it) }
                                     dialog?.setTvMessage("是否更新！！")
                                     dialog?.show()
                                     dialog?.setOnHintClickListener(object : HintDialog.HintClickListener {
                                         // Declining the update opens the stored copy as it is.
                                         override fun onCancel() {
                                             startRead(bookshelfNovelDbData,datas.materialId)
                                             dialog.dismiss()
                                         }

                                         // Accepting removes the record and its unzipped folder
                                         // under EPUB_SAVE_PATH, then downloads the archive again
                                         // into the app's external files directory.
                                         override fun onConfirm() {
                                             bookshelfNovelDbData.delete()
                                             dialog.dismiss()
                                             FileUtil.deleteFile(
                                                 File(
                                                     Constant.EPUB_SAVE_PATH
                                                             + File.separator
                                                             + bookshelfNovelDbData.name
                                                 )
                                             )
                                             showLoading(context)
                                             downloadXFile(
                                                 datas.materialUrl,
                                                 datas.materialName + ".epud",
                                                 requireContext().getExternalFilesDir(null)
                                                     .toString() + File.separator
                                             )
                                         }
                                     })
                                 }
                             }
                         }else{
                             // No stored record with this name, so the book is downloaded,
                             // unzipped and then opened from unZipEpubSuccess.
                             showLoading(context)
                             downloadXFile(
                                 datas.materialUrl,
                                 datas.materialName + ".epud",
                                 requireContext().getExternalFilesDir(null)
                                     .toString() + File.separator
                             )
                         }
                     }else{
                         showLoading(context)
                         downloadXFile(
                             datas.materialUrl,
                             datas.materialName + ".epud",
                             requireContext().getExternalFilesDir(null)
                                 .toString() + File.separator
                         )
                     }

                 }else{
                     // In selection mode the tap only flips the item's isSelect flag. The remove
                     // button later reads these flags.
                     val itemVo = adapter.getItem(position) as MaterialItemVo
                     if (itemVo.isSelect) {
                         itemVo.isSelect=false
                     } else {
                         itemVo.isSelect=true
                     }
                     schoolbagAdapter?.notifyDataSetChanged()
                 }

            }
        })
        // Leaves selection mode. Selection flags are not cleared here, so items keep them until
        // toggled again or the list is replaced.
        state_state?.setOnClickListener { v ->
            schoolbagAdapter?.state = true
            schoolbagAdapter?.notifyDataSetChanged()
            state_state.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.remove_book_ll).visibility = View.GONE
        }
        sousuo_rl?.setOnClickListener{v ->
            //搜索
            if(CommonUtil.isNotEmpty(SharedPreferencesUtils.getParam(App.getContext(), "key_system_token", "") as String)){
                val keyword = schoolbag_et?.text.toString().trim()
                if (CommonUtil.isNotEmpty(keyword)) {
                    searchRecordEntity?.content=keyword
                     schoolbagPresenter?.queryShoppingCartVoList(searchRecordEntity)
                }else{
                    searchRecordEntity?.content=null
                    schoolbagPresenter?.queryShoppingCartVoList(searchRecordEntity)
                }
                CommonUtil.closeKeybord(activity)
            }
        }
    }

    /**
     * On success the list is requested again and every local record named in deleteList is
     * deleted. Any other result, including null, only shows a toast.
     */
    override fun setDeleteShopCart(deleted: Boolean?) {
        if(deleted==true){
            schoolbagPresenter?.queryShoppingCartVoList(searchRecordEntity)
            for (name in deleteList) {
                val records = BookshelfNovelDbData.find(
                    BookshelfNovelDbData::class.java,
                    "name=?",
                    name
                )
                if (records != null) {
                    if(records.size>0){
                        for (bookshelfNovelDbData in records) {
                            bookshelfNovelDbData.delete()
                        }
                    }
                }
            }

        }else{
            ToastUtils.showLong("删除失败！！")
        }

    }
    /**
     * Any SchoolbagEent reloads the list with the current search settings.
     */
    @Subscriber
    fun setJump(schoolbagEent: SchoolbagEent) {
        schoolbagPresenter?.queryShoppingCartVoList(searchRecordEntity)
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun queryAllBookSuccess(dataList: MutableList<BookshelfNovelDbData>?) {

    }

    override fun queryAllBookError(errorMsg: String) {

    }


    /**
     * Called by BookshelfPresenter after downloadXFile or setDownloadFile asks it to unzip. The
     * record stores chapter index 0, position 0 and type 2, and is opened immediately.
     */
    override fun unZipEpubSuccess(epubFilePath: String,opfData: OpfData?) {
        val fileName: String = File(epubFilePath).name
        val cover =opfData!!.cover
        // epubTag and materialId are taken from the fields set by the most recent item click, not
        // from the downloaded file. A second click before unzipping finishes changes what is
        // stored here.
        val data = BookshelfNovelDbData(epubFilePath,  fileName, cover,0, 0, 2,epubTag)
        mDbManager!!.insertBookshelfNovel(data)
        startRead(data,materialId)
        disMissLoading()
        //删除epub文件
        val f = File(fileZip)
        // If task.file() was null, fileZip holds the text "null", and this check normally skips
        // it.
        if (f.isFile && f.exists()) {
            if (f.delete()) {
                LogUtils.e("文件删除成功！")
            } else {
                LogUtils.e("文件删除失败！")
            }
        }
    }
    /**
     * Passes the record's fields and the material id as intent extras. Loading is dismissed here,
     * so every open path ends its spinner.
     */
    fun startRead(dbData:BookshelfNovelDbData,materialId:Long?){
        val intent = Intent(App.getContext(), WebReadActivity::class.java)
        intent.putExtra("read_key_novel_url", dbData.novelUrl)
        intent.putExtra("read_key_name", dbData.name)
        intent.putExtra("read_key_cover", dbData.cover)
        intent.putExtra("read_key_type", dbData.type)
        intent.putExtra("read_key_chapter_index", dbData.chapterIndex)
        intent.putExtra("read_key_position", dbData.position)
        intent.putExtra("read_key_second_position", dbData.secondPosition)
        intent.putExtra("read_key_tag",dbData.tag)
        intent.putExtra("read_key_id",materialId)
        startActivity(intent)
        disMissLoading()
    }
    override fun unZipEpubError(errorMsg: String?) {
        ToastUtils.showShort(errorMsg)
    }
    /**
     * The task runs in GlobalScope, but its state flow is collected in the fragment's
     * lifecycleScope, so the callbacks stop with the fragment. The collector is attached before
     * start() so early states are seen.
     */
    fun downloadXFile(url: String, saveName:String, savePath: String){
        val task = GlobalScope.download(url, saveName, savePath)
        task.state()
            .onEach { state ->
                LogUtils.e("下载$state")
                // Success hands the file path to BookshelfPresenter.unZipEpub, which answers
                // through unZipEpubSuccess or unZipEpubError.
                if (task.isSucceed()) {
                    LogUtils.e("下载完成")
                    val file = task.file()
                    // The archive is deleted in unZipEpubSuccess once it is unzipped.
                    fileZip = file?.path.toString()
                    mPresenter.unZipEpub(file?.path)
                } else if (task.isStarted()) {
                    LogUtils.e("下载开始")
                } else if (task.isFailed()) {
                    ToastUtils.showShort("下载失败")
                    LogUtils.e("下载失败")
                    disMissLoading()
                }
            }
            .launchIn(lifecycleScope)
        task.start()
    }
    override fun showError(errorMsg: String?) {
        ToastUtils.showShort(errorMsg)
    }

    /**
     * Unzips a path reported by DownloadFilePresenter through the same BookshelfPresenter route as
     * downloadXFile; a null or empty path is ignored.
     */
    override fun setDownloadFile(materialUrl: String?,fileName:String?) {
        if (materialUrl != null && !TextUtils.isEmpty(materialUrl)) {
            mPresenter.unZipEpub(materialUrl)
        }
    }
    /**
     * Example: an accepted click at 10,000 ms followed by one at 11,000 gives timeD 1000, which
     * returns true without updating lastClickTime. A click at 11,600 is then accepted. A
     * difference of 0 is treated as a new click.
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        if (0 < timeD && timeD < 1500) {
            return true
        }
        lastClickTime = time
        return false
    }
    /**
     * A SaveTime event is stored as a study record. When that succeeds, setStudyDurationSave asks
     * for today's total, which setStudyDuration shows in minutes.
     */
    @Subscriber
    fun setSaveDurationContract(saveTime: SaveTime) {
        // Maps the event's id, time and type onto a new study record before saving.
        val studyRecordSave = StudyRecordEntity()
        studyRecordSave.teachingMaterialId=saveTime.id
        studyRecordSave.totalRecordTime= saveTime.time
        studyRecordSave.recordType=saveTime.type
        mySaveDurationPresenter?.studyDurationSave(studyRecordSave)
    }

    override fun setStudyDurationSave() {
        // An empty entity is sent when asking for today's total.
        mySaveDurationPresenter?.studyDuration(StudyRecordEntity())
    }

    /**
     * stateTodayLearning is null until the header is built, so totals arriving earlier are not
     * shown.
     */
    override fun setStudyDuration(minutes: Int?) {
        stateTodayLearning?.text="本日学习"+minutes+"分钟"
    }
}
