/*
 * Shows each HTML string in a WebView row and forwards taps on the row's LinearLayout to the
 * listener registered through setItemEpudSearchClickListener. The listener receives the row
 * position and the same HTML string that the row displays.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;

import java.util.List;

public class EpudSearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    OnEpudSearchClickListener onEpudSearchClickListener;

    public EpudSearchAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        WebView webView = helper.getView(R.id.web_item_search);
        LinearLayout linearLayout = helper.getView(R.id.item_epud_search_ll);
        webView.loadData(item, "text/html", "utf-8");
        // The position is captured at bind time, so the callback reports where the row sat when it
        // was bound; if the list shifts without a rebind, the reported index can differ from the
        // row's current place.
        final int layoutPosition = helper.getLayoutPosition();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onEpudSearchClickListener != null) {
                    onEpudSearchClickListener.onEpudSearchClick(layoutPosition, item);
                }
            }
        });
    }

    public void setItemEpudSearchClickListener(OnEpudSearchClickListener onEpudSearchClickListener) {
        this.onEpudSearchClickListener = onEpudSearchClickListener;
    }


    public interface OnEpudSearchClickListener {
        public void onEpudSearchClick(int position, String html);
    }


}
