/*
 * Feeds the book details screen from five DataManager calls: the book itself, three catalogue
 * lists and an add-to-cart action. Each call subscribes on the IO scheduler, observes on the main
 * thread and maps the response the same way. Status 0 hands getData to one view setter, while any
 * other status or an error calls showError. The three catalogue methods send the same request type
 * and differ only in which setter receives the list, so the entity the caller passes decides what
 * is fetched. Every subscription joins one CompositeDisposable that detachView clears.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.BookDetailsContract;
import com.obtanor.yunshangshu.entity.ResourceCatalogueEntity;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.MaterialItemVo;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  BookDetailsActivity 书籍详情
 */
public class BookDetailsPresenter extends BasePresenter<BookDetailsContract.View> implements BookDetailsContract.Presenter {
    /**
     * Holds all five requests, so detachView disposes every one still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set once by the constructor and shared by all five requests.
     */
    private DataManager dataManager ;

    public BookDetailsPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void infoBook(String id) {
        // The id is passed through unchanged, and the response carries one MaterialVo.
        dataManager.infoBook( id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<MaterialVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<MaterialVo> response) {
                        if (response.getStatus() == 0) {
                            // For example, status 0 calls setInfoBook with the data, while status
                            // 2 shows the error message and skips setInfoBook.
                            getView().setInfoBook(response.getData());
                        } else {
                            getView().showError(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the stream reach the view as the exception's message, which
                        // Throwable allows to be null.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @SuppressLint("CheckResult")
    @Override
    public void queryResourceCatalogueVoListCourse(ResourceCatalogueEntity resourceCatalogueEntity) {
        // The course, paper and explain lists share this request; the result is routed by which of
        // the three methods was called, not by anything in the response.
        dataManager.queryResourceCatalogueVoList( resourceCatalogueEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<ResourceCatalogueVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each of the three list requests adds its own subscription, so they can
                        // all run at once without one cancelling another.
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<List<ResourceCatalogueVo>> response) {
                        if (response.getStatus() == 0) {
                            // The list goes to the course setter as received, with no filtering or
                            // sorting.
                            getView().setQueryResourceCatalogueVoListCourse(response.getData());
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
    public void queryResourceCatalogueVoListPaper(ResourceCatalogueEntity resourceCatalogueEntity) {
        // This is the same request as the course list; only the entity the caller passes in
        // differs.
        dataManager.queryResourceCatalogueVoList( resourceCatalogueEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<ResourceCatalogueVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<List<ResourceCatalogueVo>> response) {
                        if (response.getStatus() == 0) {
                            // Routed to the paper setter; a concurrent course call never lands
                            // here, because each call has its own observer.
                            getView().setQueryResourceCatalogueVoListPaper(response.getData());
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
    public void queryResourceCatalogueVoListExplain(ResourceCatalogueEntity resourceCatalogueEntity) {
        // The same request again, with the result going to the explain setter.
        dataManager.queryResourceCatalogueVoList( resourceCatalogueEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<ResourceCatalogueVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<List<ResourceCatalogueVo>> response) {
                        if (response.getStatus() == 0) {
                            // An empty list with status 0 still reaches the setter; only a
                            // non-zero status is treated as a failure.
                            getView().setQueryResourceCatalogueVoListExplain(response.getData());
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
    public void addToCart(MaterialItemVo materialItemVo) {
        // Sends the item to add to the cart, and the response carries only a Boolean.
        dataManager.addToCart( materialItemVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> response) {
                        if (response.getStatus() == 0) {
                            // The Boolean from the server is passed on as it is, even when false;
                            // only a non-zero status counts as an error.
                            getView().setAddToCart(response.getData());
                        } else {
                            getView().showError(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed add-to-cart request shows the message, and the request is not
                        // retried.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * clear keeps the container open, so requests made after a re-attach are still tracked and
     * cancelled on the next detach.
     */
    @Override
    public void detachView() {
        super.detachView();
        // Disposing stops every view callback after the view detaches.
        disposables.clear();
    }
}
