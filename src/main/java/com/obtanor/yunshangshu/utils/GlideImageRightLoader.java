/*
 * Loads any Glide-supported source into an ImageView; each call goes through Glide.with(context),
 * which ties the request to that context.
 */
package com.obtanor.yunshangshu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 加载图片（封面、头像等）
 */
public class GlideImageRightLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
