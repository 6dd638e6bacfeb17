/*
 * Binds hot-topic notices in a RecyclerView. Each item shows a title, a category label and a
 * picture whose height follows the screen width, and a tap opens the notice detail web page for
 * that item's id. GIF pictures are loaded as animations from the stored path. Any other picture
 * path gets the file server base added first. setDateRange formats an activity's start and end
 * times into a single range string.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.ActivityList;
import com.valvanor.cloud.model.ServiceTitle;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;

public class PsHomeHotAdapter extends LazyRecyclerAdapter<ServiceTitle.DataBean> {

    public PsHomeHotAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ps_service_hottopic;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView tv_label = (TextView) holder.findView(R.id.tv_label);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // The picture height is the screen width minus 10dp, divided by 2.5. For example, 1080px
        // at density 3 gives (1080 - 30) / 2.5 = 420px. The width is left as the layout sets it.
        layoutParams.height = (int) ((UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 10.0F)) / 2.5f);
        icon.setLayoutParams(layoutParams);
        TextView name = (TextView) holder.findView(R.id.name);
        final ServiceTitle.DataBean item = getItem(position);
        name.setText(item.noticeTitle);
        tv_label.setText(item.categoryName);
        // A path ending in .gif is loaded with asGif as it is, with no base prefix, placeholder or
        // error image. Every other path gets the base prefix, is centred inside and uses the
        // default image for loading and errors.
        if (item.titlePicture != null && item.titlePicture.endsWith(".gif")) {
            Glide.with(mContext).asGif().load(item.titlePicture).into(icon);
        } else {
            Glide.with(mContext).load(Global.getBaseFileServer() + item.titlePicture).centerInside().placeholder(R.drawable.cc_bg_default_image).error(R.drawable.cc_bg_default_image).into(icon);
        }


        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPage(mContext,"公告通知",CCPlusAPI.getInstance().smartiApiBase+"front/mobile/noticeDetail.html?id="+item.id);

            }
        });
        return holder.convertView;
    }
    /**
     * An empty start or end clears the text. Otherwise the first four characters are compared as
     * the year, and dashes become dots. When the years match, the end drops its first five
     * characters (the year and its dash), so the year shows only once. Start needs at least 4
     * characters and end at least 5.
     */
    private void setDateRange(TextView textView, ActivityList.ActivityEntity entry) {
        String startDate = entry.startTime;
        String endDate = entry.endTime;

        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            textView.setText("");
        } else {
            String startYear = startDate.substring(0, 4);
            String endYear = endDate.substring(0, 4);

            if (startYear.equals(endYear)) {
                //同一年, 同年去掉多余年份的显示
                endDate = endDate.substring(5, endDate.length());
                textView.setText(startDate.replaceAll("-", ".") + " - " + endDate.replaceAll("-", "."));
            } else {
                textView.setText(startDate.replaceAll("-", ".") + " - " + endDate.replaceAll("-", "."));
            }
        }

    }

}
