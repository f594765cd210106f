/*
 * Lets a service own a presenter that subclasses supply through getPresenter. The service attaches
 * itself to that presenter on create and again on every start command, and binding returns a
 * binder that exposes the running instance.
 */
package com.obtanor.yunshangshu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obtanor.yunshangshu.epud.presenter.EpudBasePresenter;

public abstract class BaseService<V extends EpudBasePresenter> extends Service {

    protected V mPresenter;

    protected BaseService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command asks getPresenter again and re-attaches, so a subclass that returns a
        // new object here replaces the presenter set up in onCreate.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BaseDownloadBinder();
    }

    protected abstract V getPresenter();

    class BaseDownloadBinder extends Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }
}
