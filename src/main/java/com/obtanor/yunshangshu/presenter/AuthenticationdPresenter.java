/*
 * Sends a verification code through the injected DataManager and reports the outcome to the
 * attached view. The request runs on the io scheduler and its result is delivered on the main
 * thread. A response with status 0 hands its Boolean data to setAuthentication. Any other status,
 * or a stream error, goes to showError. The subscription is kept so detachView can dispose it.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.AuthenticationdContract;
import com.obtanor.yunshangshu.source.DataManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  AuthenticationActivity 认证
 */
public class AuthenticationdPresenter extends BasePresenter<AuthenticationdContract.View> implements AuthenticationdContract.Presenter {

    /**
     * Set in onSubscribe; detachView disposes it if it is still active.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public AuthenticationdPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void authentication(String verificationCode) {
        // subscribeOn moves the request off the main thread, and observeOn brings every callback
        // below back to it, where the view can be updated.
        dataManager.authentication(verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        // Status 0 is the only success value. For any other status the server's
                        // error message is shown and the data is ignored.
                        if (r.getStatus() == 0) {
                            getView().setAuthentication(r.getData());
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
