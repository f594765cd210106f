/*
 * Binds each ResourceCatalogueVo as a titled section with a nested list of ResourceDetailShowVo
 * entries, shown by a new ItemOnlineCourseAdapter. Clicking an entry clears the play flag on every
 * entry in that section, sets it on the clicked entry and refreshes the inner list so the icons
 * follow. It then posts a ViodeoEvent with the chosen video's URL and file name through the
 * default EventBus.
 */
package com.obtanor.yunshangshu.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.event.ViodeoEvent;
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo;
import com.obtanor.yunshangshu.vo.ResourceDetailShowVo;

import java.util.List;

import org.simple.eventbus.EventBus;

public class OnlineCourseAdapter extends BaseQuickAdapter<ResourceCatalogueVo, BaseViewHolder> {

    App app;

    public OnlineCourseAdapter(int layoutResId, List<ResourceCatalogueVo> data, App app) {

        super(layoutResId, data);
       this.app=app;
       EventBus.getDefault().register(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceCatalogueVo item) {
        helper.setText(R.id.onlinecourse_tv, item.getName());
        RecyclerView rv = helper.getView(R.id.item_online_course_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setNestedScrollingEnabled(false);
        ItemOnlineCourseAdapter itemOnlineCourse = new ItemOnlineCourseAdapter(R.layout.item_text,item.getResourceDetailVoList(),App.getContext());
        rv.setAdapter(itemOnlineCourse);
        itemOnlineCourse.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mark only the clicked entry as playing
                for (ResourceDetailShowVo entry : item.getResourceDetailVoList()) {
                    // Only entries in this section are cleared; entries in other sections keep
                    // their flags, so two sections can each have one entry marked as playing.
                    entry.setPlay(false);
                }

                item.getResourceDetailVoList().get(position).setPlay(true);
                ResourceDetailShowVo chosen = item.getResourceDetailVoList().get(position);
                // The refresh makes every inner row rebind and pick up the icon that matches its
                // new flag.
                itemOnlineCourse.notifyDataSetChanged();

                ViodeoEvent viodeoEvent = new ViodeoEvent();
                viodeoEvent.videoUrl = chosen.getVideoUrl();
                viodeoEvent.videoFileName = chosen.getVideoFileName();
                // CurrentPosition is reset to 0 for each newly chosen entry.
                viodeoEvent.CurrentPosition = 0;
                EventBus.getDefault().post(viodeoEvent);
            }
        });
    }
}
