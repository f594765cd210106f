/*
 * The presenter takes a path and a type; the view's setDownloadFile gets back a url together with
 * that type.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;

public interface DownloadFileContract {
    interface Presenter extends BaseContract.Presenter<DownloadFileContract.View> {

        void downloadFile (String path,String type);


    }

    interface View extends BaseContract.View {

        void setDownloadFile(String url, String type);


    }
}
