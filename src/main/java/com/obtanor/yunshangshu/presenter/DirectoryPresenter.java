/*
 * Fetches a material's catalogue. The query entity is passed to DataManager, the request runs on
 * the io scheduler, and the result list arrives on the main thread. Status 0 sends the list to
 * setQueryMaterialCatalogueEntity, while any other status or a stream error goes to showError. The
 * subscription is kept so detachView can dispose it.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.DirectoryContract;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.entity.MaterialCatalogueEntity;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  ActivityBookDetails / DirectoryAvtivity 目录
 */
public class DirectoryPresenter extends BasePresenter<DirectoryContract.View> implements DirectoryContract.Presenter {

    /**
     * Set in onSubscribe; disposed in detachView if it is still active.
     */
    private Disposable disposable;
    private DataManager dataManager ;

    public DirectoryPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryMaterialCatalogueEntity(MaterialCatalogueEntity entity) {
        // The caller's entity is passed to DataManager as it is; the presenter neither reads nor
        // changes it.
        dataManager.queryMaterialCatalogueEntity(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<MaterialCatalogueVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResponse<List<MaterialCatalogueVo>> r) {
                        if (r.getStatus() == 0) {
                            // Reached only for status 0; any other status shows the response's
                            // error message.
                            getView().setQueryMaterialCatalogueEntity(r.getData());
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
            disposable.dispose();
        }
    }
}
