/*
 * Drives the login screens: password login, sending a message to a phone number, and registration.
 * Each one is a DataManager request that runs on the io scheduler and reports on the main thread.
 * A response with status 0 passes its data to the matching view setter. Any other status shows the
 * response's error message, and a stream error shows the exception's message. All three requests
 * share one subscription field, which detachView disposes.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.LongInContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.LoginSuccessVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  LongInActivity / VerificationCodeAvtivity 登录
 */
public class LongInPresenter extends BasePresenter<LongInContract.View> implements LongInContract.Presenter {

    /**
     * Each request's onSubscribe overwrites it, so it holds the subscription of the latest call.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    /**
     * The DataManager given here is the only source of the three requests.
     */
    public LongInPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void login(String phone, String password) {
        // Phone and password are passed as given; no checks happen before the request.
        dataManager.login(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginSuccessVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<LoginSuccessVo> r) {
                        // Only status 0 reaches setLogin; for any other status the response's
                        // error message is shown.
                        if (r.getStatus() == 0) {
                            getView().setLogin(r.getData());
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

    @SuppressLint("CheckResult")
    @Override
    public void sendMessage(String phone) {
        dataManager.sendMessage(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<String> r) {
                        if (r.getStatus() == 0) {
                            // The String data of the response goes to the view unchanged.
                            getView().setSendMessage(r.getData());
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

    @SuppressLint("CheckResult")
    @Override
    public void register(String phone, String password) {
        // Register has the same argument shape as login and returns the same LoginSuccessVo type.
        dataManager.register(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginSuccessVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<LoginSuccessVo> r) {
                        if (r.getStatus() == 0) {
                            // Same success rule as login, but the data goes to setRegister.
                            getView().setRegister(r.getData());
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
        // The null check covers a presenter detached before any request was made, and isDisposed
        // skips one already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
