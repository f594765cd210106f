/*
 * Loads the schoolbag's shopping-cart contents for a search record and deletes cart entries, both
 * through DataManager. The request runs on the IO scheduler and the view callbacks run on the main
 * thread. Status 0 sends the payload to the matching view setter, and any other status or an error
 * goes to showError. Both requests write the same Disposable field, and detachView cancels the one
 * it holds.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.SchoolbagContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.vo.SearchRecordEntity;
import com.obtanor.yunshangshu.vo.ShoppingCartVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 *  Schoolbag 书包
 */
public class SchoolbagPresenter extends BasePresenter<SchoolbagContract.View> implements SchoolbagContract.Presenter {

    /**
     * Overwritten by each request's onSubscribe, so it refers to the latest of deleteShopCart and
     * queryShoppingCartVoList.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    /**
     * The single data source for both requests. It is kept as passed in.
     */
    public SchoolbagPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void deleteShopCart(Map map) {
        // The raw Map is forwarded untyped. Its keys and values are whatever the caller built, and
        // they are not checked here.
        dataManager.deleteShopCart(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<Boolean> r) {
                        // Status 0 passes the Boolean payload to setDeleteShopCart. Any other
                        // status shows the server's error message.
                        if (r.getStatus() == 0) {
                            getView().setDeleteShopCart(r.getData());
                        } else {
                            getView().showError(r.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures before a response is parsed arrive here. The exception message,
                        // which may be null, is shown directly.
                        getView().showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryShoppingCartVoList(SearchRecordEntity entity) {
        // Query results come back as a single ShoppingCartVo object, not as a list.
        dataManager.queryShoppingCartVoList(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ShoppingCartVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<ShoppingCartVo> r) {
                        // For example, status 0 hands the returned ShoppingCartVo to
                        // setQueryShoppingCartVoList, while status 1 shows getErrorMsg and leaves
                        // the view's cart untouched.
                        if (r.getStatus() == 0) {
                            getView().setQueryShoppingCartVoList(r.getData());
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
        // Cancels the stored subscription if it is still active, so that request's observer
        // receives nothing after detach.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
