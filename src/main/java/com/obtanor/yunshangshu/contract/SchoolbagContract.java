/*
 * Schoolbag contract: the presenter deletes cart entries from an untyped Map and queries the cart
 * with a SearchRecordEntity; the view receives a Boolean and a ShoppingCartVo.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.SearchRecordEntity;
import com.obtanor.yunshangshu.vo.ShoppingCartVo;

import java.util.Map;

public interface SchoolbagContract {
    interface Presenter extends BaseContract.Presenter<SchoolbagContract.View> {
        void deleteShopCart (Map map);
        void queryShoppingCartVoList(SearchRecordEntity entity);

    }
    interface View  extends BaseContract.View{
        void setDeleteShopCart(Boolean deleted);

        void setQueryShoppingCartVoList(ShoppingCartVo shoppingCartVo);
    }
}
