/*
 * Lists ResourceDetailShowVo entries by name, each with a leading icon chosen by the entry's play
 * flag, and hides both divider views on every row. OnlineCourseAdapter sets that flag on click, so
 * a rebind after a click moves the tupian icon to the chosen entry.
 */
package com.obtanor.yunshangshu.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.vo.ResourceDetailShowVo;

import java.util.List;

public class ItemOnlineCourseAdapter extends BaseQuickAdapter<ResourceDetailShowVo, BaseViewHolder> {
    App app;

    public ItemOnlineCourseAdapter(int layoutResId, List<ResourceDetailShowVo> data,App app) {
        super(layoutResId, data);
       this.app=app;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceDetailShowVo item) {

        View bView = helper.getView(R.id.item_text_b_v);
        View tView = helper.getView(R.id.item_text_t_v);

        helper.setText(R.id.item_text, item.getDetailsName());
        TextView item_text = helper.getView(R.id.item_text);

        Drawable ppt_icon = app.getDrawable(R.drawable.tupian);
        // setCompoundDrawables draws with the bounds as they stand, so each icon's bounds are
        // first set to its minimum width and height; with no bounds set, the icon would be drawn
        // at zero size.
        ppt_icon.setBounds(0,0,ppt_icon.getMinimumWidth(),ppt_icon.getMinimumHeight());
        Drawable video_icon = app.getDrawable(R.drawable.bofang);
        video_icon.setBounds(0,0,video_icon.getMinimumWidth(),video_icon.getMinimumHeight());
        if (item.getPlay()){
            item_text.setCompoundDrawables(ppt_icon,null,null,null);
        }else {
            item_text.setCompoundDrawables(video_icon,null,null,null);
        }

        bView.setVisibility(View.INVISIBLE);
        tView.setVisibility(View.INVISIBLE);

    }
}
