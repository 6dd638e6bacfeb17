/*
 * Binds second-level service entries into the same text-cell layout as SearchGridViewAdapter, with
 * identical styling. A tap does not open a dialog. It records the service id and opens the entry
 * directly through ToActivity.openService. SearchRecycleAdapter picks this grid when a page has
 * services but no child pages.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * 二级服务栏目的gridView
 *
 */
public class SearchGridViewAdapterChilren extends LazyBaseAdapter<ServiceDataNew.DataData> {

    public SearchGridViewAdapterChilren(Context context) {
        super(context);
    }

    public SearchGridViewAdapterChilren(Context context, List<ServiceDataNew.DataData> data) {
        super(context, data);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final TextView textView = (TextView) holder.findView(R.id.cc_common_parks_item);

        final ServiceDataNew.DataData serviceData = getItem(position);
        textView.setText(serviceData.name);
        textView.setTextColor(mContext.getResources().getColor(R.color.cc_title));
        // TextView.setTextSize with COMPLEX_UNIT_PX takes the already-scaled pixel value from
        // getDimensionPixelSize and does not scale it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.users_sub_text_size));
        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_item_tv_bg));
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                // Stores the id first, then hands the entry itself to openService.
                PutDataService.putServiceId(serviceData.id);
                ToActivity.openService(mContext, serviceData);

            }
        });
        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_common_parks_gv;
    }

}
