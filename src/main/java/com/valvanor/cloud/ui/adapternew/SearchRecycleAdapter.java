/*
 * Binds first-level service pages into a RecyclerView, where each item is a title plus an inner
 * non-scrolling grid. bindView sets the title first and then chooses the inner grid's adapter from
 * the page's own content. This lets nested pages and leaf services share one item layout. Tap
 * handling lives entirely in the inner grid adapters.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.widget.NoScrollGridView;

import java.util.List;

/**
 * 一级服务列表
 *
 */
public class SearchRecycleAdapter extends LazyRecyclerAdapter<ServiceDataNew.PageData> {


    public SearchRecycleAdapter(Context context) {
        super(context);
    }

    public SearchRecycleAdapter(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final ServiceDataNew.PageData data = getItem(position);

        bindTitle(data, holder);
        // The position is passed along but the grid choice does not use it.
        bindChildGrids(data, holder,position);
        return holder.convertView;
    }

    /**
     * 绑定GridView
     */
    private void bindChildGrids(ServiceDataNew.PageData data, final ViewHolder holder, int position) {

        NoScrollGridView gridView = (NoScrollGridView) holder
                .findView(R.id.cc_service_app_grid);

        // Adapters are chosen in this order. Non-empty children get SearchGridViewAdapter.
        // Otherwise a non-empty serviceList gets SearchGridViewAdapterChilren. Otherwise an empty
        // but non-null children list gets a SearchGridViewAdapter with no cells. If both are null,
        // the grid adapter is set to null. For example, children=[] with serviceList=[s1] uses
        // SearchGridViewAdapterChilren.
        if (data.children != null && data.children.size() > 0) {
            // A new inner adapter is built on every bind.
            gridView.setAdapter(new SearchGridViewAdapter(mContext, data.children));
        } else {

            if (data.serviceList != null && data.serviceList.size() > 0) {
                gridView.setAdapter(new SearchGridViewAdapterChilren(mContext, data.serviceList));
            } else {

                if( data.children != null ){

                    gridView.setAdapter(new SearchGridViewAdapter(mContext, data.children));
                } else {
                    gridView.setAdapter(null);
                }

            }

        }

    }

    /**
     * 绑定Title
     */
    private void bindTitle(ServiceDataNew.PageData data, ViewHolder holder) {

        TextView txtTitle = (TextView) holder.findView(R.id.name);
        txtTitle.setText(data.name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_recycle_item_view;
    }
}
