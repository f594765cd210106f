/*
 * Binds team members with an avatar, a name, today's learning minutes and a view button that is
 * hidden when userType is 3. Tapping the button posts a SchoolGroupUserEntity holding that row's
 * teamGroupId on the default EventBus, so any registered subscriber for that type receives it. The
 * adapter registers itself with the same bus when it is built.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.GlideImageRightLoader;
import com.obtanor.yunshangshu.view.CircleImageView;
import com.obtanor.yunshangshu.vo.SchoolGroupUserEntity;
import com.obtanor.yunshangshu.vo.SchoolGroupUserVo;

import java.util.List;

import org.simple.eventbus.EventBus;

public class TeamAdapter extends BaseQuickAdapter<SchoolGroupUserVo, BaseViewHolder> {
    App app;
    int userType;

    public TeamAdapter(int layoutResId, @Nullable List<SchoolGroupUserVo> data,App app,int userType) {
        super(layoutResId, data);
        this.app=app;
        this.userType=userType;
        // Registration happens in the constructor, so the adapter is a bus subscriber from the
        // moment it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolGroupUserVo item) {
        CircleImageView imageView=helper.getView(R.id.item_team);
        Button button=helper.getView(R.id.team_view_bt);
        // Loads the avatar with the context from App.getContext, not with the app field passed in.
        new GlideImageRightLoader().displayImage(App.getContext(),item.getUserLogo(),imageView);
        helper.setText(R.id.team_name,item.getCreateByName());
        helper.setText(R.id.team_learning_time,"本日学习"+item.getTotalRecordTime()+"分钟");
        // Both branches set the visibility so a recycled row never keeps another row's button
        // state.
        if (userType==3){
            button.setVisibility(View.GONE);
        }else {
            button.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolGroupUserEntity schoolGroupUserEntity=new SchoolGroupUserEntity();
                // The listener is replaced on each bind, so the posted id is always that of the
                // item currently bound to the row.
                schoolGroupUserEntity.teamGroupId= item.getTeamGroupId();
                EventBus.getDefault().post(schoolGroupUserEntity);
            }
        });
    }

    OnTeamClickListener onTeamClickListener;

    public void setOnTeamClickListener(OnTeamClickListener listener){
        onTeamClickListener=listener;
    }

    public interface OnTeamClickListener{
        public void onTeamClick(View view, Long userId, Long teamGroupId);
    }
}
