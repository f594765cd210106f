/*
 * Plays a video full screen, starting at once from the URL and start position passed in the
 * launching Intent. Pressing the player's back button first checks the overlay permission, and if
 * it is missing opens the system settings screen; onActivityResult checks again when the user
 * comes back. When the permission is held, the screen posts a ViodeoFloatingEvent over EventBus
 * with the URL, the file name and the current position. It finishes only after the FloatingWindow
 * singleton reports it is prepared. EventBus registration in onCreate is paired with
 * unregistration in onDestroy, which also releases the player.
 */
package com.obtanor.yunshangshu.ui.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.event.ViodeoFloatingEvent;
import com.obtanor.yunshangshu.floatingwindow.FloatingWindow;
import com.obtanor.yunshangshu.utils.ToastUtils;

import org.simple.eventbus.EventBus;

public class ViodeoActivityTo extends AppCompatActivity {

    private StandardGSYVideoPlayer gsyVideoPlayer;
    private View view;
    private String videoUrl;
    private String videoFileName;
    private FloatingWindow mFloatingWindow;
    private OrientationUtils orientationUtils;
    private Boolean isPlay = false;
    private Boolean isPause = isPlay;
    /**
     * Request code used to start the overlay settings screen; onActivityResult compares against it
     * to recognise that return.
     */
    private int REQUEST_OVERLAY_CODE = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viodeo);

        //注册EventBus
        EventBus.getDefault().register(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

//接收上个界面的数据

        int startPosition = getIntent().getIntExtra("CurrentPosition", 0);
        // Both extras may be absent and then come back null; the URL gets a fallback below, but a
        // null file name is forwarded as is in the event.
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoFileName = getIntent().getStringExtra("videoFileName");

        gsyVideoPlayer = findViewById(R.id.viedoView);
        //如果链接为空则填充默认视频
        if (videoUrl == null) {
            videoUrl = "https://media.example/publish/884252780343348493.mp4";
        }
        orientationUtils = new OrientationUtils(this, gsyVideoPlayer);

        //关闭自动旋转
        orientationUtils.setEnable(false);
        // Seek target is set before setUp and the automatic start, so playback resumes where the
        // caller left off; a missing "CurrentPosition" extra gives 0, which starts from the
        // beginning.
        gsyVideoPlayer.setSeekOnStart(startPosition);

        gsyVideoPlayer.setUp(videoUrl, true, "");
        // Turning off the Wi-Fi tip keeps a prompt from blocking the programmatic start on the
        // next line.
        gsyVideoPlayer.setNeedShowWifiTip(false);
        gsyVideoPlayer.getStartButton().performClick();


        // Instead of leaving, the back button moves playback into the floating window.
        gsyVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回键操作
                if (requestOverlayPermission()) {
                    // Permission was missing and the settings screen is open; this screen stays, so
                    // onActivityResult shows the floating window once it is granted.
                    ToastUtils.showLong("请开启悬浮窗权限");
                    return;
                }
                // 发送EventBus消息
                showFloatingWindow();


                // This new instance replaces the field, so it is the one onDestroy releases.
                orientationUtils = new OrientationUtils(ViodeoActivityTo.this, gsyVideoPlayer);
                // 切换屏幕方向
                orientationUtils.resolveByClick();


            }
        });


    }

    /**
     * Returns true only on API 23 and above when overlays are not yet allowed, after launching the
     * settings screen; false means the floating window can be shown now, since older versions need
     * no runtime grant.
     */
    private Boolean requestOverlayPermission() {
        // 检测悬浮窗权限，若无则请求


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // The "package:" URI opens the settings entry for this app specifically.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_CODE);


                return true;
            } else {

                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_OVERLAY_CODE) {

            // resultCode is ignored and the permission is read again directly, because that is
            // what decides whether the window can be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    // 授权成功，启动悬浮窗口
                    showFloatingWindow();
                } else {
                    // 授权失败，弹出提示信息
                    Toast.makeText(this, "获取悬浮窗权限失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showFloatingWindow() {

        // 显示悬浮窗口

        mFloatingWindow = FloatingWindow.getInstance();

        //定义事件
        ViodeoFloatingEvent viodeoFloatingEvent = new ViodeoFloatingEvent();
        viodeoFloatingEvent.videoUrl = videoUrl;
        viodeoFloatingEvent.videoFileName = videoFileName;
        // Position is sampled at posting time so the floating player can continue from the same
        // point.
        viodeoFloatingEvent.CurrentPosition = gsyVideoPlayer.getCurrentPositionWhenPlaying();
        EventBus.getDefault().post(viodeoFloatingEvent);

        // Finishing is deferred until FloatingWindow calls onPrepared; if that callback never
        // comes, this screen stays open.
        mFloatingWindow.setOnPreparedListener(new FloatingWindow.OnFloatingPreparedListener() {
            @Override
            public void onPrepared() {

finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here, after any handoff to the floating window.
        gsyVideoPlayer.getCurrentPlayer().release();
        // Guarded because orientationUtils is a field that can be null if onCreate did not reach
        // its construction.
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

}
