/*
 * Holds the single view a presenter reports to. getView returns null before attachView and after
 * detachView.
 */
package com.obtanor.yunshangshu.epud.presenter;

/**
 * 阅读器和书架的基类 Presenter：持有当前绑定的 View（Activity、Fragment 或 Service）
 */
public abstract class EpudBasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
