/*
 * Book library contract: the presenter fetches advertising-space entries and pages of materials by
 * use level, and the view receives each through its own setter.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.vo.AdvertisingSpaceVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import java.util.List;

public interface BooklibraryContract {
    interface Presenter extends BaseContract.Presenter<BooklibraryContract.View> {

        /**
         * Takes the ad position, platform and number, and answers with advertising-space entries.
         */
        void list(String position,String platform,String number);
        /**
         * queryAppVoList and nextQueryAppVoList take the same arguments. Their separate setters
         * let the view tell a first load from a following page, each arriving with its page
         * entity.
         */
        void queryAppVoList(String useLevelType, Integer pageNum);


        void nextQueryAppVoList(String useLevelType, Integer pageNum);

    }

    interface View extends BaseContract.View {

        void setList(List<AdvertisingSpaceVo> advertisingSpaceVo);

        void setQueryAppVoList(List<MaterialVo> list, BaseResponse<List<MaterialVo>>.PageEntity page);

        void setNextQueryAppVoList(List<MaterialVo> list, BaseResponse<List<MaterialVo>>.PageEntity page);


    }
}
