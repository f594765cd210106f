/*
 * Hosts three tab fragments under a bottom navigation bar. Each fragment is added once, and
 * switching tabs shows the chosen one and hides the rest. On start it asks for privacy-policy
 * consent unless a stored flag records that the user already agreed. Exit needs a second back
 * press within two seconds. It also subscribes to EventBus events: RemoveBook switches to the
 * schoolbag tab, LogoutEvent closes the activity, and the video events either open the video
 * screen or show a floating video window. Every tab index refers to the order of fragmentList:
 * library, schoolbag, my.
 */
package com.obtanor.yunshangshu

import android.content.Intent
import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtanor.clearbluecloudstudent.widget.ChooseDialog
import com.obtanor.yunshangshu.app.ActivityCollector
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.event.LogoutEvent
import com.obtanor.yunshangshu.event.RemoveBook
import com.obtanor.yunshangshu.event.ViodeoEvent
import com.obtanor.yunshangshu.event.ViodeoFloatingEvent
import com.obtanor.yunshangshu.floatingwindow.FloatingWindow
import com.obtanor.yunshangshu.ui.book_library.Booklibrary
import com.obtanor.yunshangshu.ui.my.My
import com.obtanor.yunshangshu.ui.schoolbag.Schoolbag
import com.obtanor.yunshangshu.ui.video.ViodeoActivityTo
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The type Main activity.
 */
@AndroidEntryPoint
class MainActivity : BaseActivity() {

