/*
 * Backs the bookshelf view with two operations. One lists the books stored in the local database.
 * The other unpacks a downloaded epub and parses its OPF package file. queryAllBook runs
 * synchronously on the calling thread, while unZipEpub runs on the io scheduler and answers on the
 * main thread. Results reach the view through getView, so a view must be attached before either
 * call. Every unzip subscription is collected in one container, which detachView clears.
 */
package com.obtanor.yunshangshu.epud.presenter;

import android.annotation.SuppressLint;

import com.obtanor.yunshangshu.db.DatabaseManager;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.entity.epub.OpfData;
import com.obtanor.yunshangshu.epud.constract.IBookshelfContract;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.EpubUtils;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  Schoolbag, BookDownloadService, EpubBooksActivity
 */
public class BookshelfPresenter extends EpudBasePresenter<IBookshelfContract.View> implements IBookshelfContract.Presenter {

    /**
     * Holds one Disposable per unZipEpub call, so several unzips in flight can all be cancelled
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Every stored book; an empty shelf goes to queryAllBookError.
     */
    @Override
    public void queryAllBook() {
        List<BookshelfNovelDbData> list = DatabaseManager.getInstance().queryAllBookshelfNovel();
        // A null result and an empty list are treated alike: both go to the error callback with
        // the empty-shelf message.
        if (list != null && list.size() > 0) {
            getView().queryAllBookSuccess(list);
        } else {
            getView().queryAllBookError("书架上还没有书");
        }
    }

    /**
     * Unzips the epub at filePath to EPUB_SAVE_PATH/<file name> on the io scheduler (an existing
     * folder is reused as it is), parses its OPF and delivers the result on the main thread.
     */
    @SuppressLint("CheckResult")
    @Override
    public void unZipEpub(String filePath) {
        Observable.fromCallable(() -> {
                    String savePath = Constant.EPUB_SAVE_PATH + File.separator + new File(filePath).getName();
                    // The folder is named after the epub file, e.g. /x/book.epub unzips to
                    // EPUB_SAVE_PATH/book.epub, so a second call for the same file skips straight
                    // to parsing.
                    if (!new File(savePath).exists()) {
                        try {
                            EpubUtils.unZip(filePath, savePath);
                        } catch (IOException e) {
                            // Wrapping keeps the cause while giving the view a readable message.
                            // fromCallable delivers the thrown checked exception to onError.
                            throw new IOException("解压失败，可能文件被加密", e);
                        }
                    }
                    try {
                        // getOpfPath locates the OPF inside the unzipped folder and parseOpf reads
                        // it. XML and I/O failures are rewrapped with distinct messages, and any
                        // other exception reaches onError unchanged.
                        return EpubUtils.parseOpf(EpubUtils.getOpfPath(savePath));
                    } catch (XmlPullParserException e) {
                        throw new IOException("解压失败，Xml 解析出错", e);
                    } catch (IOException e) {
                        throw new IOException("解压失败，I/O 错误", e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OpfData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so detachView can cancel an unzip still running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OpfData opfData) {
                        getView().unZipEpubSuccess(filePath, opfData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Kotlin views take a non-null message.
                        getView().unZipEpubError(e.getMessage() != null ? e.getMessage() : "解压失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // clear rather than dispose: it cancels pending unzips but leaves the container usable, so
        // the presenter can be attached again and start new ones.
        disposables.clear();
    }
}
