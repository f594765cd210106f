/*
 * Shows each SchoolGroupVo's team group name in one text view per row; the constructor stores
 * userType, but convert does not read it.
 */
package com.obtanor.yunshangshu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.vo.SchoolGroupVo;

import java.util.List;

public class MyTeamAdapter extends BaseQuickAdapter<SchoolGroupVo, BaseViewHolder> {
    int userType;

    public MyTeamAdapter(int layoutResId, List<SchoolGroupVo> data, int userType) {
        super(layoutResId, data);
        this.userType = userType;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolGroupVo item) {
        helper.setText(R.id.team_tv, item.getTeamGroupName());
    }
}
