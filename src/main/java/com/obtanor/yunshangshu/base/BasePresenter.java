/*
 * Holds the attached view between attachView and detachView; getView returns null before attaching
 * and after detaching, so callers check it before use.
 */
package com.obtanor.yunshangshu.base;

/**
 * 基类 Presenter：持有当前绑定的 View
 */
public abstract class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V> {

    private V view;

    @Override
    public void attachView(V v) {
        this.view = v;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
