/*
 * Shows one line per test record, holding its catalogue name.
 */
package com.obtanor.yunshangshu.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.vo.ExamTestRecordVo;

import java.util.List;

public class TeamTextAdapter extends BaseQuickAdapter<ExamTestRecordVo, BaseViewHolder> {
    public TeamTextAdapter(int layoutResId, @Nullable List<ExamTestRecordVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamTestRecordVo item) {
        helper.setText(R.id.item_team_text_tv, item.getCatalogueName());
    }
}
