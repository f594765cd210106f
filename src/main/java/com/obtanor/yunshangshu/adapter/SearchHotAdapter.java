package com.obtanor.yunshangshu.adapter;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.GlideImageRightLoader;
import com.obtanor.yunshangshu.vo.MaterialVo;

import java.util.List;

public class SearchHotAdapter extends BaseQuickAdapter<MaterialVo, BaseViewHolder> {

    App app;
    public SearchHotAdapter(int layoutResId, @Nullable List<MaterialVo> data, App app) {
        super(layoutResId, data);
        this.app=app;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialVo item) {
        ImageView image=helper.getView(R.id.searchhot_image);
        new GlideImageRightLoader().displayImage(app,item.getCoverUrl(),image);
        helper.setText(R.id.searchhot_name, item.getName());
        helper.setText(R.id.searchhot_author, "作        者：" + item.getAuthor());
        helper.setText(R.id.searchhot_isbn, "出版许可：" + item.getIsbn());
        helper.setText(R.id.searchhot_platformName, "出  版  社：" + item.getPlatformName());
        helper.setText(R.id.searchhot_producer, "出   品  方：" + item.getProducer());
        // A null price empties the price view, so a reused row shows no earlier book's price.
        helper.setText(R.id.searchhot_price, item.getPrice()!=null ? "¥ " + item.getPrice() : "");
        Button isFree=helper.getView(R.id.searchhot_isFree);
        // Both backgrounds are loaded on every bind.
        Drawable free = app.getDrawable(R.drawable.shape_g_20);
        Drawable trial = app.getDrawable(R.drawable.shape_99_20);
        // isFree == 1 uses the free background and the text "免费". Every other value gets the other
        // background and the text "试看"; both are set on every bind.
        if (item.getIsFree()==1){
            isFree.setBackground(free);
            isFree.setText("免费");
        }else {
            isFree.setBackground(trial);
            isFree.setText("试看");
        }
    }
}
