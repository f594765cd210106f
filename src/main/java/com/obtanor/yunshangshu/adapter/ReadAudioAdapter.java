/*
 * Adapter over String items whose convert is empty, so rows show the inflated layout unchanged and
 * the item values are not used.
 */
package com.obtanor.yunshangshu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReadAudioAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ReadAudioAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {



    }
}
