package com.obtanor.yunshangshu.adapter;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.GlideImageRightLoader;
import com.obtanor.yunshangshu.vo.MaterialVo;

import java.util.List;

/**
 * Row for one material: cover image, labelled author, ISBN, publisher and producer fields, price,
 * and a free/trial button.
 */
public class ClassificationAdapter extends BaseQuickAdapter<MaterialVo, BaseViewHolder> {
    App app;

    public ClassificationAdapter(int layoutResId, List<MaterialVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialVo item) {
        ImageView image = helper.getView(R.id.Classification_image);
        GlideImageRightLoader glideImageLoader = new GlideImageRightLoader();
        glideImageLoader.displayImage(app, item.getCoverUrl(), image);
        helper.setText(R.id.classification_author, "作        者：" + item.getAuthor());
        helper.setText(R.id.classification_isbn, "出版许可：" + item.getIsbn());
        helper.setText(R.id.classification_platformName, "出  版  社：" + item.getPlatformName());
        helper.setText(R.id.classification_producer, "出   品  方：" + item.getProducer());
        // A null price empties the price text, so a reused row shows no earlier book's price.
        helper.setText(R.id.classification_price, item.getPrice() != null ? "¥ " + item.getPrice() : "");
        Button isFree = helper.getView(R.id.classification_isFree);
        Drawable drawable = app.getDrawable(R.drawable.shape_g_20);
        Drawable drawableGray = app.getDrawable(R.drawable.shape_99_20);
        // A value of 1 gets the shape_g_20 background and the "免费" label. Any other value gets the
        // shape_99_20 background and the "试看" label; both are set on every bind.
        if (item.getIsFree() == 1) {
            isFree.setBackground(drawable);
            isFree.setText("免费");
        } else {
            isFree.setBackground(drawableGray);
            isFree.setText("试看");
        }
    }
}