    /**
     * Holds the consent state read from SharedPreferences under key_system_is_terms. The default
     * is 1, and 2 is stored once the user agrees, so any value other than 2 brings up the consent
     * dialog.
     */
    var termsFlag=0
    var mSchoolbag: Schoolbag?=null
    var mBooklibrary: Booklibrary?=null
    var mMy: My?=null
    /**
     * Taken when the activity is constructed and reused for every transaction in addFragment and
     * showFragment.
     */
    var ft: FragmentManager = supportFragmentManager
    /**
     * Filled by initFragments. Indexes 0, 1 and 2 match the library, schoolbag and my tabs used by
     * the navigation listener and showFragment.
     */
    private val fragmentList = ArrayList<Fragment>()
    var navigation: BottomNavigationView?=null
    var selectedItemId = 0
    /**
    * 浮动窗口
     */
    private var mFloatingWindow : FloatingWindow? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_main

    }

    override fun init() {
        navigation = findViewById(R.id.bottom_navigation_view)
        val colorStateList = resources.getColorStateList(R.color.navigation_menu_item_text_color)
        navigation?.itemTextColor = colorStateList
        navigation?.itemIconTintList  = null
        //add,replace,show,hide生命周期跟着变化
        navigation?.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        termsFlag = SharedPreferencesUtils.getParam(App.getContext(),
                "key_system_is_terms", 1) as Int
        if (termsFlag != 2){
            val chooseDialog  = this.context?.let { ChooseDialog(it, "用户隐私政策", "") }
            chooseDialog?.setTvLeftText("同意并进入")
            chooseDialog?.setTvRightText("退出应用")
            chooseDialog?.show()
            // The listener is attached after show(). This works because clicks can only arrive
            // once the dialog is on screen.
            chooseDialog?.setOnClickChoose(object : ChooseDialog.OnClickChoose{
                override fun leftClick() {
                    // Agreeing stores 2, so the next start skips the dialog. Refusing closes the
                    // activity without storing anything, so consent is asked again next time.
                    SharedPreferencesUtils.setParam(App.getContext(),
                        "key_system_is_terms", 2)
                    chooseDialog.dismiss()
                }

                override fun rightClick() {
                    chooseDialog.dismiss()
                    finish()
                }
            })
        }
    }

    override fun createPresenter() {
        initFragments()
        // fragmentList must be filled before index 0 is read, so initFragments runs first. The
        // library tab is then added and shown as the default.
        addFragment(fragmentList[0])//初始化后先置入fragment
        showFragment(0)//显示默认tab
        // This registration is paired with the unregister in onDestroy, so the @Subscriber methods
        // stop receiving events once the activity is destroyed.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy()

    }

    private fun initFragments(){
        mBooklibrary = Booklibrary()
        mSchoolbag = Schoolbag()
        mMy = My()
        fragmentList.add(mBooklibrary!!)
        fragmentList.add(mSchoolbag!!)
        fragmentList.add(mMy!!)

    }

    /**
     * 设置navigation item 事件
     */
    private val mOnNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Returning true makes the bar mark the item as selected. An unknown id falls
                // through to false and leaves the selection unchanged.
                when (item.itemId) {

                    R.id.navigation_booklibrary -> {
                        addFragment(fragmentList[0])
                        showFragment(0)
                        return true
                    }

                    R.id.navigation_schoolbag -> {
                        addFragment(fragmentList[1])
                        showFragment(1)
                        selectedItemId=navigation?.selectedItemId!!

                        return true
                    }
                    R.id.navigation_my -> {
                        addFragment(fragmentList[2])
                        showFragment(2)
                        return true
                    }
                }
                return false
            }
        }


    private fun addFragment( fragment :Fragment){
        // The isAdded check stops a tab from being added to the container a second time when it is
        // selected again. Fragments are created once and afterwards only shown or hidden.
        if(!fragment.isAdded ){
            ft.beginTransaction().add(R.id.container,fragment).commit()
        }
    }

    /**
     * Each fragment gets its own transaction. For index 1, this shows fragmentList[1] and hides
     * fragmentList[0] and fragmentList[2], so only one tab stays visible. An index outside 0..2
     * hides all three.
     */
    private fun showFragment(index :Int ){
        for(i in fragmentList.indices) {
            if(index==i ){
                ft.beginTransaction().show(fragmentList[index]).commit()
            }else {
                ft.beginTransaction().hide(fragmentList[i]).commit()

            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActivityCollector.getInstance().exitApp()
    }


    private var lastClickTime: Long = 0
    /**
     * Back presses are caught on ACTION_DOWN and consumed by returning true. The first press, or a
     * press more than 2000 ms after the recorded time, records the current time and shows a hint
     * toast. A press within that window, for example 1500 ms after the previous one, finishes the
     * activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        ///以下部分屏蔽返回键的功能
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (lastClickTime == 0L) {
                lastClickTime = System.currentTimeMillis()
                CommonUtil.showToast("再点一次退出程序！")
            } else if (System.currentTimeMillis() - lastClickTime > 2000) {
                lastClickTime = System.currentTimeMillis()
                CommonUtil.showToast("再点一次退出程序！")
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscriber
    fun setJump( removeBook :RemoveBook ) {
        // Setting selectedItemId on the bar runs the navigation listener just as a tap would, so
        // the schoolbag fragment is added and shown.
        navigation?.selectedItemId = R.id.navigation_schoolbag
    }

    @Subscriber
    fun logout(logoutEvent: LogoutEvent) {
        finish()

    }

    @Subscriber
    fun openVideo(viodeoEvent: ViodeoEvent) {
        // Passes the event's URL and file name to the video screen as extras.
        val intent =  Intent(App.getContext(), ViodeoActivityTo::class.java)
            intent.putExtra("videoUrl",viodeoEvent.videoUrl)
            intent.putExtra("videoFileName",viodeoEvent.videoFileName)
            startActivity(intent)
    }

    @Subscriber
    fun showFloatingVideo(viodeoFloatingEvent: ViodeoFloatingEvent) {
        // The floating window comes from a shared instance. It is given this activity along with
        // the event's URL, file name and playback position.
        mFloatingWindow  =  FloatingWindow.getInstance()
        mFloatingWindow?.showFloatingWindowView(
            this,
            viodeoFloatingEvent.videoUrl, viodeoFloatingEvent.videoFileName,
            viodeoFloatingEvent.CurrentPosition
        )
    }

    private fun initFloatView(mPath: String?, mVideoFileName: String?, mCurrentPositionWhenPlaying: Int): View {
        val rootView = layoutInflater.inflate(
            R.layout.view_floating_window,
            findViewById<ConstraintLayout>(R.id.container),
            false
        )
        val mThumbforeground = rootView.findViewById<ImageView>(R.id.thumb_floating_view)
        val videoView =  rootView.findViewById<VideoView>(R.id.video_view)
        rootView.findViewById<View>(R.id.close_floating_view)
            .setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    mFloatingWindow?.dismiss()
                }

            })
        rootView.findViewById<View>(R.id.back_floating_view)
            .setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    ToastUtils.showLong("返回前台页面");
                    var currentPosition = videoView.currentPosition
                    var intent = Intent(App.getContext(),ViodeoActivityTo::class.java)
                    intent.putExtra("CurrentPosition", currentPosition)
                    intent.putExtra("videoUrl", mPath)
                    intent.putExtra("videoFileName", mVideoFileName)
                    intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.getContext().startActivity(intent)
                    mFloatingWindow?.dismiss()
                }

            })

        videoView.setVideoPath(mPath)
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                mThumbforeground.visibility = View.GONE
            }
        })
        videoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                videoView.start()
            }
        })
        videoView.seekTo(mCurrentPositionWhenPlaying)
        videoView.start()
        return rootView
    }


}
