/*
 * Binds each question for answering and writes the user's choice back into the question object as
 * it happens, so answers live in the data list rather than in the views. The option list and the
 * text field share one row layout, and only one is shown at a time. The EditText's tag carries its
 * current TextWatcher between binds, so a recycled row can drop it before being rebound.
 */
package com.obtanor.yunshangshu.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.entity.ItemAnswer;
import com.obtanor.yunshangshu.utils.CommonUtil;
import com.obtanor.yunshangshu.vo.ResourceDetailShowVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions while answering. Exam types 0 (single), 1 (multiple) and 2 (true/false) list their
 * options through SelectTypeAdapter; any other type takes typed text. Either way the row's answer
 * is kept in item.setAnswer: the chosen option ids joined by ",", or the typed text.
 */
public class AnswerAdapter extends BaseQuickAdapter<ResourceDetailShowVo, BaseViewHolder> {
    App app;
    public AnswerAdapter(int layoutResId, @Nullable List<ResourceDetailShowVo> data, App app) {
        super(layoutResId, data);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceDetailShowVo item) {
        helper.setText(R.id.item_answer_tv, item.getDetailsName());
        RecyclerView item_answer_rv = helper.getView(R.id.item_answer_rv);
        EditText item_answer_et = helper.getView(R.id.item_answer_et);
        // A recycled row still carries the watcher of the item it showed before.
        TextWatcher oldWatcher = (TextWatcher) item_answer_et.getTag();
        // Removal must come before the setText below; otherwise loading the new item's answer
        // would fire the old watcher and overwrite the previous question's answer with this one's
        // text.
        if (oldWatcher != null) {
            item_answer_et.removeTextChangedListener(oldWatcher);
            item_answer_et.setTag(null);
        }
        Integer examType = item.getExamType();
        if (examType != null && (examType == 0 || examType == 1 || examType == 2)) {
            item_answer_rv.setVisibility(View.VISIBLE);
            item_answer_et.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            item_answer_rv.setLayoutManager(linearLayoutManager);
            item_answer_rv.setNestedScrollingEnabled(false);
            // The same list object the SelectTypeAdapter shows, so changing select flags here
            // changes what it draws after the refresh below.
            List<ItemAnswer> itemAnswers = item.getItemAnswers();
            SelectTypeAdapter selectTypeAdapter = new SelectTypeAdapter(R.layout.item_select_type, itemAnswers, app);
            item_answer_rv.setAdapter(selectTypeAdapter);
            selectTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ItemAnswer clicked = itemAnswers.get(position);
                    // examType was checked non-null above, so this unboxing cannot fail.
                    if (examType == 1) {
                        // multiple choice: a click toggles the option
                        clicked.setSelect(!clicked.isSelect());
                    } else {
                        // single choice and true/false: only the clicked option stays chosen
                        for (ItemAnswer itemAnswer : itemAnswers) {
                            // Compares by reference. With options A, B, C and a click on B, B ends
                            // selected and A and C cleared; clicking B again keeps it selected, so
                            // a single choice cannot be emptied.
                            itemAnswer.setSelect(itemAnswer == clicked);
                        }
                    }
                    // Ids are collected in option order, not click order: for multiple choice,
                    // clicking C then A gives [A, C], clicking A again leaves [C], and clearing
                    // every option gives an empty list.
                    List<String> ids = new ArrayList<>();
                    for (ItemAnswer itemAnswer : itemAnswers) {
                        if (itemAnswer.isSelect()) {
                            ids.add(itemAnswer.getId());
                        }
                    }
                    // Runs on every click, so the stored answer follows the select flags after
                    // each tap.
                    item.setAnswer(CommonUtil.ArrayList2String(ids));
                    selectTypeAdapter.notifyDataSetChanged();
                }
            });
        } else {
            item_answer_rv.setVisibility(View.GONE);
            item_answer_et.setVisibility(View.VISIBLE);
            // Set before the watcher is attached, so showing a saved answer does not write it
            // back.
            item_answer_et.setText(item.getAnswer());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the whole text after each edit; clearing the field stores an empty
                    // string.
                    item.setAnswer(s.toString());
                }
            };
            item_answer_et.addTextChangedListener(watcher);
            // Kept on the view so the next bind of this row can find and remove it.
            item_answer_et.setTag(watcher);
        }
    }
}
