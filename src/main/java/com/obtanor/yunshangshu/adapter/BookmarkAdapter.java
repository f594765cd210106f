/*
 * Fills rows of the layout given to the constructor from a list of BookmarkDbData through
 * BaseQuickAdapter's convert callback, and hands taps to at most one OnItemBookmarkClickListener.
 * The field is read when a tap happens, not when a row is bound, so a listener set or replaced
 * after binding still gets the taps.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.entity.epub.BookmarkDbData;

import java.util.List;

/**
 * One row per bookmark, showing the text at the bookmark and the time it was added. Tapping the
 * row reports the bookmark to the listener.
 */
public class BookmarkAdapter extends BaseQuickAdapter<BookmarkDbData, BaseViewHolder> {
    OnItemBookmarkClickListener onItemBookmarkClickListener;

    public BookmarkAdapter(int layoutId, List<BookmarkDbData> list) {
        super(layoutId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookmarkDbData item) {
        helper.setText(R.id.item_bookmark_context, item.getContext());
        helper.setText(R.id.item_bookmark_time, item.getTime());
        // A handler is set anew on each bind and replaces the one for the row's earlier item, so a
        // recycled row reports the bookmark it now shows.
        helper.getView(R.id.item_bookmark_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemBookmarkClickListener != null) {
                    onItemBookmarkClickListener.onItemBookmarkClick(item);
                }
            }
        });
    }

    public void setOnItemBookmarkClickListener(OnItemBookmarkClickListener onItemBookmarkClickListener) {
        this.onItemBookmarkClickListener = onItemBookmarkClickListener;
    }

    public interface OnItemBookmarkClickListener {
        void onItemBookmarkClick(BookmarkDbData data);
    }
}
