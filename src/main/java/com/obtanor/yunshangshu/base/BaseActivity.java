/*
 * Base for the app's activities. onCreate locks portrait, drops the title bar and inflates the
 * subclass layout. It then darkens the status-bar icons, registers the activity with
 * ActivityCollector, and calls createPresenter and init in that order. Subclasses supply
 * getLayoutId, createPresenter and init, and can call the status-bar helpers, which choose a route
 * by API level: a window colour on 21 and up, or an injected coloured view on older devices. One
 * loading-dialog field is shared by showLoading, disMissLoading and onDestroy.
 */
package com.obtanor.yunshangshu.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obtanor.clearbluecloudstudent.widget.LoadingDialog;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.ActivityCollector;
import com.obtanor.yunshangshu.utils.PixelSizeUtil;
import com.obtanor.yunshangshu.utils.StatusBarUtils;

/**
 * 基类 Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseContract.View {

    //上下文对象
    public BaseActivity context;

    /**
     * Holds only the dialog from the latest showLoading call; disMissLoading and onDestroy act on
     * this one.
     */
    private LoadingDialog loadingDialog;

    /**
     * supportRequestWindowFeature must come before setContentView, and createPresenter runs before
     * init so init can use the presenter. context is assigned after setContentView, so anything
     * that reads it, such as the status-bar colour helpers, must run from init or later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消手机横竖屏变化。
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //隐藏成标题栏的另外一种方法
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载布局
        setContentView(getLayoutId());
        //文字图标 （黑色）
        StatusBarUtils.statusBarLightMode(this);
        //当前Activty
        context = this;
        //将当前 Activity 加入到 Activity 管理栈中
        ActivityCollector.getInstance().addActivity(this);
        //创建presenter
        createPresenter();

        //初始化
        init();
    }

    /**
     * Returns the activity itself once onCreate has run; before that the field is still null.
     */
    public Context getcontext(){
        return context;
    }

    /**
     * On API 23 and up the bar turns white with dark icons. On 21 and 22 dark icons are not
     * available, so the bar gets transparent_black instead. Below 21 the colour is painted by an
     * injected view.
     */
    protected void setStatusBarWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarUpperAPI21(R.color.white);
            statusBarTextColorBlack();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(R.color.transparent_black);
        } else {
            setStatusBarUpperAPI19To20(R.color.transparent_black);
        }
    }

    /**
     * On KitKat and later the status bar turns translucent so content draws beneath it; older
     * devices get full screen instead.
     */
    protected void immerse() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 状态栏文本颜色黑色（必须在6.0版本之上）
     */
    public void statusBarTextColorBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
            // earlier are cleared here.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * Translucent status has to be cleared, or the window keeps the translucent bar instead of the
     * colour given to setStatusBarColor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarUpperAPI21(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(context, color));
    }


    /**
     * Fakes a coloured status bar on API 19 and 20. immerse lets content sit under the bar, a
     * bar-height view is inserted first in the content frame, and the layout root is pushed down
     * by the same height. Needs setContentView done first; with no child nothing is added. Each
     * call inserts another bar view.
     */
    private void setStatusBarUpperAPI19To20(int color) {
        immerse();
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        int statusBarHeight = PixelSizeUtil.getStatusHeight(context); //PixelSizeUtil存放着一系列关于像素的工具方法
        int statusColor = ContextCompat.getColor(context, color);

        // Taken before the insert. After addView at index 0 this layout root moves to index 1, but
        // the reference still points at it.
        View mContentChild = mContentView.getChildAt(0);
        if (mContentChild != null) {
            View statusView = new View(this);
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setBackgroundColor(statusColor);
            mContentView.addView(statusView, 0, mParams);

            // The content frame is a FrameLayout, so its children carry FrameLayout.LayoutParams.
            // The top margin equals the bar height, e.g. a 72 px bar puts the layout 72 px down.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
            lp.setMargins(0, statusBarHeight, 0, 0);
        }
    }


    /**
     * 绑定presenter
     */
    public abstract void createPresenter();

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * Does nothing here; subclasses override it to show errors.
     */
    @Override
    public void showError(String msg) {

    }


    /**
     * 获取LayoutId
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * Pairs with addActivity in onCreate, so the collector drops the activity once it is
     * destroyed. A loading dialog still shown is dismissed with its window.
     */
    @Override
    protected void onDestroy() {
        disMissLoading();
        super.onDestroy();
        //将 Activity 从 Activity 管理栈中移除
        ActivityCollector.getInstance().removeActivity(this);
    }

    protected void showLoading(Context context) {
        showLoading("加载中...",context);
    }

    /**
     * Builds a new dialog on every call and overwrites the field, so only the most recent dialog
     * can later be dismissed; the passed context owns the dialog.
     */
    protected void showLoading(String message, Context context) {

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setTvMessage(message);
        loadingDialog.show();
    }

    /**
     * With no dialog shown yet the field is null and the call does nothing.
     */
    protected void disMissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


}
