/*
 * A grid adapter for ServiceItem entries shows at most limit cells, 4 by default. Each cell shows
 * a logo and a name and opens the item's url when tapped. The overridden addAll and setData change
 * the list in their own way, and getCount applies the cap.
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

public class ServiceTop3Adatper extends LazyBaseAdapter<ServiceItem> {

    private int limit=4;

    public ServiceTop3Adatper(Context context) {
        super(context);
    }

    public ServiceTop3Adatper(Context context, List<ServiceItem> data) {
        super(context, data);
    }

    public ServiceTop3Adatper(Context context, List<ServiceItem> data, int limit) {
        super(context, data);
        this.limit = limit;
    }

    @Override
    public void addAll(List<ServiceItem> object) {
        // Drops the current last item before appending. For example, [A,B,C] with [D] added
        // becomes [A,B,D]; on an empty list nothing is dropped.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(object);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<ServiceItem> data) {
        // A null or empty list is ignored, so this method cannot clear the grid.
        if (null != data && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int size = mData.size();
        // For example, 6 items with a limit of 4 give 4 cells and 2 items give 2; items past the
        // limit are kept but not shown.
        return size < limit? mData.size() : limit;
    }


    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        final ServiceItem item = getItem(position);
        Glide.with(mContext).load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(icon);
        name.setText(item.name);
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPage(mContext,"",item.url, true);
            }
        });
        return holder.convertView;
    }

    public void setLimit(int limit) {
        // No notify here, so the new cap takes effect on the next refresh.
        this.limit = limit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_top_3;
    }


}
