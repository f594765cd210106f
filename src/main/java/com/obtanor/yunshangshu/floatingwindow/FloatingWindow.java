/*
 * Keeps one draggable overlay window on screen through the system WindowManager, shared app-wide
 * by a lazily created singleton. Each show call first dismisses the current overlay, then stores
 * the new view, fresh layout params and the window manager in fields that dismiss and the drag
 * listener read later. The overlay is either a view the caller built or an inflated VideoView
 * player. That player loops its video, reports preparation to one registered listener, and has
 * close and back buttons; back reopens the full-screen player at the current position. setTopApp
 * separately brings this app's task to the front.
 */
package com.obtanor.yunshangshu.floatingwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.ui.video.ViodeoActivityTo;
import com.obtanor.yunshangshu.utils.ToastUtils;
import com.obtanor.yunshangshu.view.video.SampleCoverVideo;

import java.util.List;

public class FloatingWindow {
    //屏幕整个布局界面
    private WindowManager mWindowManager;
    /**
     * getParams builds a new object on every show, so each overlay starts at (100, 100); the drag
     * listener then edits x and y in place and pushes them back with updateViewLayout.
     */
    private WindowManager.LayoutParams mFloatParams;
    private View mShowView ;
    private FloatingWindow() {
    }

    /**
     * Holder-class idiom: the JVM creates the instance once, on the first call, and class
     * initialization guards against races between threads.
     */
    public static FloatingWindow getInstance() {
        return FloatingWindowClass.instance;
    }

    public void showFloatingWindowView(Context context , View view) {
        // A window still shown is removed first, as only one is kept.
        dismiss();
        mShowView = view ;
        // The service is fetched from the caller's context on each show, and dismiss later uses
        // whichever manager was stored last.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatParams = getParams();
        // The drag listener reads mFloatParams and mWindowManager, which are both set above before
        // any touch can arrive.
        mShowView.setOnTouchListener(new FloatViewMoveListener());
        // On API 23 and later, adding an overlay window needs the draw-over-other-apps permission;
        // without it addView throws.
        mWindowManager.addView(mShowView, mFloatParams);
    }

    /**
     * Builds a VideoView player that resumes at startPosition milliseconds, then shows it as an
     * overlay.
     */
    public void showFloatingWindowView(Activity activity , String url , String name , int startPosition){
        dismiss();
        // The player is built and starts loading before the window exists; the window is added a
        // few lines later with the same params as the view-based overload.
        mShowView = initFloatView(activity , url , name , startPosition);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mFloatParams = getParams();
        mShowView.setOnTouchListener(new FloatViewMoveListener());
        mWindowManager.addView(mShowView, mFloatParams);
    }

