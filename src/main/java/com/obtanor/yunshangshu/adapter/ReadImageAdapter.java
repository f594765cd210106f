/*
 * Shows each image URL through GlideImageLoader and labels it with the part of the URL after its
 * last "/".
 */
package com.obtanor.yunshangshu.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.utils.GlideImageLoader;

import java.util.List;

public class ReadImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Context context;
    public ReadImageAdapter(int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView=helper.getView(R.id.resource_image);
        new GlideImageLoader().displayImage(context,item,imageView);
        // For "a/b/c.png" the label is "c.png"; a string with no "/" gives lastIndexOf -1, so
        // start index 0 and the whole string is shown.
        helper.setText(R.id.resource_image_tv, item.substring(item.lastIndexOf("/")+1, item.length()));
    }
}
