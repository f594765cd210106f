package com.obtanor.yunshangshu.epud.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.entity.epub.OpfData;
import com.obtanor.yunshangshu.epud.model.IReadContract;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.EpubUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  WebReadActivity
 */
public class ReadPresenter extends EpudBasePresenter<IReadContract.View> implements IReadContract.Presenter {

    private Disposable disposable;

    /**
     * Parses the OPF of the book unzipped under EPUB_SAVE_PATH/<file name of novelUrl> on the io
     * scheduler and delivers it on the main thread. Only the file name is used: the downloaded
     * zip itself may already be deleted.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getOpfData(String novelUrl) {
        Observable.fromCallable(() -> {
                    String unzipDir = Constant.EPUB_SAVE_PATH + File.separator + new File(novelUrl).getName();
                    return EpubUtils.parseOpf(EpubUtils.getOpfPath(unzipDir));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OpfData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so detachView can cancel a parse still running.
                        disposable = d;
                    }

                    @Override
                    public void onNext(OpfData opfData) {
                        try {
                            getView().getOpfDataSuccess(opfData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            getView().getOpfDataError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().getOpfDataError(e.getMessage());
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
