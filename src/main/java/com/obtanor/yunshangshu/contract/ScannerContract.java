/*
 * The presenter joins a team from a scanned qrcode string and the view learns whether it succeeded
 * as a Boolean.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;

public interface ScannerContract {
    interface Presenter extends BaseContract.Presenter<ScannerContract.View> {
        void joinTeam(String qrcode);

    }
    interface View  extends BaseContract.View{
        void setJoinTeam(Boolean success);
    }
}
