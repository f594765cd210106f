/*
 * Loads two lists of school groups through DataManager: groupList and teacherGroupList. Both run
 * on the IO scheduler and call back on the main thread. Each list goes to its own view setter on
 * status 0, and any other status or an error shows a message. The two requests share one
 * Disposable field that detachView cancels.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.TeamContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.SchoolGroupVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  MyTeamActivity 我的班组
 */
public class TeamPresenter extends BasePresenter<TeamContract.View> implements TeamContract.Presenter {

    /**
     * Written by both list requests, so it holds only the subscription started most recently.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public TeamPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void groupList() {
        // Takes no arguments, so which groups are returned is decided by DataManager.
        dataManager.groupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<SchoolGroupVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<SchoolGroupVo>> r) {
                        if (r.getStatus() == 0) {
                            // Status 0 passes the list, possibly empty, to setGroupList. Any other
                            // status shows getErrorMsg.
                            getView().setGroupList(r.getData());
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
    public void teacherGroupList() {
        // Returns the same List<SchoolGroupVo> type as groupList but reports it to a separate
        // setter, so the view can keep the two lists apart.
        dataManager.teacherGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<SchoolGroupVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<SchoolGroupVo>> r) {
                        if (r.getStatus() == 0) {
                            // For example, status 0 with two groups calls setTeacherGroupList with
                            // those two, and a non-zero status shows the server message.
                            getView().setTeacherGroupList(r.getData());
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
            // Cancels the latest still-active list request, so its observer gets no events after
            // the view detaches.
            disposable.dispose();
        }
    }
}
