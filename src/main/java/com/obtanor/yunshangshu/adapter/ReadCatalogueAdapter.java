/*
 * Binds catalogue rows, each showing a title and, when the item's isAn flag is true, a nested
 * vertical list of its children shown through ReadItemCatalogueAdapter. Clicks on a row or on a
 * child row go to one optional OnReadMuluClickListener, which gets the row's layout position and,
 * for a child, the child's index and object. After a row click the adapter calls
 * notifyDataSetChanged, so every row is rebound and rereads isAn, and any change the listener made
 * to it shows.
 */
package com.obtanor.yunshangshu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;

import java.util.List;

public class ReadCatalogueAdapter extends BaseQuickAdapter<MaterialCatalogueVo, BaseViewHolder> {
    Context mContext;
    public ReadCatalogueAdapter(int layoutResId, @Nullable List<MaterialCatalogueVo> data, Context mContext) {
        super(layoutResId, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper,MaterialCatalogueVo item) {
       // Captured once per bind and used by both click handlers below, so they report the layout
       // position the row had when it was last bound.
       int position= helper.getLayoutPosition();
        helper.setText(R.id.read_zhanhjie, item.getTitle());
        LinearLayout itemLayout = helper.getView(R.id.read_item_rl);
        RecyclerView recyclerView=helper.getView(R.id.read_item);
        if (item.isAn()) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and child adapter are built on every bind of an expanded row,
            // replacing whatever the recycled view held.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            List<MaterialCatalogueVo> childrenList = item.getChildrenList();
            ReadItemCatalogueAdapter readItemCatalogueAdapter = new ReadItemCatalogueAdapter(R.layout.item_item_directory, childrenList);
            recyclerView.setAdapter(readItemCatalogueAdapter);
            readItemCatalogueAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    if (readMuluClickListener!=null){
                        // itemPosition indexes childrenList, the same list that was given to the
                        // child adapter.
                        readMuluClickListener.onReadItemMuluClick(position,itemPosition,childrenList.get(itemPosition));
                    }
                }
            });
        }else {
            // A collapsed row only hides the nested list; the adapter set on an earlier bind stays
            // on the view.
            recyclerView.setVisibility(View.GONE);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readMuluClickListener!=null){
                    readMuluClickListener.onReadMuluClick(position,item);
                    // The refresh only runs when a listener is set, because it is inside the null
                    // check.
                    notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Null until setOnReadMuluClickListener is called; while it is null, clicks on rows and child
     * rows do nothing.
     */
    ReadCatalogueAdapter.OnReadMuluClickListener readMuluClickListener;

    public void setOnReadMuluClickListener(ReadCatalogueAdapter.OnReadMuluClickListener listener){
        readMuluClickListener=listener;
    }

    public interface OnReadMuluClickListener{
        public void onReadMuluClick(int position, MaterialCatalogueVo vo);
        public void onReadItemMuluClick(int position, int itemPosition, MaterialCatalogueVo vo);
    }
}
