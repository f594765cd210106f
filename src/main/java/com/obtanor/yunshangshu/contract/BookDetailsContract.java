/*
 * Book detail screen contract: the presenter loads a book by material id, adds an item to the cart
 * and runs three catalogue queries, and each request has its own view setter.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.entity.ResourceCatalogueEntity;
import com.obtanor.yunshangshu.vo.MaterialItemVo;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo;

import java.util.List;

public interface BookDetailsContract {
    interface Presenter extends BaseContract.Presenter<BookDetailsContract.View> {

        void infoBook(String materialId);

        void addToCart(MaterialItemVo vo);


        /**
         * The three catalogue queries share an entity type and a result type, so their separate
         * setters are what tell the view which list arrived.
         */
        void queryResourceCatalogueVoListPaper(ResourceCatalogueEntity entity);

        void queryResourceCatalogueVoListExplain(ResourceCatalogueEntity entity);

        void queryResourceCatalogueVoListCourse(ResourceCatalogueEntity entity);
    }

    interface View extends BaseContract.View {

        void setInfoBook(MaterialVo materialVo);

        void setAddToCart(Boolean add);


        void setQueryResourceCatalogueVoListPaper(List<ResourceCatalogueVo> list);

        void setQueryResourceCatalogueVoListExplain(List<ResourceCatalogueVo> list);

        void setQueryResourceCatalogueVoListCourse(List<ResourceCatalogueVo> list);

    }
}
