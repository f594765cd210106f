/*
 * Binds school-bag items with a cover, a name, the learning minutes and a marker shown when isFree
 * is 2. The state flag is shared by all rows: true gives the plain look, false shows an overlay
 * and a selected or unselected icon chosen by each item's isSelect. setState only stores the flag,
 * so rows already on screen change only after the caller refreshes the adapter.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.GlideImageRightLoader;
import com.obtanor.yunshangshu.vo.MaterialItemVo;

import java.util.List;

public class SchoolbagAdapter extends BaseQuickAdapter<MaterialItemVo, BaseViewHolder> {
    App app;
    /**
     * Must not be set to null, since convert unboxes it in the if test.
     */
    Boolean state = true;

    public SchoolbagAdapter(int layoutResId, @Nullable List<MaterialItemVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    public Boolean getState() {
        return state;
    }

    public void setState(Boolean state) {
        this.state = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialItemVo item) {
        ImageView Schoolbag_image = helper.getView(R.id.Schoolbag_image);
        ImageView isFree_image = helper.getView(R.id.isFree_image);
        ImageView Schoolbag_image_obscuration=helper.getView(R.id.Schoolbag_image_obscuration);
        ImageView Schoolbag_image_type=helper.getView(R.id.Schoolbag_image_type);
        helper.setText(R.id.schoolbag_name_tv, item.getMaterialName());
        // For a duration of 30 the text is "累计学习" followed by 30 and "分钟".
        helper.setText(R.id.schoolbag_time_tv, "累计学习" + item.getLearningDuration() + "分钟");
        // Both branches set the visibility so a recycled row never keeps the previous item's
        // marker; INVISIBLE keeps the marker's space in the layout.
        if (item.getIsFree() == 2) {
            isFree_image.setVisibility(View.VISIBLE);
        }else {
            isFree_image.setVisibility(View.INVISIBLE);
        }
        new GlideImageRightLoader().displayImage(app, item.getCoverUrl(), Schoolbag_image);
        if (state){
            //移除禁用效果
            Schoolbag_image_obscuration.setVisibility(View.GONE);
            Schoolbag_image_type.setVisibility(View.GONE);
        }else {
            Schoolbag_image_obscuration.setVisibility(View.VISIBLE);
            Schoolbag_image_type.setVisibility(View.VISIBLE);
            // The icon is read again from isSelect on each bind, so toggling an item needs a
            // rebind to show.
            if (item.isSelect()){
                Schoolbag_image_type.setBackgroundResource(R.drawable.right);
            }else {
                Schoolbag_image_type.setBackgroundResource(R.drawable.unselected);
            }
        }
    }
}
