/*
 * Binds ServiceDataNew.PageData sections for an all-services layout, each shown as a bold title
 * above a grid of the section's serviceList, fed to HomeServiceGridAdatper. When displayType
 * equals "icon_bg_blue", the title strip, the line view and the grid are painted with the
 * icon_bg_blue color resource.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceCustomAdapterPs extends LazyRecyclerAdapter<ServiceDataNew.PageData> {

    /**
     * Shadows the inherited mContext and holds the raw constructor argument. With a null context,
     * this field stays null even though the parent's falls back to the application context, and
     * the grid adapter is built on this field.
     */
    Context mContext;

    public ServiceCustomAdapterPs(Context context) {
        super(context);
        mContext = context;
    }

    public ServiceCustomAdapterPs(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ServiceDataNew.PageData pageData = getItem(position);
        bindTitle(pageData, holder, position);
        bindGrid(pageData, holder, position);
        return holder.convertView;
    }

    private void bindGrid(ServiceDataNew.PageData pageData, ViewHolder holder, int position) {
        NoScrollGridView appGrid = holder.findView(R.id.cc_service_app_grid);
        // serviceList is copied into a new list, so the grid adapter gets its own list object; a
        // null or empty serviceList clears the grid below.
        List<ServiceDataNew.DataData> columns = new ArrayList<>();
        if (pageData.serviceList != null && pageData.serviceList.size() > 0) {
            columns.addAll(pageData.serviceList);
        }
        if (columns.size() > 0) {
            HomeServiceGridAdatper gridAdapter = new HomeServiceGridAdatper(mContext, columns);
            appGrid.setAdapter(gridAdapter);
        } else {
            appGrid.setAdapter(null);
        }
        LinearLayout linearLayout = holder.findView(R.id.line_view);
        // Only this exact value changes the backgrounds; any other value, null included, leaves
        // them as the layout or an earlier bind set them.
        if ("icon_bg_blue".equals(pageData.displayType)) {
            linearLayout.setBackgroundResource(R.color.icon_bg_blue);
            appGrid.setBackgroundResource(R.color.icon_bg_blue);
        }
    }

    private void bindTitle(ServiceDataNew.PageData pageData, ViewHolder holder, int position) {
        TextView titleView = holder.findView(R.id.name);
        LinearLayout linearLayout = holder.findView(R.id.ll_linear);
        if ("icon_bg_blue".equals(pageData.displayType)) {
            linearLayout.setBackgroundResource(R.color.icon_bg_blue);
        }
        titleView.setText(pageData.name);
        // Bold is faked through the text paint and applied on every bind.
        titleView.getPaint().setFakeBoldText(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_all_service_grid;
    }
}
