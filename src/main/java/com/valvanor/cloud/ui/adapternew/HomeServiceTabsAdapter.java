/*
 * Shows service entries as a grid of name-only cells that open the chosen service when tapped.
 * Rows come in through setData or addAll. Both write to the inherited mData list and then redraw.
 * The cell layout comes from getLayoutId and is filled by bindView, which sets the name and a
 * debounced click handler.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

public class HomeServiceTabsAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

    public HomeServiceTabsAdapter(Context mContext, boolean hasAddButton) {
        super(mContext);
    }

    @Override
    public void addAll(List<ServiceDataNew.DataData> items) {
        // Before appending, the current last entry is dropped. For example, with [A, B, C] and
        // items [D], the list becomes [A, B, D]. With an empty list, nothing is removed.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public HomeServiceTabsAdapter(Context context) {
        super(context);
    }

    public HomeServiceTabsAdapter(Context mContext, List<ServiceDataNew.DataData> mData) {
        super(mContext, mData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_item_home_service_tabs_grid;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        TextView name = (TextView) holder.findView(R.id.name);
        final ServiceDataNew.DataData item = getItem(position);
        name.setText(item.name);
        // The service id is stored through PutDataService before the service is opened. The click
        // is debounced, so repeated fast taps do not fire again.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                PutDataService.putServiceId(item.id);
                ToActivity.openService(mContext, item);
            }
        });
        return holder.convertView;
    }

    @Override
    public void setData(List<ServiceDataNew.DataData> items) {
        // A null or empty list is ignored, so the existing rows stay on screen instead of being
        // cleared.
        if (items != null && items.size() > 0) {
            mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }
}
