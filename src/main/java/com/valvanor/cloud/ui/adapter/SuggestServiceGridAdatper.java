/*
 * A grid adapter for suggested ServiceItem entries shows a circle-cropped logo and a name, plus an
 * add badge in operate mode. In normal mode, a tap opens the item's url. In operate mode, a tap
 * posts the same ServiceItem on the default EventBus and removes it through the inherited remove.
 * setOperateMode notifies, so every visible cell redraws its badge.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceItem;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuggestServiceGridAdatper extends LazyBaseAdapter<ServiceItem> {

    private boolean operateMode;

    public SuggestServiceGridAdatper(Context context) {
        super(context);
    }

    public SuggestServiceGridAdatper(Context context, List<ServiceItem> data) {
        super(context, data);
    }

    @Override
    public void addAll(List<ServiceItem> object) {
        // Appends every item without trimming and then refreshes the whole grid.
        mData.addAll(object);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<ServiceItem> data) {
        // A null or empty list is ignored, so this method never clears the grid.
        if (null != data && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }


    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        final ImageView flagImg = holder.findView(R.id.cc_opreate_iv);
        final ServiceItem item = getItem(position);
        Glide.with(mContext).load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service)
                .circleCrop()
                .into(icon);
        name.setText(item.name);
        // Visibility is set in both directions because cells are reused across positions.
        flagImg.setVisibility(isOperateMode() ? View.VISIBLE : View.GONE);
        if (isOperateMode()) {
            flagImg.setImageResource(R.drawable.cc3_ic_service_can_add);
        }
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if(!isOperateMode()){
                    ToActivity.openWebPage(mContext,"",item.url, true);
                }else{
                    selectItem(item);
                }
            }
        });
        return holder.convertView;
    }

    public boolean isOperateMode() {
        return operateMode;
    }

    public void setOperateMode(boolean operateMode) {
        this.operateMode = operateMode;
        // A full refresh is needed because each cell reads the flag only while binding.
        notifyDataSetChanged();
    }

    public void selectItem(ServiceItem serviceItem) {
        // The exact item object is posted before it is removed from this grid.
        EventBus.getDefault().post(serviceItem);
        remove(serviceItem);
    }

    public void setServiceData(List<ServiceItem> data, List<ServiceItem> recents) {
        // Goes through setData, so null or empty input leaves the grid unchanged.
        setData(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_service_grid;
    }
}
