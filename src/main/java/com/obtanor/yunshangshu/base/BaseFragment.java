/*
 * Base for the app's fragments. onAttach keeps the host context and hands it to CommonUtil.
 * onCreateView inflates the subclass layout, calls the onFragmentViewCreated hook and then
 * createPresenter, and onViewCreated finally calls init. It also shows a loading dialog through
 * mContext and offers two click-listener bases: one that throttles repeated clicks and one that
 * forwards every click.
 */
package com.obtanor.yunshangshu.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obtanor.clearbluecloudstudent.widget.LoadingDialog;
import com.obtanor.yunshangshu.utils.CommonUtil;

/**
 * fragment基类 包涵 初始化 获取 fragment，初始化 presenter
 */
public abstract class BaseFragment extends Fragment implements BaseContract.View {

    /**
     * Set in onCreateView to the inflated root; null before then.
     */
    public View view;

    /**
     * Assigned in onAttach, so it is null until the fragment is attached.
     */
    protected Context mContext;

    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void createPresenter();

    public abstract void init();

    public void onFragmentViewCreated() {
    }

    public void showLoadingView(int stringId) {
        showLoading(getString(stringId));
    }

    /**
     * 显示加载提示框
     */
    protected void showLoading() {
        showLoading("加载中...");
    }

    /**
     * 显示加载提示框
     *
     * @param message 信息
     */
    protected void showLoading(String message) {
        // Each call replaces the field, so disMissLoading closes only the most recent dialog.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTvMessage(message);
        loadingDialog.show();
    }

    /**
     * 关闭加载提示框
     */
    protected void disMissLoading() {
        // Requires a prior showLoading call, since the field is read without a null check.
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        // Logs with the concrete subclass's full class name as the tag.
        Log.e(this.getClass().getName(), msg);
    }

    public void showToast(String msg){
        CommonUtil.showToast(msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        CommonUtil.setAppContext(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(this.getLayoutId(), container, false);
        this.onFragmentViewCreated();
        //创建presenter
        this.createPresenter();
        return view;
    }

    /**
     * Drops clicks that come less than 1000 ms after the last accepted one. lastClickTime starts
     * at 0, so the first click always passes. E.g. after a click accepted at 5000, one at 5600 is
     * ignored (600 < 1000) and one at 6000 passes. Each listener instance keeps its own time.
     */
    public abstract class OnSingleClickListener implements View.OnClickListener {
        //两次点击按钮之间的点击间隔不能少于1000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        public abstract void onSingleClick(View view);

        @Override
        public void onClick(View view) {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime;
                onSingleClick(view);
            }
        }
    }

    /**
     * Passes every click straight to onMultiClick with no throttling.
     */
    public abstract class OnMultiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onMultiClick(view);
        }

        public abstract void onMultiClick(View view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the layout and presenter both exist when init starts.
        this.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
