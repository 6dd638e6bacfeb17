/*
 * Shows search history entries as text rows, with a divider under every row except the last. A tap
 * reopens the chosen service. The cell layout is shared with the grid adapters, so each binding
 * hides the grid text view and shows the history text view instead.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.SearchHistoryServiceModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * 历史搜索记录
 *
 */
public class SearchHistoryAdapter extends LazyBaseAdapter<SearchHistoryServiceModel.DataBean> {

    /**
     * Compared with position in bindView to hide the divider. With an empty list it is -1 and
     * matches no row.
     */
    int lastIndex;

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    public SearchHistoryAdapter(Context context, List<SearchHistoryServiceModel.DataBean> data) {
        super(context, data);
        // lastIndex holds the index of the last row at construction. The one-argument constructor
        // leaves it at 0.
        lastIndex = data.size() - 1;

    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final TextView textView = (TextView) holder.findView(R.id.cc_common_parks_item);
        final TextView tv_history = (TextView) holder.findView(R.id.tv_search_history);
        textView.setVisibility(View.GONE);
        tv_history.setVisibility(View.VISIBLE);
        final View lin_view = (View) holder.findView(R.id.lin_view);
        // The divider is made visible before the last-row check, so every binding sets its
        // visibility one way or the other.
        lin_view.setVisibility(View.VISIBLE);
        if(position == lastIndex){
            lin_view.setVisibility(View.GONE);
        }
        final SearchHistoryServiceModel.DataBean bean = getItem(position);
        tv_history.setText(bean.name);
        tv_history.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.users_sub_text_size));

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                // Only permission and path are copied into the DataData, so name and id stay unset
                // on the opened entry.
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.permission = bean.permission;
                data.path = bean.path;

                // An entry with a null path does nothing when tapped, and no id is stored for it.
                if(bean.path != null){
                    PutDataService.putServiceId(bean.id);
                    // startsWith("http") matches https as well, and such paths open exactly as
                    // stored. Other paths go through StringUtil.encodeUrl before the prefix is
                    // added.
                    if (data.path.startsWith("http")) {
                        ToActivity.openService(mContext, data);
                    } else {
                        // 相对路径拼接到接口地址上
                        data.path = CCPlusAPI.smartiApiBase + StringUtil.encodeUrl(bean.path);
                        ToActivity.openService(mContext, data);
                    }
                }

            }
        });

        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_common_parks_gv;
    }

}
