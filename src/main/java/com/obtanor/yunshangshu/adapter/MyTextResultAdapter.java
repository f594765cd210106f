/*
 * Adapter over String items whose convert binds nothing, so each row shows its layout as inflated
 * and the item value is not used.
 */
package com.obtanor.yunshangshu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//答题成绩适配器
public class MyTextResultAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyTextResultAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {


    }
}
