/*
 * The presenter queries catalogue entries with a MaterialCatalogueEntity, and the view receives
 * them as a list of MaterialCatalogueVo.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.entity.MaterialCatalogueEntity;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;

import java.util.List;

public interface DirectoryContract {
    interface Presenter extends BaseContract.Presenter<DirectoryContract.View> {

        void queryMaterialCatalogueEntity(MaterialCatalogueEntity entity);

    }
    interface View extends BaseContract.View{

        void setQueryMaterialCatalogueEntity(List<MaterialCatalogueVo> list);

    }
}