    //悬浮窗口播放器
    private View initFloatView(Context context , String url , String name , int startPosition){
        // The view is inflated without a parent; the window manager becomes its parent when
        // addView runs.
        View view = View.inflate(context, R.layout.view_floating_window, null);

        ImageView mThumb = view.findViewById(R.id.thumb_floating_view);
        // findViewById returns null if the inflated layout lacks one of these ids, and the setup
        // calls below would then throw.
        VideoView videoView = view.findViewById(R.id.video_view);
        //关闭
        View mClose = view.findViewById(R.id.close_floating_view);
        // Close only calls dismiss, which leaves the singleton ready for the next show.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //返回
        View mBack = view.findViewById(R.id.back_floating_view);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("返回前台页面");
                //获取当前视频播放时间
                int currentPosition = videoView.getCurrentPosition();
                //启动前台
                Intent intent = new Intent(App.getContext(), ViodeoActivityTo.class);
                // These three extras hand playback over to the full-screen screen: position in ms,
                // address and name; for example, a player at 42 s sends 42000.
                intent.putExtra("CurrentPosition" , currentPosition);
                intent.putExtra("videoUrl" , url);
                intent.putExtra("videoFileName" , name);
                // NEW_TASK is required because the launch uses the application context, which is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                dismiss();
            }
        });
        //设置播放地址
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //隐藏加载页面
                mThumb.setVisibility(View.GONE);
            }
        });

        // Restarting from onCompletion makes the overlay loop the video until it is closed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        // On preparation, this hides the loading thumbnail, then notifies the single listener set
        // through setOnPreparedListener, if there is one.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //隐藏加载页面
                mThumb.setVisibility(View.GONE);
                if(onFloatingPreparedListener != null){
                    onFloatingPreparedListener.onPrepared();
                }
            }
        });

        //从暂停开始播放
        videoView.seekTo( startPosition );
        // The seek is requested before start, so playback resumes at startPosition ms; 0 starts
        // from the beginning.
        videoView.start();
        return view;
    }

    private OrientationUtils orientationUtils;
    private View initFloatViewSampleCoverVideo(Activity activity , String url , String name , int startPosition){
        View view = View.inflate(activity, R.layout.view_floating_window, null);
        ImageView mThumb = view.findViewById(R.id.thumb_floating_view);
        SampleCoverVideo videoView = view.findViewById(R.id.video_view);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(activity, videoView);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        //初始化 seek
        videoView.setSeekOnStart(startPosition);
        //初始化设置视频播放路径
        videoView.setUp(url, true , "");
        //设置非wifi环境框
        videoView.setNeedShowWifiTip(false);

        videoView.getStartButton().performClick();

        videoView.getBackButton().setVisibility(View.GONE);
        // 全屏
        videoView.setIsTouchWigetFull(false);
        //不会显示底部虚拟按键
        videoView.setHideKey(false);
        videoView.setIsTouchWiget(false);
        videoView.setVideoAllCallBack(new GSYSampleCallBack(){
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if(onFloatingPreparedListener != null){
                    onFloatingPreparedListener.onPrepared();
                }
            }
        });

        //关闭
        View mClose = view.findViewById(R.id.close_floating_view);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.getCurrentPlayer().release();
                if (orientationUtils != null)
                    orientationUtils.releaseListener();
                dismiss();
            }
        });
        //返回
        View mBack = view.findViewById(R.id.back_floating_view);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("返回前台页面");
                int currentPosition = videoView.getCurrentPositionWhenPlaying();
                //启动前台
                Intent intent = new Intent(App.getContext(), ViodeoActivityTo.class);
                intent.putExtra("CurrentPosition" , currentPosition);
                intent.putExtra("videoUrl" , url);
                intent.putExtra("videoFileName" , name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                dismiss();
            }
        });

        return view;
    }

    /**
     * There is one listener for the singleton, kept across shows until replaced; when it is null,
     * no one is told.
     */
    OnFloatingPreparedListener onFloatingPreparedListener ;
    public interface OnFloatingPreparedListener{
        void onPrepared();
    }
    /**
     * The field is read when preparation finishes, not when the window is shown, so setting it
     * right after a show still works if the video has not prepared yet.
     */
    public void setOnPreparedListener(OnFloatingPreparedListener onPreparedListener){
        this.onFloatingPreparedListener = onPreparedListener;
    }

    /**
     * Geometry is fixed in pixels: 600 wide and 340 high, offset 100 right and 100 down from the
     * top-left corner because gravity is START|TOP.
     */
    private WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 26 and later need TYPE_APPLICATION_OVERLAY for app overlays instead of TYPE_PHONE;
        // older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        /**
         * FLAG_NOT_FOCUSABLE ： 不影响其他事件，只影响自身，不增加此参数，看不见home键,不可点击返回键
         * FLAG_NOT_TOUCH_MODAL ： 不影响其他事件，只影响自身，自身区域外事件由其底层View响应
         * FLAG_LAYOUT_IN_SCREEN ： 影响其他事件及自身，不增加此参数，输入法被窗口覆盖
         * */
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // 效果为背景透明
        params.format = PixelFormat.TRANSLUCENT;
        //窗口宽度
        params.width = 600;
        //窗口高度
        params.height = 340;
        //窗口对齐方式
        params.gravity = Gravity.START | Gravity.TOP;
        //窗口的x坐标
        params.x = 100;
        //窗口的y坐标

        params.y = 100;
        return params;
    }

    /**
     * Repeated calls do nothing after the first removal, because the view is then detached and the
     * guard returns early; the fields stay set until the next show overwrites them.
     */
    public void dismiss() {
        if (mWindowManager != null) {
            // isAttachedToWindow guards removeView, which throws for a view the manager does not
            // hold.
            if (mShowView == null || !mShowView.isAttachedToWindow()) {
                return;
            }
            mWindowManager.removeView(mShowView);
        }
    }

    /**
     * Drags the whole window by moving its x and y by the finger's raw screen movement between
     * events.
     */
    private class FloatViewMoveListener implements View.OnTouchListener {
        private int mTouchStartX;
        private int mTouchStartY;
        private int mStartX;
        private int mStartY;
        private boolean isMove;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    // This view-local start point is used only for the 5-pixel threshold that
                    // tells a drag from a tap.
                    mStartX = x;
                    mStartY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int mCurrentX = (int) event.getRawX();
                    int mCurrentY = (int) event.getRawY();
                    // Example: window x is 100 and the finger's raw x moves from 200 to 230, so x
                    // becomes 130; the start is then reset so the next move adds only its own
                    // delta.
                    mFloatParams.x = mFloatParams.x + mCurrentX - mTouchStartX;
                    mFloatParams.y = mFloatParams.y + mCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mShowView, mFloatParams);
                    mTouchStartX = mCurrentX;
                    mTouchStartY = mCurrentY;
                    // Once any move goes 5 pixels or more in x or y from the down point, isMove
                    // stays true until the next ACTION_DOWN.
                    if (Math.abs(x - mStartX) >= 5 || Math.abs(y - mStartY) >= 5) {
                        isMove = true;
                    }
                    break;
            }
            // Returning true consumes the event: after a drag the ACTION_UP also returns true, so
            // the view does not treat it as a click, while a tap returns false and lets the view
            // handle it.
            return isMove;
        }
    }

    /**
     * 把需要展示的 Element 调整到最上层
     */
    public void setTopApp(Context context) {
        // Nothing happens if the service is unavailable or no task of this package is found.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = null;
        if (activityManager != null) {
            // Looks at up to 100 tasks; on newer Android versions this call returns only the
            // caller's own tasks, which still covers the package match below.
            runningTaskInfoList = activityManager.getRunningTasks(100);
        }
        if (runningTaskInfoList != null) {
            for (ActivityManager.RunningTaskInfo appTask : runningTaskInfoList) {
                // The first task whose top activity belongs to this package is moved to the front;
                // moveTaskToFront needs the REORDER_TASKS permission.
                if (appTask.topActivity != null && appTask.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(appTask.id, 0);
                    return;
                }
            }
        }
    }

    // 静态内部类
    private static class FloatingWindowClass {
        /**
         * Created when FloatingWindowClass is first loaded, which happens only inside getInstance.
         */
        static FloatingWindow instance = new FloatingWindow();
    }
}
