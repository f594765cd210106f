/*
 * Base for fragments that own a presenter of type P. onCreateView inflates the layout and calls
 * createPresenter. onViewCreated runs init, then fetches the presenter from getPresenter and
 * attaches this fragment; onDestroyView detaches it. After attaching, it checks the system
 * write-settings permission and opens the grant screen when the permission is missing. A single
 * loading-dialog field backs the show and dismiss helpers.
 */
package com.obtanor.yunshangshu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obtanor.clearbluecloudstudent.widget.LoadingDialog;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.epud.presenter.EpudBasePresenter;

/**
 * fragment基类 包涵 初始化 获取 fragment，初始化 presenter
 */
public abstract class EpudBaseFragment<P extends EpudBasePresenter> extends Fragment {

    public abstract int getLayoutId();

    public abstract void createPresenter();

    public abstract void init();

    /**
     * Null until getPresenter is called in onViewCreated, which happens after init, so init cannot
     * use it.
     */
    protected P mPresenter;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        createPresenter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // getPresenter is read only here; a null result skips the attach and, later, the detach.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

        // 没有修改系统设置的权限时跳转到授权页面
        if (!Settings.System.canWrite(App.getContext())){
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            startActivity(intent, savedInstanceState);
        }

    }

    /**
     * Pairs with attachView in onViewCreated, so the presenter lets go of the destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    protected abstract P getPresenter();

    public void showLoading(Context context) {
        showLoading("加载中...",context);
    }


    /**
     * 显示加载提示框
     *
     * @param message 信息
     */
    protected void showLoading(String message, Context context) {
        // A new dialog replaces the field each time, and only the latest one is dismissed.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setTvMessage(message);
        loadingDialog.show();
    }

    /**
     * 关闭加载提示框
     */
    protected void disMissLoading() {

        // Does nothing when showLoading was never called.
        if (loadingDialog!= null){
            loadingDialog.dismiss();
        }

    }

}
