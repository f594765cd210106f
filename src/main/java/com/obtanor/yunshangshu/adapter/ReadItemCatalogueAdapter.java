/*
 * Binds child catalogue entries by title alone; clicks are handled by a listener set from outside,
 * as ReadCatalogueAdapter does for its nested lists.
 */
package com.obtanor.yunshangshu.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;

import java.util.List;

public class ReadItemCatalogueAdapter extends BaseQuickAdapter<MaterialCatalogueVo, BaseViewHolder> {
    public ReadItemCatalogueAdapter(int layoutResId, @Nullable List<MaterialCatalogueVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialCatalogueVo item) {
        helper.setText(R.id.read_zhanhjie_item, item.getTitle());
    }


}
