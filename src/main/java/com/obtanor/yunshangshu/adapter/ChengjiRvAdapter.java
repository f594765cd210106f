/*
 * Binds DictTypeVo names into a list where one row is highlighted. The field position holds the
 * selected row index, and callers change it through setPosition. Each convert call compares the
 * row's layout position with it: a match gets the shape_g_20 background and white text, any other
 * row gets no background and black_33 text. The highlight changes on screen only when rows are
 * rebound after setPosition, and this class does not trigger that rebind itself.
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

public class ChengjiRvAdapter extends BaseQuickAdapter<DictTypeVo, BaseViewHolder> {
    /**
     * Selected row index; it starts at 0, so the first row is highlighted before any setPosition
     * call.
     */
    int position = 0;
    App app;

    public ChengjiRvAdapter(int layoutResId, List<DictTypeVo> data, App app) {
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
        if (position == ChengjiRvAdapter.this.position) {
            ll.setBackground(drawable);
            tv.setTextColor(colorWhite);
        } else {
            ll.setBackground(null);
            tv.setTextColor(colorBlack33);
        }
        tv.setText(vo.getName());
    }
}
