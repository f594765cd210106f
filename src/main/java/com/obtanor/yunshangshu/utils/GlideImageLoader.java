/*
 * Image loader for the banner library: displayImage passes whatever path object it receives
 * straight to Glide, which loads it into the given ImageView.
 */
package com.obtanor.yunshangshu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Glide 加载图片（也是轮播图的图片加载器）；path 可为地址、Uri、File 或资源 id
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
