/*
 * Runs as a sticky Android service that fetches the shared DatabaseManager on its first start
 * command. Bound clients reach the running instance directly through DownloadBinder. It also
 * implements the bookshelf contract's view callbacks, whose bodies are empty, so any result
 * reported to it has no effect.
 */
package com.obtanor.yunshangshu.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.obtanor.yunshangshu.db.DatabaseManager;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.entity.epub.OpfData;
import com.obtanor.yunshangshu.epud.constract.IBookshelfContract;

import java.util.List;

public class DownloadService<P> extends Service implements IBookshelfContract.View {

    private DatabaseManager mDbManager;

    //绑定
    class DownloadBinder extends Binder {
        /**
         * Hands back the service object itself, which only works for clients running in the same
         * process as this service.
         */
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Checked because onStartCommand runs on every startService call, so the singleton is
        // fetched once and then reused.
        if (mDbManager == null) {
            mDbManager = DatabaseManager.getInstance();
        }

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return new DownloadBinder();
    }

    @Override
    public void unZipEpubSuccess(String toPath, OpfData opfBean) {

    }

    @Override
    public void unZipEpubError(String msg) {

    }

    @Override
    public void queryAllBookSuccess(List<BookshelfNovelDbData> novelsBean) {

    }

    @Override
    public void queryAllBookError(String msg) {

    }

}
