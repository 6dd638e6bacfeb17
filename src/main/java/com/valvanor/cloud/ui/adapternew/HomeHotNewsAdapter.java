/*
 * Binds notice titles into a recycler list and opens a notice's detail web page when its row is
 * tapped. Only the title is written; the icon view is looked up but left as the layout defines it.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.ActivityList;
import com.valvanor.cloud.model.ServiceTitle;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

/**
 * 首页-公告通知
 */
public class HomeHotNewsAdapter extends LazyRecyclerAdapter<ServiceTitle.DataBean> {

    public HomeHotNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);
        final ServiceTitle.DataBean item = getItem(position);
        nameView.setText(item.noticeTitle);

        // The listener is replaced on each bind, so the captured item always matches the row's
        // current position.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The detail page gets the notice id as the id query parameter after smartiApiBase.
                ToActivity.openWebPage(mContext, "公告通知", CCPlusAPI.getInstance().smartiApiBase+"front/mobile/noticeDetail.html?id="+item.id);
            }
        });

        return holder.convertView;
    }

    /**
     * 格式化活动时间
     */
    private void formatActivityTime(TextView name, ActivityList.ActivityEntity activityEntity) {
        String startTime = activityEntity.startTime;
        String endTime = activityEntity.endTime;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            name.setText("");
            return;
        }
        String startYear = startTime.substring(0, 4);
        String endYear = endTime.substring(0, 4);
        String finalResult;
        if (startYear.equals(endYear)) {
            finalResult = startTime.replaceAll("-", ".") + " - " + endTime.substring(5, endTime.length()).replaceAll("-", ".");
        } else {
            finalResult = startTime.replaceAll("-", ".") + " - " + endTime.replaceAll("-", ".");
        }
        name.setText(finalResult);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_hot_news;
    }

}
