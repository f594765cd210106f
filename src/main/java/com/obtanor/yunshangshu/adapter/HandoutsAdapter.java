/*
 * Binds each ResourceCatalogueVo as a titled section that holds its own vertical list of
 * ResourceDetailShowVo entries, shown by a new ItemHandoutsAdapter on every bind. Tapping an entry
 * opens PdfActivity with that entry's video URL passed as the "pdf" extra, started from the App
 * instance.
 */
package com.obtanor.yunshangshu.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.ui.PdfActivity;
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo;

import java.util.List;

public class HandoutsAdapter extends BaseQuickAdapter<ResourceCatalogueVo, BaseViewHolder> {

    App app;

    public HandoutsAdapter(int layoutResId, List<ResourceCatalogueVo> data, App app) {
        super(layoutResId, data);
       this.app=app;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceCatalogueVo item) {
        RecyclerView rv = helper.getView(R.id.item_handouts_rv);
        helper.setText(R.id.item_handouts_tv,item.getName());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off for the inner list, which is laid out inside an outer
        // row.
        rv.setNestedScrollingEnabled(false);
        ItemHandoutsAdapter itemHandoutsAdapter = new ItemHandoutsAdapter(R.layout.item_text,item.getResourceDetailVoList(),App.getContext());
        rv.setAdapter(itemHandoutsAdapter);
        itemHandoutsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(App.getContext(), PdfActivity.class);
                // The click position indexes the same list that was handed to the inner adapter,
                // so the tapped entry is the one whose URL is sent.
                intent.putExtra("pdf",item.getResourceDetailVoList().get(position).getVideoUrl());
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        });
    }
}
