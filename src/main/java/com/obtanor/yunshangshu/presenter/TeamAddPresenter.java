/*
 * Submits a new team group built from a SchoolTeamGroupEntity through DataManager and reports the
 * Boolean result to the view. The request runs on the IO scheduler and the callbacks run on the
 * main thread. Status 0 passes the payload to setSchoolteamgroupSave, and any other status or an
 * error shows a message.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.TeamAddContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.SchoolTeamGroupEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  TeamAddActivity 创建班组
 */
public class TeamAddPresenter extends BasePresenter<TeamAddContract.View> implements TeamAddContract.Presenter {

    /**
     * Set in onSubscribe. A repeated save replaces it, so only the latest save can be cancelled.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public TeamAddPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void schoolteamgroupSave(SchoolTeamGroupEntity entity) {
        // The entity is forwarded as given, with no validation here.
        dataManager.schoolteamgroupSave(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        // Status 0 is the only success value. For example, status 0 with data true
                        // calls setSchoolteamgroupSave(true), and any other status shows
                        // getErrorMsg.
                        if (r.getStatus() == 0) {
                            getView().setSchoolteamgroupSave(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised before a response is parsed come here, and their message
                        // is shown directly.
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
        // Cancels a save still in flight when the view detaches.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
