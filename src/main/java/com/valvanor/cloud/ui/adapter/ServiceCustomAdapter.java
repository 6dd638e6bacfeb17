/*
 * Binds SercicePageInfo.UnitListEntity sections, each shown as a category title above one grid
 * built from five column lists. bindColumns merges those lists in a fixed order and passes the
 * current operate-mode flag to ServiceCustomListLineGridAdatper. setOperateMode triggers a full
 * rebind, so every grid is rebuilt with the new mode. setUnitData is a thin entry point into
 * setData.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.SercicePageInfo;
import com.valvanor.cloud.model.ServiceItem;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.widget.NoScrollLineGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceCustomAdapter extends LazyRecyclerAdapter<SercicePageInfo.UnitListEntity> {

    /**
     * Defaults to false and is read only when a row binds, which is why setOperateMode must
     * notify.
     */
    private boolean operateMode;

    public ServiceCustomAdapter(Context context) {
        super(context);
    }

    public ServiceCustomAdapter(Context context, List<SercicePageInfo.UnitListEntity> data) {
        super(context, data);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        SercicePageInfo.UnitListEntity pageData = getItem(position);
        bindTitle(pageData, holder);
        bindColumns(pageData, holder, position);
        return holder.convertView;
    }

    private void bindColumns(SercicePageInfo.UnitListEntity pageData, ViewHolder holder, int position) {
        NoScrollLineGridView appGrid = holder.findView(R.id.cc_service_app_grid);
        // Lists are appended in this order: squareTwoColumn, squareFourColumn, circleFourColumn,
        // circleWKFourColumn, twoRowtwoColumn. For example, 2 squareTwoColumn and 4
        // circleFourColumn entries give 6 cells, with the squareTwoColumn ones first. Null or
        // empty lists are skipped.
        List<SercicePageInfo.CommonColumn> columns = new ArrayList<>();
        if (pageData.squareTwoColumn != null && pageData.squareTwoColumn.size() > 0) {
            columns.addAll(pageData.squareTwoColumn);
        }

        if (pageData.squareFourColumn != null && pageData.squareFourColumn.size() > 0) {
            columns.addAll(pageData.squareFourColumn);
        }

        if (pageData.circleFourColumn != null && pageData.circleFourColumn.size() > 0) {
            columns.addAll(pageData.circleFourColumn);
        }

        if (pageData.circleWKFourColumn != null && pageData.circleWKFourColumn.size() > 0) {
            columns.addAll(pageData.circleWKFourColumn);
        }

        if (pageData.twoRowtwoColumn != null && pageData.twoRowtwoColumn.size() > 0) {
            columns.addAll(pageData.twoRowtwoColumn);
        }

        // The grid adapter is built on MainActivity's instance, not mContext. While that instance
        // is null, or no columns exist, the grid's adapter is cleared.
        if (columns.size() > 0&&MainActivity.getInstance()!=null) {
            ServiceCustomListLineGridAdatper gridAdapter = new ServiceCustomListLineGridAdatper(MainActivity.getInstance(), columns, isOperateMode());
            appGrid.setAdapter(gridAdapter);
        } else {
            // Clearing is required for recycled rows, or the grid would keep another category's
            // cells.
            appGrid.setAdapter(null);
        }
    }

    private void bindTitle(SercicePageInfo.UnitListEntity pageData, ViewHolder holder) {
        TextView titleView = holder.findView(R.id.name);
        TextView moreView = holder.findView(R.id.view_more);
        titleView.setText(pageData.categoryName);
        // Hidden on every bind, so no row of this adapter ever shows the more view.
        moreView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }

    public boolean isOperateMode() {
        return operateMode;
    }

    public void setOperateMode(boolean operateMode) {
        this.operateMode = operateMode;
        // A full refresh rebinds each row, and each rebind creates a grid adapter carrying the new
        // flag.
        notifyDataSetChanged();
    }

    public void setUnitData(List<SercicePageInfo.UnitListEntity> data, List<ServiceItem> recents) {
        // Goes through setData, so a null list keeps the current rows and an empty one clears
        // them.
        setData(data);
    }
}
