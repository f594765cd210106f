package com.obtanor.yunshangshu.epud.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obtanor.yunshangshu.epud.presenter.EpudBasePresenter;

/**
 * 阅读器基类 Activity：加载布局，绑定 presenter，再初始化数据
 */
public abstract class EpubBaseAvtivity<P extends EpudBasePresenter> extends AppCompatActivity {

    /**
     * Null if getPresenter returns null.
     */
    protected P mPresenter;

    /**
     * Order: layout, then presenter attached, then initData, so initData can use both.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 布局 id
     */
    protected abstract int initView();

    protected abstract void initData();

    protected abstract P getPresenter();
}
