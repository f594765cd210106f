/*
 * The presenter submits a verification code for authentication and the view receives whether it
 * succeeded as a Boolean.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;

public interface AuthenticationdContract {
    interface Presenter extends BaseContract.Presenter<AuthenticationdContract.View> {

        void authentication(String verificationCode);


    }

    interface View extends BaseContract.View {

        void setAuthentication(Boolean success);


    }
}
