/*
 * Search contract: the presenter searches materials by keyword and page, loads the search history
 * with a SearchRecordEntity and deletes from it.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.obtanor.yunshangshu.vo.SearchRecordEntity;

import java.util.List;

public interface SearchContract {
    interface Presenter extends BaseContract.Presenter<SearchContract.View> {
        void searchAppVoList(String keyword, Integer pageNum);

        /**
         * The next-page search takes the same arguments as the first; its own setter lets the view
         * tell a following page from a new search.
         */
        void searchNextAppVoList(String keyword, Integer pageNum);
        void querySearchlist(SearchRecordEntity entity);
        void delete(SearchRecordEntity entity);
    }
    interface View  extends BaseContract.View{
        void setSearchAppVoList(List<MaterialVo> data, BaseResponse<List<MaterialVo>>.PageEntity page);

        void setSearchNextAppVoList(List<MaterialVo> list, BaseResponse<List<MaterialVo>>.PageEntity page);

        void setQuerySearchlist(List<String> list);

        void setDelete(Boolean deleted);

    }
}
