/*
 * Binds ServiceDataNew.PageData sections, each shown as a name title above a nested grid of
 * services. For each row, bindView reads the item, sets the title, builds a fresh grid adapter
 * from the section's data, and returns the row view. Every row uses the item_service_grid layout.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapternew.SearchGridViewAdapter;
import com.valvanor.cloud.ui.adapternew.SearchGridViewAdapterChilren;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.NoScrollGridView;

import java.util.List;

public class ServiceAdapter extends LazyRecyclerAdapter<ServiceDataNew.PageData> {

    public ServiceAdapter(Context context) {
        super(context);
    }

    public ServiceAdapter(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        // Non-null for every position RecyclerView binds unless the list itself holds a null
        // entry, which would fail in bindTitle.
        ServiceDataNew.PageData pageData = getItem(position);
        bindTitle(pageData,holder);
        bindGrid(pageData,holder,position);
        return holder.convertView;
    }

    /**
     * Non-empty children take precedence over serviceList. An empty but non-null children list
     * still gets an adapter when serviceList is empty too. If both are null, the grid's adapter
     * is cleared.
     */
    private void bindGrid(ServiceDataNew.PageData pageData,ViewHolder holder, int position) {
        // A new grid adapter is created on every bind, so a recycled row never keeps the previous
        // section's adapter.
        NoScrollGridView appGrid = holder.findView(R.id.cc_service_app_grid);
        if(pageData.children!=null&&pageData.children.size()>0){
            SearchGridViewAdapter gridviewAdatper = new SearchGridViewAdapter(mContext, pageData.children);
            appGrid.setAdapter(gridviewAdatper);
        }else if(pageData.serviceList!=null&&pageData.serviceList.size()>0){
            SearchGridViewAdapterChilren gridviewAdatperTwo = new SearchGridViewAdapterChilren(mContext, pageData.serviceList);
            appGrid.setAdapter(gridviewAdatperTwo);
        }else if(pageData.children!=null){
            SearchGridViewAdapter gridviewAdatper = new SearchGridViewAdapter(mContext, pageData.children);
            appGrid.setAdapter(gridviewAdatper);
        }else{
            // Clearing is needed because holders are recycled; without it, the grid would keep
            // showing another section's services.
            appGrid.setAdapter(null);
        }
    }

    private void bindTitle(ServiceDataNew.PageData pageData, ViewHolder holder) {
        TextView titleView = holder.findView(R.id.name);
        TextView moreView = holder.findView(R.id.view_more);
        titleView.setText(pageData.name);
        // A new debounced listener is set on every bind; its doClick body is empty, so taps on the
        // more view run no action.
        moreView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }
}
