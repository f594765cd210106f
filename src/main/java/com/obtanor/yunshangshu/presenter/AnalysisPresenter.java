/*
 * Loads the answer analysis for an exam record through DataManager and hands the result to the
 * attached view. The request runs on the IO scheduler and its callbacks on the main thread, so the
 * view is only touched there. A status of 0 passes the data on, and any other status or a thrown
 * error goes to showError. detachView disposes the stored subscription.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.AnalysisContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.ExamAnswerAnalysis;
import com.obtanor.yunshangshu.vo.ExamRecordEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  AnalysisActivity, AnalysisActivityHead
 */
public class AnalysisPresenter extends BasePresenter<AnalysisContract.View> implements AnalysisContract.Presenter {

    /**
     * Holds only the subscription of the latest queryExamRecordList call; an earlier one is
     * overwritten.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public AnalysisPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryExamRecordList(ExamRecordEntity entity) {
        dataManager.queryExamRecordList( entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ExamAnswerAnalysis>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<ExamAnswerAnalysis> response) {
                        // Status 0 is the success code; for example, status 1 shows the server's
                        // error message instead of the data.
                        if (response.getStatus() == 0) {
                            getView().setQueryExamRecordList(response.getData());
                        } else {
                            getView().showError(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the stream end up here, and the view shows the exception's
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
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
