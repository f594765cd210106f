/*
 * Same highlight binding as the other DictTypeVo adapter, but 0 means no selection. The field
 * starts at 1, and convert highlights a row only when the field is non-zero and equals that row's
 * layout position. Callers move the highlight with setPosition and must trigger a rebind for it to
 * show.
 */
package com.obtanor.yunshangshu.adapter;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.vo.DictTypeVo;

import java.util.List;

public class ChengjiRvAdapterTo extends BaseQuickAdapter<DictTypeVo, BaseViewHolder> {
    /**
     * Defaults to 1, so the second row starts highlighted; setting it to 0 clears every row's
     * highlight, since the non-zero check then fails for all rows.
     */
    int position = 1;
    App app;

    public ChengjiRvAdapterTo(int layoutResId, List<DictTypeVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, DictTypeVo vo) {
        int position = helper.getLayoutPosition();
        Drawable drawable = app.getResources().getDrawable(R.drawable.shape_g_20);
        int colorWhite = app.getResources().getColor(R.color.white);
        int colorBlack33 = app.getResources().getColor(R.color.black_33);
        TextView tv = helper.getView(R.id.classification_item_bt);
        LinearLayout ll = helper.getView(R.id.classification_item_ll);
        if (this.position != 0&&position == this.position) {
            ll.setBackground(drawable);
            tv.setTextColor(colorWhite);
        } else {
            ll.setBackground(null);
            tv.setTextColor(colorBlack33);
        }
        tv.setText(vo.getName());
    }
}
