/*
 * Binds each book's cover image and name into a grid cell, loading the cover by URL through
 * GlideImageRightLoader with the App as context.
 */
package com.obtanor.yunshangshu.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.GlideImageRightLoader;
import com.obtanor.yunshangshu.vo.MaterialVo;

import java.util.List;

/**
 * Book library grid: one cell per book, its cover above its name.
 */
public class BooklibraryAdapter extends BaseQuickAdapter<MaterialVo, BaseViewHolder> {
    App app;
    public BooklibraryAdapter(int layoutResId, @Nullable List<MaterialVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialVo item) {
        ImageView image = helper.getView(R.id.booklibrary_image);
        // A new loader is made on each bind and given the cover URL as it comes, null included.
        new GlideImageRightLoader().displayImage(app, item.getCoverUrl(), image);
        helper.setText(R.id.booklibrary_name, item.getName());
    }
}
