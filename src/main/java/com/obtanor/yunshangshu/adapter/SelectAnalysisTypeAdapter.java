/*
 * Shows the options of a reviewed question, each as its id and text with an icon chosen by
 * comparing the id against the submitted and right answers of one ExamRecordAnalysisVo. An option
 * that was not submitted gets the circle; a submitted one gets right when it is also in the right
 * answers, and mistake when it is not. A right option the user did not submit therefore still
 * shows the circle.
 */
package com.obtanor.yunshangshu.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.entity.ItemAnswer;
import com.obtanor.yunshangshu.vo.ExamRecordAnalysisVo;

import java.util.List;

public class SelectAnalysisTypeAdapter extends BaseQuickAdapter<ItemAnswer, BaseViewHolder> {

    App app;
    ExamRecordAnalysisVo analysis;

    public SelectAnalysisTypeAdapter(int layoutResId, @Nullable List<ItemAnswer> data, App app, ExamRecordAnalysisVo analysis) {
        super(layoutResId, data);
        this.app=app;
        this.analysis=analysis;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemAnswer item) {
        // The three drawables are fetched again on every bind.
        Drawable circle = app.getDrawable(R.drawable.circle);
        Drawable right = app.getDrawable(R.drawable.right);
        Drawable mistake = app.getDrawable(R.drawable.mistake);
        // Id and value are joined by two spaces, so id "A" and value "x" give "A  x".
        helper.setText(R.id.item_select_type_tv, item.getId() + " " + " " + item.getValue());
        List<String> submitAnswer = analysis.getSubmitAnswer();
        // Both answer lists must be non-null; contains compares the ids with equals.
        if (submitAnswer.contains(item.getId())) {
            List<String> rightAnswer = analysis.getRightAnswer();
            if (rightAnswer.contains(item.getId())) {
                helper.setImageDrawable(R.id.item_select_type_img,right);
            } else {
                helper.setImageDrawable(R.id.item_select_type_img,mistake);
            }
        }else {
            helper.setImageDrawable(R.id.item_select_type_img,circle);
        }
    }
}
