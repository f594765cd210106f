/*
 * Sends a scanned QR code string to the join-team request and reports the Boolean result to the
 * scanner view. The call runs on the IO scheduler and the callbacks run on the main thread. Status
 * 0 delivers the payload, and any other status or a thrown error shows a message.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.ScannerContract;
import com.obtanor.yunshangshu.source.DataManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  ScannerActivity 扫码加入班组
 */
public class ScannerPresenter extends BasePresenter<ScannerContract.View> implements ScannerContract.Presenter {

    /**
     * Holds the join request's subscription so detachView can cancel it. A second joinTeam call
     * replaces it.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public ScannerPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void joinTeam(String qrcode) {
        // The qrcode string is forwarded without a check, so an empty or null value reaches
        // DataManager as given.
        dataManager.joinTeam(qrcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        // Status 0 passes the Boolean payload to setJoinTeam. Any other status
                        // shows getErrorMsg.
                        if (r.getStatus() == 0) {
                            getView().setJoinTeam(r.getData());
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
        // Stops a join request that is still pending when the view detaches, so its observer gets
        // no further events.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
