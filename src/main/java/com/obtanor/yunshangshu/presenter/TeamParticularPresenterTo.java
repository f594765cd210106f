/*
 * Lists the members of a team group and removes a member, both described by a
 * SchoolGroupUserEntity and sent through DataManager. Each request runs on the IO scheduler with
 * view callbacks on the main thread. Status 0 sends data to setDelete or
 * setQuerySchoolTeamUsersTo, and any other status or an error goes to showError. Both requests
 * store their subscription in one shared field, which detachView disposes.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.TeamParticularContractTo;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.SchoolGroupUserEntity;
import com.obtanor.yunshangshu.vo.SchoolTeamUsersVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  TeamActivity 班组成员
 */
public class TeamParticularPresenterTo extends BasePresenter<TeamParticularContractTo.View> implements TeamParticularContractTo.Presenter {

    /**
     * Overwritten by both requests, so it refers to whichever of delete or querySchoolTeamUsersTo
     * started last.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    /**
     * The data source for both requests, stored as given.
     */
    public TeamParticularPresenterTo(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void delete(SchoolGroupUserEntity schoolGroupUserEntity) {
        // The same entity type drives both removal and listing. Its fields are passed through
        // without checks.
        dataManager.delete(schoolGroupUserEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        if (r.getStatus() == 0) {
                            // Status 0 passes the Boolean to setDelete. A non-zero status shows
                            // the server's error message.
                            getView().setDelete(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures arrive here. The message may be null and is
                        // shown as is.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void querySchoolTeamUsersTo(SchoolGroupUserEntity schoolGroupUserEntity) {
        // Returns one SchoolTeamUsersVo for the group instead of a list.
        dataManager.querySchoolTeamUsersTo(schoolGroupUserEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<SchoolTeamUsersVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<SchoolTeamUsersVo> r) {
                        if (r.getStatus() == 0) {
                            // For example, status 0 hands the returned SchoolTeamUsersVo to
                            // setQuerySchoolTeamUsersTo, while status 1 shows getErrorMsg.
                            getView().setQuerySchoolTeamUsersTo(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same failure path as delete: the exception message goes straight to
                        // showError.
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
        // Disposes the latest stored subscription if it is still active, so it stops calling back
        // after detach.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
