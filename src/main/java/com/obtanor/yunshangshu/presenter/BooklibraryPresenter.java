/*
 * Feeds the book library screen with two kinds of server data: advertising entries, and pages of
 * materials filtered by a use level type. Each method subscribes a DataManager observable on the
 * io scheduler and handles the response on the main thread. A response with status 0 passes its
 * data, plus page info for materials, to a view setter. Any other status shows the response's
 * error message, and a stream error shows the exception's message. All three requests store their
 * subscription in one field, which detachView disposes.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.BooklibraryContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.AdvertisingSpaceVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  Booklibrary 书库
 */
public class BooklibraryPresenter extends BasePresenter<BooklibraryContract.View> implements BooklibraryContract.Presenter {

    /**
     * Each request's onSubscribe writes its subscription here, replacing the previous one.
     * detachView disposes whatever is held at that moment.
     */
    private Disposable disposable;
    /**
     * Source of the three network observables; it is given in the constructor and never
     * reassigned.
     */
    private DataManager dataManager ;

    public BooklibraryPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * The three strings go on as the advertising call's position, platform and number.
     */
    @SuppressLint("CheckResult")
    @Override
    public void list(String position, String platform, String number) {
        // The request runs on the io scheduler, and onNext and onError run on the main thread, so
        // the view setters are called there.
        dataManager.list(position, platform, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<AdvertisingSpaceVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<AdvertisingSpaceVo>> r) {
                        // Only status 0 counts as success. Any other value sends getErrorMsg to
                        // showError instead of the list.
                        if (r.getStatus() == 0) {
                            getView().setList(r.getData());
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
    public void queryAppVoList(String useLevelType, Integer pageNum) {
        // pageNum is sent as given. The page info the view receives comes from the response, not
        // from this argument.
        dataManager.queryAppVoList(useLevelType, pageNum)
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
                            // The response's page data is passed together with the list in the
                            // same call.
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

    /**
     * Same request as queryAppVoList; the result goes to the view's next-page setter.
     */
    @SuppressLint("CheckResult")
    @Override
    public void nextQueryAppVoList(String useLevelType, Integer pageNum) {
        dataManager.queryAppVoList(useLevelType, pageNum)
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
                            // Handling matches queryAppVoList except for this setter. A non-zero
                            // status still goes to showError.
                            getView().setNextQueryAppVoList(r.getData(), r.getPage());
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
        // The null check covers a presenter that never started a request. isDisposed skips a
        // subscription that is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
