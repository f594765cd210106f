/*
 * Binds each analysed question into its row: the title always, a nested option list only for exam
 * types 0, 1 and 2, and both answer lines in every case.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.CommonUtil;
import com.obtanor.yunshangshu.vo.ExamRecordAnalysisVo;

import java.util.List;

/**
 * Answer review: the question, for exam types 0, 1 and 2 its options marked through
 * SelectAnalysisTypeAdapter, then the submitted and the right answers as text.
 */
public class AnalysisAdapter extends BaseQuickAdapter<ExamRecordAnalysisVo, BaseViewHolder> {
    /**
     * Passed to each nested SelectAnalysisTypeAdapter; the layout manager takes App.getContext()
     * instead.
     */
    App app;
    public AnalysisAdapter(int layoutResId, @Nullable List<ExamRecordAnalysisVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamRecordAnalysisVo item) {
        helper.setText(R.id.item_analysis_tv, item.getDetailsName());
        RecyclerView item_analysis_rv = helper.getView(R.id.item_analysis_rv);
        Integer examType = item.getExamType();
        // A null examType goes to the else branch, so a missing or other type shows no option list
        // and the unboxing comparisons never run on null.
        if (examType != null && (examType == 0 || examType == 1 || examType == 2)) {
            item_analysis_rv.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            item_analysis_rv.setLayoutManager(linearLayoutManager);
            // Keeps the inner list out of nested scrolling, so drags inside it move the outer
            // list.
            item_analysis_rv.setNestedScrollingEnabled(false);
            item_analysis_rv.setAdapter(new SelectAnalysisTypeAdapter(R.layout.item_select_type, item.getItemAnswers(), app, item));
        } else {
            // Rows are recycled, so the list must be hidden here or a row reused from a choice
            // question would still show its old options.
            item_analysis_rv.setVisibility(View.GONE);
        }
        helper.setText(R.id.item_analysis_submit, "你的答案：" + CommonUtil.ArrayList2String(item.getSubmitAnswer()));
        helper.setText(R.id.item_analysis_right, "正确答案：" + CommonUtil.ArrayList2String(item.getRightAnswer()));
    }
}
