/*
 * Downloads a file through DataManager and saves it locally. The blocking Retrofit call and the
 * file write both run inside fromCallable on the io scheduler. The saved path, or any thrown
 * exception, is delivered on the main thread to setDownloadFile or to showError. type plays no
 * part in the download and is handed back to the view unchanged.
 */
package com.obtanor.yunshangshu.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obtanor.yunshangshu.base.BasePresenter;
import com.obtanor.yunshangshu.contract.DownloadFileContract;
import com.obtanor.yunshangshu.source.DataManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 *  Schoolbag 下载电子书
 */
public class DownloadFilePresenter extends BasePresenter<DownloadFileContract.View> implements DownloadFileContract.Presenter {

    private Disposable disposable;
    private DataManager dataManager ;
    private Context context;

    public DownloadFilePresenter(DataManager dataManager, Context context) {
        this.dataManager = dataManager;
        this.context = context;
    }

    /**
     * Runs the download on the io scheduler and writes the body into the app's external files
     * directory under the url's last path segment; the view gets that local path and the type.
     */
    @SuppressLint("CheckResult")
    @Override
    public void downloadFile(String path, String type) {
        Observable.fromCallable(() -> {
                    // execute is the blocking Retrofit call; here it runs on an io thread, not the
                    // main thread.
                    Response<ResponseBody> response = dataManager.download(path).execute();
                    // A non-2xx status or a missing body becomes an IOException carrying the HTTP
                    // code, e.g. 404, which ends in showError.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("下载失败：" + response.code());
                    }
                    // The name is the text after the last slash, e.g. a/b/book.epub gives
                    // book.epub. With no slash, lastIndexOf returns -1 and the whole path is used.
                    // An existing file with that name is overwritten.
                    File file = new File(context.getExternalFilesDir(null), path.substring(path.lastIndexOf("/") + 1));
                    // try-with-resources closes both streams even when a read or a write throws.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        // Copies in chunks of up to 8192 bytes. read returns -1 at end of stream
                        // and may fill fewer bytes than the buffer holds, so only len bytes are
                        // written.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    return file.getPath();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                    @Override
                    public void onNext(String localPath) {
                        getView().setDownloadFile(localPath, type);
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
