/*
 * Login screen contract: login and register take a phone and password and both answer with a
 * LoginSuccessVo, while sendMessage takes a phone and the view receives a code string.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.LoginSuccessVo;

public interface LongInContract {
    interface Presenter extends BaseContract.Presenter<LongInContract.View> {
        void  login(String phone, String password);

        void sendMessage (String phone);

        void register(String phone, String password);
    }
    interface View extends BaseContract.View {

        void setLogin(LoginSuccessVo loginSuccessVo);

        void setSendMessage(String code);

        void setRegister(LoginSuccessVo loginSuccessVo);
    }
}
