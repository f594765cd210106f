/*
 * Lists each ResourceDetailShowVo by its video file name and hides both divider views on every
 * row.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.vo.ResourceDetailShowVo;

import java.util.List;

public class ItemHandoutsAdapter extends BaseQuickAdapter<ResourceDetailShowVo, BaseViewHolder> {

    App app;

    public ItemHandoutsAdapter(int layoutResId, List<ResourceDetailShowVo> data, App app) {
        super(layoutResId, data);
       this.app =app;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceDetailShowVo item) {

        View bView = helper.getView(R.id.item_text_b_v);
        View tView = helper.getView(R.id.item_text_t_v);

        helper.setText(R.id.item_text, item.getVideoFileName());

            // INVISIBLE rather than GONE keeps the space of both divider views in the layout, so
            // row height does not change.
            bView.setVisibility(View.INVISIBLE);
          tView.setVisibility(View.INVISIBLE);

    }
}
