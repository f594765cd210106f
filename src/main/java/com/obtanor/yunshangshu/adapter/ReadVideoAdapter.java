/*
 * Lists video URLs, each labelled with a title taken from the URL text and shown with a thumbnail
 * fetched by adding a snapshot request to the URL.
 */
package com.obtanor.yunshangshu.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.GlideImageRightLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadVideoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    App app;
    Pattern pattern = null;

    public ReadVideoAdapter(int layoutResId, @Nullable List<String> data, App app) {
        super(layoutResId, data);
        this.app=app;
        // Compiled once per adapter; the class spans U+4E00 to U+9FA5, so each match is one
        // maximal run of such characters.
        pattern = Pattern.compile("([\u4E00-\u9FA5]+)");
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // the last run of CJK characters in the URL is used as the title
        Matcher matcher = pattern.matcher(item);
        // With no matching run the title stays empty; with two runs, the loop keeps only the
        // second.
        String title = "";
        while (matcher.find()) {
            title = matcher.group(0);
        }
        helper.setText(R.id.resource_tv_video, title);
        ImageView imageView=helper.getView(R.id.resource_image_video);
        // OSS video snapshot at 2s as the thumbnail
        new GlideImageRightLoader().displayImage(app,item+"?x-oss-process=video/snapshot,t_2000,m_fast",imageView);
    }
}
