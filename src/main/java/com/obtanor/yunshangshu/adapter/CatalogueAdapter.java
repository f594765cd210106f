/*
 * Binds catalogue chapters and, for an expanded chapter, a nested ItemCatalogueAdapter over its
 * children. Both kinds of tap go to one OnReadMuluClickListener: a chapter tap reports the chapter
 * and then redraws the whole list, while a child tap reports the chapter's position with the
 * child's index. The adapter never changes isAn() itself, so expanding or folding depends on what
 * the listener does before the redraw.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;

import java.util.List;

/**
 * Book details catalogue. Each chapter row can expand into a nested list of its child entries,
 * shown only while the item's isAn() is true.
 */
public class CatalogueAdapter extends BaseQuickAdapter<MaterialCatalogueVo, BaseViewHolder> {
    App app;
    public CatalogueAdapter(int layoutResId, @Nullable List<MaterialCatalogueVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialCatalogueVo item) {
        // Read once at bind time and captured by both click listeners below.
        int position = helper.getLayoutPosition();
        helper.setText(R.id.item_catalogue_tv, item.getTitle());
        LinearLayout item_catalogue_ll = helper.getView(R.id.item_catalogue_ll);
        RecyclerView recyclerView = helper.getView(R.id.item_catalogue_rv);
        if (item.isAn()) {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(app);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            List<MaterialCatalogueVo> childrenList = item.getChildrenList();
            // A new child adapter is built on each bind of an expanded row.
            ItemCatalogueAdapter itemCatalogueAdapter = new ItemCatalogueAdapter(R.layout.item_text, childrenList, app);
            recyclerView.setAdapter(itemCatalogueAdapter);
            itemCatalogueAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    // With no listener set, child taps do nothing.
                    if (readMuluClickListener != null) {
                        // For the chapter at position 2 and a tap on its third child, this reports
                        // (2, 2, childrenList.get(2)).
                        readMuluClickListener.onReadItemMuluClick(position, itemPosition, childrenList.get(itemPosition));
                    }
                }
            });
        } else {
            // Hides a nested list left over from a recycled, expanded row.
            recyclerView.setVisibility(View.GONE);
        }

        item_catalogue_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap neither reports nor redraws.
                if (readMuluClickListener != null) {
                    readMuluClickListener.onReadMuluClick(position, item);
                    // Redraws the list so an expansion the listener made shows.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holds a single listener; a later set replaces the earlier one.
     */
    CatalogueAdapter.OnReadMuluClickListener readMuluClickListener;

    public void setOnReadMuluClickListener(CatalogueAdapter.OnReadMuluClickListener listener) {
        readMuluClickListener = listener;
    }

    /**
     * Callbacks for a click on a chapter row and for a click on one of its child entries.
     */
    public interface OnReadMuluClickListener {
        public void onReadMuluClick(int position, MaterialCatalogueVo vo);
        /**
         * position is the chapter row, itemPosition the index within that chapter's children.
         */
        public void onReadItemMuluClick(int position, int itemPosition, MaterialCatalogueVo vo);
    }
}
