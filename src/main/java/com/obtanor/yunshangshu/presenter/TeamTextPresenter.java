/*
 * Fetches an exam test record through the DataManager and hands the result to the attached view.
 * queryExamTestRecord runs the request on the IO scheduler and delivers it on the main thread. A
 * response with status 0 goes to setQueryExamTestRecord; any other status, or a thrown error, goes
 * to showError. The subscription's Disposable is kept in a field so that detachView can cancel it
 * after detaching the base view.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.TeamTextContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.ExamRecordShowVo;
import com.obtanor.yunshangshu.vo.ExamSubmitRecordEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  TeamTextActivity 成员做题记录
 */
public class TeamTextPresenter extends BasePresenter<TeamTextContract.View> implements TeamTextContract.Presenter {

    /**
     * Holds the Disposable of the running query; onSubscribe sets it and detachView disposes it.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public TeamTextPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryExamTestRecord(ExamSubmitRecordEntity entity) {
        // Network work runs on Schedulers.io and the callbacks run on the Android main thread, so
        // the view methods below are called from the UI thread.
        dataManager.queryExamTestRecord(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ExamRecordShowVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<ExamRecordShowVo> r) {
                        // Status 0 marks success and the data goes to the view; any other status
                        // shows the server's error message instead.
                        if (r.getStatus() == 0) {
                            getView().setQueryExamTestRecord(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures end the stream here and show the exception
                        // message.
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
        // Disposing cancels a query still in flight, so its callbacks no longer reach a detached
        // view; the null check covers a detach that happens before any query was made.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
