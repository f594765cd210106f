/*
 * Classification contract: the presenter lists dictionary types under a parent id and pages
 * materials by free flag and category.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.vo.DictTypeVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import java.util.List;

public interface ClassificationContract {
    interface Presenter extends BaseContract.Presenter<ClassificationContract.View> {

        void listAll(Integer parentId);
        /**
         * Only the next-page query takes pageNum; both answer through their own setter with the
         * page entity.
         */
        void queryAppVoList(String isFree, String categoryId);
        void queryNextAppVoList(String isFree, String categoryId, Integer pageNum);

    }

    interface View extends BaseContract.View {

        void setlistAll(List<DictTypeVo> list);

        void setQueryAppVoList(List<MaterialVo> list, BaseResponse<List<MaterialVo>>.PageEntity page);

        void setQueryNextAppVoList( List<MaterialVo> list, BaseResponse<List<MaterialVo>>.PageEntity page);
    }
}
