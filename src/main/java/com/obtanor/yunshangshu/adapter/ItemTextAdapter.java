/*
 * Lists ResourceCatalogueShowVo entries by name, each with a button that opens StartTextActivity
 * for that catalogue entry. On click, the button reads the saved login JSON under
 * "key_system_user_type" and parses it into a LoginSuccessVo with Gson. It starts the activity
 * only when a non-empty token is present; otherwise it shows a not-logged-in toast. The material
 * id, book name and section name come from the constructor and are the same for every row.
 */
package com.obtanor.yunshangshu.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.ui.answer.StartTextActivity;
import com.obtanor.yunshangshu.utils.CommonUtil;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;
import com.obtanor.yunshangshu.utils.ToastUtils;
import com.obtanor.yunshangshu.vo.LoginSuccessVo;
import com.obtanor.yunshangshu.vo.ResourceCatalogueShowVo;

import java.util.List;

public class ItemTextAdapter extends BaseQuickAdapter<ResourceCatalogueShowVo, BaseViewHolder> {
    App app;
    String sectionName,bookName;
    Long teachingMaterialId;
    public ItemTextAdapter(int layoutResId, List<ResourceCatalogueShowVo> data, App app, Long teachingMaterialId,String sectionName,String bookName) {
        super(layoutResId, data);
        this.teachingMaterialId = teachingMaterialId;
        this.app = app;
        this.sectionName = sectionName;
        this.bookName = bookName;
    }


    @Override
    protected void convert(BaseViewHolder helper, ResourceCatalogueShowVo item) {
        Button button = helper.getView(R.id.test_bt);
        helper.setText(R.id.test_tv, item.getName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at click time rather than at bind time, so a login or
                // logout after the list is shown is taken into account.
                String loginSuccessString = (String) SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_type","");
                if (CommonUtil.isNotEmpty(loginSuccessString)){
                    LoginSuccessVo loginSuccessVo = new Gson().fromJson(loginSuccessString, LoginSuccessVo.class);
                    // A missing saved string and a parsed record without a token both lead to the
                    // same toast.
                    if (!CommonUtil.isNotEmpty(loginSuccessVo.getToken())){
                        ToastUtils.showShort("未登录！！");
                    }else {
                        Intent intent = new Intent(App.getContext(), StartTextActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putLong("catalogueId", item.getId());
                        bundle.putLong("teachingMaterialId", teachingMaterialId);
                        // The book name is stored under the key "bookNmae" as spelled here, so any
                        // reader of this bundle must use that exact key.
                        bundle.putString("bookNmae", bookName);
                        bundle.putString("sectionName", sectionName);
                        bundle.putString("name", item.getName());
                        intent.putExtra("bundle", bundle);
                        app.startActivity(intent);
                    }
                }else {
                    ToastUtils.showShort("未登录！！");
                }
            }
        });

    }
}
