/*
 * Sends an account and a new password to DataManager's updateReset request on the io scheduler and
 * reports back on the main thread. A response with status 0 passes its Boolean data to
 * setUpdateReset. Other statuses show the server's error message, and a stream error shows the
 * exception's message. detachView disposes the request if it is still running.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.ConfigAccountPasswordContract;
import com.obtanor.yunshangshu.source.DataManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  ActivityConfigAccountPassword 修改密码
 */
public class ConfigAccountPasswordPresenter extends BasePresenter<ConfigAccountPasswordContract.View> implements ConfigAccountPasswordContract.Presenter {

    /**
     * Stored in onSubscribe so detachView can cancel a pending request.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public ConfigAccountPasswordPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void updateReset(String account, String newPassword) {
        // Both strings are passed to DataManager as given.
        dataManager.updateReset(account, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        // The Boolean is forwarded only for status 0; any other status sends the
                        // response's error message instead.
                        if (r.getStatus() == 0) {
                            getView().setUpdateReset(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
