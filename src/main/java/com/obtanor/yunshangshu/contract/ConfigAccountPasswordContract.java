/*
 * The presenter resets an account's password and the view receives whether the reset succeeded as
 * a Boolean.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;

public interface ConfigAccountPasswordContract {
    interface Presenter extends BaseContract.Presenter<ConfigAccountPasswordContract.View> {
        void updateReset(String account,String newPassword);
    }
    interface  View extends BaseContract.View{
        void setUpdateReset(Boolean success);
    }
}
