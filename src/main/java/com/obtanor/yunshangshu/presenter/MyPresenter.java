/*
 * Sends two account requests, logout and a study-duration query, through the injected DataManager.
 * The request runs on the RxJava IO scheduler and the view is called back on the Android main
 * thread. Each observer reads the response status: 0 hands the payload to the matching view
 * setter, while any other status, or a thrown error, goes to showError. Both requests store their
 * subscription in one shared field, and detachView cancels whichever request started last.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.MyContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.StudyRecordEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  My / ActivityConfig 我的
 */
public class MyPresenter extends BasePresenter<MyContract.View> implements MyContract.Presenter {

    /**
     * Shared by logout and studyDuration. Each onSubscribe overwrites it, so it refers to the most
     * recently started request.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    /**
     * All network work goes through this DataManager. It is stored as given, with no null check.
     */
    public MyPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void logout() {
        dataManager.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        // Status 0 is the only value treated as success. For example, a response
                        // with status 1 skips setLogout and shows its error message instead.
                        if (r.getStatus() == 0) {
                            getView().setLogout(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures arrive here instead of in onNext.
                        // Throwable.getMessage can be null, and whatever it returns goes to the
                        // view unchanged.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void studyDuration(StudyRecordEntity studyRecordEntity) {
        dataManager.studyDuration(studyRecordEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Integer> r) {
                        // Same rule as logout: status 0 sends the Integer payload to
                        // setStudyDuration, and any other status shows getErrorMsg.
                        if (r.getStatus() == 0) {
                            getView().setStudyDuration(r.getData());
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
        // The null check covers a detach before any request was made. Disposing stops the pending
        // observer from getting further events once the view is detached.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
