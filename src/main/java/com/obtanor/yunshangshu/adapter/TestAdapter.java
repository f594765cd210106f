package com.obtanor.yunshangshu.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo;

import java.util.List;

/**
 * Each catalogue row hosts a nested vertical list of its children through ItemTextAdapter. bookName
 * is passed unchanged to every child adapter.
 */
public class TestAdapter extends BaseQuickAdapter<ResourceCatalogueVo, BaseViewHolder> {
    App app;
    String bookName;
    public TestAdapter(int layoutResId, @Nullable List<ResourceCatalogueVo> data, App app,String bookName) {
        super(layoutResId, data);
        this.app = app;
        this.bookName = bookName;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceCatalogueVo item) {
        RecyclerView item_text_rv=helper.getView(R.id.item_text_rv);
        helper.setText(R.id.item_text_tv,item.getName());

        // A new layout manager and child adapter are built on every bind. Nested scrolling is off
        // so the outer list does the scrolling.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(App.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        item_text_rv.setLayoutManager(linearLayoutManager);
        item_text_rv.setNestedScrollingEnabled(false);
        // Passes the children, the application context, this row's teaching material id and name,
        // and the book name given to this adapter.
        ItemTextAdapter itemTextAdapter=new ItemTextAdapter(R.layout.item_text_item,item.getChildrenList(),App.getContext(),item.getTeachingMaterialId(),item.getName(),bookName);
        item_text_rv.setAdapter(itemTextAdapter);
        itemTextAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

}
