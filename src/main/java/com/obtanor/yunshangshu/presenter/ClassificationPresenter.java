/*
 * Loads category data: dictionary types under a parent id, the first page of materials filtered by
 * isFree and categoryId, and later pages of that same query. Each call subscribes a DataManager
 * observable on the io scheduler and reports on the main thread. Status 0 sends the data, plus
 * page info for materials, to a view setter. Other statuses show the response's error message, and
 * stream errors show the exception's message. The latest subscription is kept for detachView to
 * dispose.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.ClassificationContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.DictTypeVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  ActivityClassification 分类
 */
public class ClassificationPresenter extends BasePresenter<ClassificationContract.View> implements ClassificationContract.Presenter {

    /**
     * Overwritten by each request's onSubscribe, so it holds the most recently started
     * subscription.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public ClassificationPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void listAll(Integer parentId) {
        // parentId is passed to DataManager unchanged, null included.
        dataManager.listAll(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<DictTypeVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<DictTypeVo>> r) {
                        if (r.getStatus() == 0) {
                            // The list goes to the view only when status is 0; otherwise the
                            // server's message is shown.
                            getView().setlistAll(r.getData());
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

    /**
     * The first page: page 1 of the three-argument query.
     */
    @SuppressLint("CheckResult")
    @Override
    public void queryAppVoList(String isFree, String categoryId) {
        // Both material methods call the same three-argument DataManager query; only the page
        // source and the view setter differ.
        dataManager.queryAppVoList(isFree, categoryId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<MaterialVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<MaterialVo>> r) {
                        if (r.getStatus() == 0) {
                            getView().setQueryAppVoList(r.getData(), r.getPage());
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
    public void queryNextAppVoList(String isFree, String categoryId, Integer pageNum) {
        // pageNum comes from the caller, e.g. 2 for the page after the first.
        dataManager.queryAppVoList(isFree, categoryId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<MaterialVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<MaterialVo>> r) {
                        if (r.getStatus() == 0) {
                            // The next-page setter receives the list and the response's page data;
                            // a non-zero status goes to showError as elsewhere.
                            getView().setQueryNextAppVoList(r.getData(), r.getPage());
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
        // The null check covers a presenter that never started a request before being detached.
        super.detachView();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
