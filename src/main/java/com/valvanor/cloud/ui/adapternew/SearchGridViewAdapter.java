/*
 * Binds first-level service pages into a grid of text-only cells. Tapping a page that has services
 * opens SearchDialogActivity, passing the page as JSON under the "Search_Dialog_DATA" extra.
 * SearchRecycleAdapter uses this grid for a page's children, so a tap moves one level down into a
 * dialog instead of opening a service.
 */
package com.valvanor.cloud.ui.adapternew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.servicx.SearchDialogActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * 一级服务栏目的gridView
 *
 */
public class SearchGridViewAdapter extends LazyBaseAdapter<ServiceDataNew.PageData> {

    public SearchGridViewAdapter(Context context) {
        super(context);
    }

    public SearchGridViewAdapter(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final TextView textView = (TextView) holder.findView(R.id.cc_common_parks_item);
        final ServiceDataNew.PageData page = getItem(position);
        textView.setText(page.name);
        // Colour, text size and background are set in code on every binding. The size is applied
        // in raw pixels from users_sub_text_size.
        textView.setTextColor(mContext.getResources().getColor(R.color.cc_title));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.users_sub_text_size));
        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_item_tv_bg));
         holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

               // A page whose serviceList is null or empty does nothing when tapped.
               if(page.serviceList!=null&&page.serviceList.size()>0){
                    Intent intent = new Intent(mContext, SearchDialogActivity.class);
                    intent.putExtra("Search_Dialog_DATA", page.toJson());
                    // The transition override that follows casts mContext to Activity, so this
                    // adapter must be built with an Activity context or the tap throws
                    // ClassCastException.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.fade_in_search_activity, R.anim.fade_in_search_activity_right);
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
