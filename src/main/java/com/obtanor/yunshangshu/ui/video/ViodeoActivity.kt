/*
 * Plays one fixed video in a SampleCoverVideo player, jumps straight into full screen, and on the
 * player's back button can hand playback to a floating overlay window. createPresenter creates
 * orientationUtils, configures the player and registers the callbacks that set isPlay. init
 * dereferences orientationUtils with !!, so it needs to run after createPresenter. The lifecycle
 * overrides pause, resume and release the current player, and onConfigurationChanged forwards
 * rotations only while isPlay is true and isPause is false. When overlay permission is missing,
 * the system settings screen is opened, and onActivityResult shows the floating window once
 * permission is granted.
 */
package com.obtanor.yunshangshu.ui.video

import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.floatingwindow.FloatingWindow
import com.obtanor.yunshangshu.utils.LogUtils
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.video.SampleCoverVideo

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ViodeoActivity : BaseActivity() {
    /**
     * Matches the overlay settings result in onActivityResult against the request started in
     * requestOverlayPermission.
     */
    private val REQUEST_OVERLAY_CODE = 1
    /**
     * Kept so that the close button inside the floating view dismisses the same window that
     * showFloatingWindow opened.
     */
    private var mFloatingWindow: FloatingWindow? = null
    /**
     * Set true in onPause and false in onResume. Together with isPlay, it decides whether
     * onConfigurationChanged passes a rotation on to the player.
     */
    private var isPause = false
    override fun createPresenter() {
        orientationUtils = OrientationUtils(this, findViewById<SampleCoverVideo>(R.id.sample_cover_video))
        // Rotation that follows the sensor starts disabled. onPrepared disables it again, and the
        // lock listener toggles it afterwards.
        orientationUtils!!.setEnable(false)
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).setIsTouchWiget(true)
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isRotateViewAuto = false
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isLockLand = true
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isStartAfterPrepared = true
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isAutoFullWithSize = true
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isShowFullAnimation = true
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isNeedLockFull = true
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).setNeedShowWifiTip(false)

        // The second argument turns on caching while playing, and the title is left empty.
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).setUp(
            "http://media.example/wps/wp-content/uploads/2017/05/2017-05-03_13-02-41.mp4",
            true, ""
        )
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                orientationUtils!!.setEnable(false)
                // isPlay becomes true only here and is never reset, so rotations before the first
                // successful prepare are ignored.
                isPlay = true
                LogUtils.e("加载成功")
            }

            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                super.onStartPrepared(url, *objects)
                LogUtils.e("开始加载")
            }

            override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                if (orientationUtils != null) {
                    orientationUtils!!.backToProtVideo()
                }
                ToastUtils.showLong("退出全屏，")
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
                ToastUtils.showLong("点击了开始按键播放")
            }

            override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                super.onClickStopFullscreen(url, *objects)
                ToastUtils.showLong("点击了全屏播放状态下的开始按键-")
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
            }
        })
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).setLockClickListener(object : LockClickListener {
            override fun onClick(view: View?, isLock: Boolean) {
                if (orientationUtils != null) {
                    // Locking the player turns rotation handling off, and unlocking turns it back
                    // on.
                    orientationUtils!!.isEnable = !isLock
                }
            }
        })
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).fullscreenButton.setOnClickListener {
            // The orientation is resolved first, then the player enters window full screen with
            // the action bar and status bar hidden.
            orientationUtils!!.resolveByClick()
            findViewById<SampleCoverVideo>(R.id.sample_cover_video).startWindowFullscreen(this, true, true)
        }
        if (window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun init() {
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).backButton.setOnClickListener {
            // A false result means overlays are already allowed, or the device is below Android M,
            // so the window opens at once. A true result means the settings screen was launched,
            // the toast is shown, and onActivityResult takes over.
            if (!requestOverlayPermission()) {
                showFloatingWindow()
            } else {
                ToastUtils.showLong("请开启悬浮窗权限")
            }

        }
        // Throws if orientationUtils has not yet been created by createPresenter.
        orientationUtils!!.resolveByClick()
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).startWindowFullscreen(this, true, true)
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).isStartAfterPrepared = true
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).setPlayPosition(40)


    }

    // 需要判断当前界面是否是 全屏 ，全屏情况按返回需要先退出全屏再点击返回才会退出当前界面
    override fun onBackPressed() {
        // The orientation reset runs on every back press, including the one that finally leaves
        // the activity.
        if (orientationUtils != null) {
            orientationUtils!!.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // The player is paused before the superclass call, and isPause is updated only after it.
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    // 退出界面销毁播放
    override fun onDestroy() {
        super.onDestroy()
        // The player is released after the superclass call, and the orientation listener is
        // released after the player.
        findViewById<SampleCoverVideo>(R.id.sample_cover_video).currentPlayer.release()
        if (orientationUtils != null) {
            orientationUtils!!.releaseListener()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Passing orientationUtils lets the player switch its full-screen state to match the
            // new orientation.
            findViewById<SampleCoverVideo>(R.id.sample_cover_video).onConfigurationChanged(
                this,
                newConfig,
                orientationUtils,
                true,
                true
            )
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_viodeo
    }

    /**
     * Returns true only on API 23 or higher when overlay drawing is not yet allowed, after
     * launching the permission settings for this package. In every other case it returns false,
     * meaning no request was needed.
     */
    fun requestOverlayPermission(): Boolean {

        //请求悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.packageName)
                )
                startActivityForResult(intent, REQUEST_OVERLAY_CODE)
                return true
            }
        }
        return false
    }

    /**
     * 显示悬浮窗
     */
    private fun showFloatingWindow() {
        // Each call inflates a fresh view and shows it through the FloatingWindow instance.
        mFloatingWindow = FloatingWindow.getInstance()
        val floatView = initFloatView()
        mFloatingWindow!!.showFloatingWindowView(this, floatView)
    }


    /**
     * 初始化在悬浮窗显示的View
     */
    private fun initFloatView(): View {
        val view = View.inflate(this, R.layout.view_floating_window, null)
        // 初始化点击事件
        val mThumb = view.findViewById<ImageView>(R.id.thumb_floating_view)
        val close =
            view.findViewById<View>(R.id.close_floating_view)
        // The null check covers a tap arriving when the window field has not been set.
        close.setOnClickListener(View.OnClickListener { if (mFloatingWindow != null) mFloatingWindow!!.dismiss() })
        val back =
            view.findViewById<View>(R.id.back_floating_view)
        back.setOnClickListener(View.OnClickListener {
        })
        // 初始化VideoView
        val mVideoView = view.findViewById<VideoView>(R.id.video_view)
        mVideoView.setVideoPath("http://media.example/wps/wp-content/uploads/2017/05/2017-05-03_13-02-41.mp4")
        // The thumbnail stays visible until the VideoView has prepared the stream.
        mVideoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { mThumb.setVisibility(View.GONE) })
        // Restarting on completion makes the floating copy loop.
        mVideoView.setOnCompletionListener(MediaPlayer.OnCompletionListener { mVideoView.start() })
        // The main player's position in milliseconds is cut to Int for seekTo, so the floating
        // copy picks up where the player was: 65000 ms seeks to 65 seconds.
        val position = findViewById<SampleCoverVideo>(R.id.sample_cover_video).currentPositionWhenPlaying.toInt()
        mVideoView.seekTo(position)
        mVideoView.start()
        // 返回悬浮窗的View
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. The SDK check is repeated because canDrawOverlays
        // exists only from API 23.
        if (requestCode == REQUEST_OVERLAY_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    showFloatingWindow()
                } else {
                    Toast.makeText(this, "获取悬浮窗权限失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private var isPlay = false
    /**
     * Created in createPresenter and read with !! in several places, so any path that runs before
     * it is set throws.
     */
    private var orientationUtils: OrientationUtils? = null
}
