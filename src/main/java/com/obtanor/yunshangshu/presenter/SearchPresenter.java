/*
 * Runs keyword search with paging, loads stored search history and deletes history entries through
 * DataManager. Each request runs on the IO scheduler and calls back on the main thread. The first
 * search and later pages use the same searchAppVoList request but report to different view
 * setters, so the view can tell a first load from a further page by which setter is called. Status
 * 0 sends data to the view, and any other status or an error goes to showError. All four requests
 * share one Disposable field that detachView cancels.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.SearchContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.obtanor.yunshangshu.vo.SearchRecordEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  SearchActivity 搜索
 */
public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter {

    /**
     * Each of the four requests overwrites this in onSubscribe, so it holds only the most recently
     * started subscription.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    /**
     * Every request in this presenter goes through this DataManager. It is stored without a null
     * check.
     */
    public SearchPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void searchAppVoList(String keyword, Integer pageNum) {
        // keyword and pageNum are forwarded unchecked. A null pageNum or an empty keyword reaches
        // DataManager as given.
        dataManager.searchAppVoList(keyword, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<MaterialVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<MaterialVo>> r) {
                        // Along with the list, r.getPage() is passed so the view receives the
                        // paging data returned with this result. For example, status 0 with three
                        // items calls setSearchAppVoList with those items and that page value.
                        if (r.getStatus() == 0) {
                            getView().setSearchAppVoList(r.getData(), r.getPage());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures come here. The message, possibly null, is
                        // passed on unchanged.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same request as searchAppVoList; the result goes to the view's next-page setter.
     */
    @SuppressLint("CheckResult")
    @Override
    public void searchNextAppVoList(String keyword, Integer pageNum) {
        // Both search methods write the same disposable. If a next-page load starts while the
        // first search is pending, detachView can cancel only the newer one.
        dataManager.searchAppVoList(keyword, pageNum)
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
                            // The same status rule as the first search applies. Only the target
                            // setter differs, and it also receives r.getPage().
                            getView().setSearchNextAppVoList(r.getData(), r.getPage());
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
    public void querySearchlist(SearchRecordEntity entity) {
        // Loads search history as plain strings for the given SearchRecordEntity.
        dataManager.querySearchlist(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<String>> r) {
                        if (r.getStatus() == 0) {
                            // Status 0 passes the string list to setQuerySearchlist. Any other
                            // status shows getErrorMsg.
                            getView().setQuerySearchlist(r.getData());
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
    public void delete(SearchRecordEntity entity) {
        // Deletes history matching the entity. The Boolean payload is what the view receives on
        // success.
        dataManager.delete(entity)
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
                            // Status 0 sends the Boolean to setDelete. A non-zero status shows the
                            // server message instead.
                            getView().setDelete(r.getData());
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
        // The null check covers a detach before any request ran. Disposing stops the latest
        // pending request from reaching the view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
