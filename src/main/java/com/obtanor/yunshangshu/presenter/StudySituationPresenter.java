/*
 * Loads the list of exam and test records for the study-situation view through DataManager. The
 * request runs on the IO scheduler and delivers results on the main thread. Status 0 passes the
 * list to setQueryExamTestList, and any other status or an error shows a message through
 * showError.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.StudySituationContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.ExamTestRecordVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  StudySituationActivity 学习情况
 */
public class StudySituationPresenter extends BasePresenter<StudySituationContract.View> implements StudySituationContract.Presenter {

    /**
     * Holds the subscription of the latest queryExamTestList call so detachView can cancel it.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public StudySituationPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryExamTestList() {
        // Takes no arguments, so whatever selects the records is decided inside DataManager.
        dataManager.queryExamTestList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<ExamTestRecordVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<ExamTestRecordVo>> r) {
                        // For example, status 0 with an empty list still calls
                        // setQueryExamTestList with that empty list. Only a non-zero status leads
                        // to showError.
                        if (r.getStatus() == 0) {
                            getView().setQueryExamTestList(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receives failures that produce no parsed response. Their message,
                        // possibly null, goes to showError unchanged.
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
        // Disposes a still-running query on detach so its observer gets no further events.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
