/*
 * Saves a study-time record and queries the accumulated study duration, both through DataManager.
 * The request runs on the IO scheduler and the view callbacks run on the main thread. The save
 * reports success with a no-argument view call, while the query passes its Integer payload to
 * setStudyDuration. Any non-zero status, or an error, shows a message, and both requests share one
 * Disposable that detachView cancels.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.SaveDurationContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.StudyRecordEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  Schoolbag 学习时长
 */
public class SaveDurationPresenter extends BasePresenter<SaveDurationContract.View> implements SaveDurationContract.Presenter {

    /**
     * Written by the onSubscribe of both requests, so it holds the subscription of whichever call
     * started most recently.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    /**
     * Stores the data source used by both requests, without checking it for null.
     */
    public SaveDurationPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * The save answers with a raw BaseResponse; only its status is read.
     */
    @SuppressLint("CheckResult")
    @Override
    public void studyDurationSave(StudyRecordEntity entity) {
        dataManager.studyDurationSave(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse r) {
                        // Status 0 is the only success case. No data reaches the view, so calling
                        // setStudyDurationSave is the whole success signal.
                        if (r.getStatus() == 0) {
                            getView().setStudyDurationSave();
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures land here. The message, possibly null, is
                        // passed to showError as is.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void studyDuration(StudyRecordEntity entity) {
        // Independent of studyDurationSave: nothing here orders the two requests, so their results
        // reach the view in whichever order the responses arrive.
        dataManager.studyDuration(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Integer> r) {
                        // For example, status 0 with data 120 calls setStudyDuration(120), and a
                        // non-zero status shows the server's error message instead.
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
        // Cancels only the stored subscription, meaning the latest of the two requests, if it is
        // still active.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
