/*
 * Binds each BookmarksEntity into a row, copying its time, content, selected text and tag into
 * four text views.
 */
package com.obtanor.yunshangshu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.entity.epub.BookmarksEntity;

import java.util.List;

public class NoteAdapter extends BaseQuickAdapter<BookmarksEntity, BaseViewHolder> {
    public NoteAdapter(int layoutId, List<BookmarksEntity> list) {
        super(layoutId, list);

    }

    @Override
    protected void convert(BaseViewHolder helper, BookmarksEntity item) {
        helper.setText(R.id.item_biji_time, item.getTime());
        helper.setText(R.id.item_neirong, item.getContent());
        // The selected passage goes to item_biji and the entity's content to item_neirong;
        // swapping these ids would swap what the row shows.
        helper.setText(R.id.item_biji, item.getSelectText());
        helper.setText(R.id.item_zhanhjie_tv,item.getTag());
    }
}
