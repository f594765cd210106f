/*
 * Sends profile changes through the DataManager. uploadFiles posts a multipart file together with
 * a bizType, and upload sends the head image, sex and name. Both requests run on the IO scheduler
 * and deliver on the main thread. A response with status 0 goes to the view's matching setter;
 * other statuses and thrown errors go to showError. Both subscriptions write to one shared
 * disposable field, and detachView disposes it after detaching the base view.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.UserMasgContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.UploadFiles;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

/**
 *  ActivityUserMasg 个人信息
 */
public class UserMasgPresenter extends BasePresenter<UserMasgContract.View> implements UserMasgContract.Presenter {

    /**
     * Shared by both requests, so it holds the Disposable of whichever request subscribed most
     * recently.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public UserMasgPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void uploadFiles(MultipartBody.Part file, String bizType) {
        // file is an already-built multipart part, for example from RequestFileUtil.uploadFile;
        // bizType is passed on unchanged.
        dataManager.uploadFiles(file, bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<UploadFiles>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites any Disposable stored by an earlier uploadFiles or upload
                        // call.
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<UploadFiles> r) {
                        if (r.getStatus() == 0) {
                            // On success the view receives the UploadFiles data carried by the
                            // response.
                            getView().setUploadFiles(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show the exception message rather than a
                        // server message.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The three strings go on in order as the profile call's headImage, sex and name.
     */
    @SuppressLint("CheckResult")
    @Override
    public void upload(String headImage, String sex, String name) {
        // Same threading as uploadFiles: the request runs on IO and the result arrives on the main
        // thread.
        dataManager.upload(headImage, sex, name)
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
                            // The Boolean in the response data is passed to the view as it is.
                            getView().setUpload(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the exception message through the same showError
                        // path as a non-zero status.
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
        // Cancels only the subscription currently stored in the field, which is the one started
        // last.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
