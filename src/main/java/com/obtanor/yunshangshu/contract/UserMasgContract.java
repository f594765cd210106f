package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.UploadFiles;

import okhttp3.MultipartBody;

public interface UserMasgContract {
    interface Presenter extends BaseContract.Presenter<UserMasgContract.View> {

        /**
         * uploadFiles sends one multipart part with a bizType; upload sends headImage, sex
         * and name and answers with a Boolean.
         */
        void uploadFiles(MultipartBody.Part file, String bizType);
        void upload(String headImage, String sex, String name);

    }

    interface View extends BaseContract.View {

        void setUploadFiles(UploadFiles uploadFiles);

        void setUpload(Boolean success);
    }
}
