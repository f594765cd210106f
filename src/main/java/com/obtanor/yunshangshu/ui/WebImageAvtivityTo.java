/*
 * Shows one image, taken from the url extra, in full screen with multi-point touch handling, and
 * closes when the back image is tapped.
 */
package com.obtanor.yunshangshu.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.base.BaseActivity;
import com.obtanor.yunshangshu.utils.GlideImageLoader;
import com.obtanor.yunshangshu.view.MulitPointTouchListener;

/**
 * 网页里面点击的图片。查看大图的
 *
 */
public class WebImageAvtivityTo extends BaseActivity {

    private ImageView fanhui_web_image;
    private ImageView imageWeb;

    @Override
    public void createPresenter() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化控件
        imageWeb = findViewById(R.id.image_web);
        // Setup lives in createPresenter, and it assigns fanhui_web_image, which init later uses.
        // init must therefore run after this method, or its click-listener call fails on null.
        fanhui_web_image = findViewById(R.id.fanhui_web_image);

        // A missing extra yields null, and that null goes to the image loader unchanged.
        String url = getIntent().getStringExtra("url");

        new GlideImageLoader().displayImage(App.getContext(), url, imageWeb);
        //处理图片的触摸事件
        imageWeb.setOnTouchListener(new MulitPointTouchListener());
    }

    @Override
    public void init() {
        fanhui_web_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_image;
    }

}
