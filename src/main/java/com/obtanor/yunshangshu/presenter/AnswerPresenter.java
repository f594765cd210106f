/*
 * Drives the answer screen with two server calls: loading the detail for a resource and saving a
 * submitted exam record. Both go through DataManager on the IO scheduler and report on the main
 * thread. There, status 0 sends the data to the matching view setter, while any other status, or
 * an error, calls showError. Each subscription joins one CompositeDisposable that detachView
 * clears.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.AnswerContract;
import com.obtanor.yunshangshu.entity.ResourceDetailEnttiy;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.ExamRecordRequestVo;
import com.obtanor.yunshangshu.vo.ExamResourceDetailVo;
import com.obtanor.yunshangshu.vo.ExamSubmitRecordVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  AnswerActivity
 */
public class AnswerPresenter extends BasePresenter<AnswerContract.View> implements AnswerContract.Presenter {
    /** Holds both requests, so detachView disposes each one still running. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Supplied by the constructor; every request goes through it.
     */
    private DataManager dataManager ;

    public AnswerPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryResourceDetailVoList(ResourceDetailEnttiy resourceDetailEnttiy) {
        dataManager.queryResourceDetailVoList( resourceDetailEnttiy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ExamResourceDetailVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added at subscribe time, so a detach during the
                        // request cancels it before any callback reaches the view.
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<ExamResourceDetailVo> response) {
                        // Only status 0 counts as success; any other value shows getErrorMsg
                        // instead of calling the setter.
                        if (response.getStatus() == 0) {
                            getView().setQueryResourceDetailVoList(response.getData());

                        } else {
                            getView().showError(response.getErrorMsg());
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
    public void saveExamRecordList(ExamRecordRequestVo examRecordRequestVo) {
        // Each call starts a separate request, so submitting twice sends two saves, and both
        // results reach the view.
        dataManager.saveExamRecordList( examRecordRequestVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ExamSubmitRecordVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<ExamSubmitRecordVo> response) {
                        if (response.getStatus() == 0) {
                            getView().setSaveExamRecordList(response.getData());
                        } else {
                            getView().showError(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save reports only the message; nothing is retried.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * clear, unlike dispose, leaves the container usable, so a presenter attached again can still
     * track new requests.
     */
    @Override
    public void detachView() {
        super.detachView();
        // Cancels every subscription still running.
        disposables.clear();
    }
}
