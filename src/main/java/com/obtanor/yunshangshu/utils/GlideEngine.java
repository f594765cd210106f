/*
 * Supplies the image-loading hooks the PictureSelector library calls, all backed by Glide.
 * createGlideEngine creates one shared instance lazily, using double-checked locking. Plain
 * previews, folder covers and grid thumbnails load straight into their ImageView. The large
 * preview loads a Bitmap so its size can decide between the ordinary view and the zoomable
 * long-image view, and it reports loading start and end to the optional callback.
 */
package com.obtanor.yunshangshu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created lazily; the private constructor makes createGlideEngine the only way to obtain an
     * instance.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 预览图
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 预览大图：长图放进 longImageView（可缩放的长图控件），其余放进 imageView
     */
    @Override
    public void loadImage(Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap makes setResource receive a Bitmap, whose width and height choose the target
        // view.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Calls super first so ImageViewTarget still handles the placeholder, then shows
                // the loading indicator.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failure hides the loading indicator and puts nothing into either view.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(Bitmap resource) {
                // A null resource does nothing, so the loading indicator keeps its current state.
                if (resource == null) {
                    return;
                }
                if (callback != null) {
                    callback.onHideLoading();
                }
                // MediaUtils judges from width and height whether the image counts as long.
                boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                // A long image still goes to imageView when no longImageView is given.
                if (longImage && longImageView != null) {
                    imageView.setVisibility(View.GONE);
                    longImageView.setVisibility(View.VISIBLE);
                    // cachedBitmap hands the already decoded bitmap to the zoomable view.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    // The long view is hidden, so a view left visible by an earlier long image
                    // does not remain shown.
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * 相册目录封面
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Decodes at 180x180 px with center crop, so a cover fills a square without stretching.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    /**
     * 图片列表的缩略图
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails work the same way at 200x200 px, center cropped.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
