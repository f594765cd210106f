/*
 * Lists MaterialCatalogueVo titles, one per row. Only the last row shows the bottom divider view,
 * found by comparing each row's one-based position with the current data size.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;

import java.util.List;

public class ItemCatalogueAdapter extends BaseQuickAdapter<MaterialCatalogueVo, BaseViewHolder> {

    App app;

    public ItemCatalogueAdapter(int layoutResId, List<MaterialCatalogueVo> data,App app) {

        super(layoutResId, data);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialCatalogueVo item) {
        int size = getData().size();
        // Adding 1 makes the position one-based. With 5 items, layout position 4 becomes 5 and
        // equals the size, so only that row shows the divider.
        int position = helper.getLayoutPosition()+1;
        View bView = helper.getView(R.id.item_text_b_v);

        helper.setText(R.id.item_text, item.getTitle());
        // only the last item shows the bottom divider
        if (position == size) {
            bView.setVisibility(View.VISIBLE);
        } else {
            bView.setVisibility(View.INVISIBLE);
        }


    }




}
