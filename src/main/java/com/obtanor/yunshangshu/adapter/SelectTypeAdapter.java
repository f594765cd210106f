/*
 * Lists answer options as id and text, marked with the right icon when the option's isSelect is
 * true and with the circle otherwise; a changed selection shows only after the adapter is
 * refreshed.
 */
package com.obtanor.yunshangshu.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.entity.ItemAnswer;

import java.util.List;

public class SelectTypeAdapter extends BaseQuickAdapter<ItemAnswer, BaseViewHolder> {

    App app;

    public SelectTypeAdapter(int layoutResId, @Nullable List<ItemAnswer> data, App app) {
        super(layoutResId, data);
        this.app=app;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemAnswer item) {
        Drawable circle = app.getDrawable(R.drawable.circle);
        Drawable right = app.getDrawable(R.drawable.right);
        // Id "B" and value "x" give "B  x", two spaces between them.
        helper.setText(R.id.item_select_type_tv, item.getId() + " " + " " + item.getValue());
        if (item.isSelect()) {
            helper.setImageDrawable(R.id.item_select_type_img,right);
        } else {
            helper.setImageDrawable(R.id.item_select_type_img,circle);
        }
    }
}
