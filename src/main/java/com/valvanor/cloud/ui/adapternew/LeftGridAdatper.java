/*
 * Binds service icons for a grid. Each cell shows an icon, a short name and an optional badge.
 * Rows arrive through setData or addAll, and bindView draws them. Entries marked isAdd are action
 * cells: their icon comes from item.drawable, and a tap opens ServiceListActivity. Every other
 * entry stores its service id and opens that service. Both constructors that take a list pass it
 * to the base class. The extra boolean in the first constructor is not read.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.servicx.ServiceListActivity;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

public class LeftGridAdatper extends LazyBaseAdapter<ServiceDataNew.DataData> {

    public LeftGridAdatper(Context mContext, List<ServiceDataNew.DataData> mData, boolean hasAddButton) {
        super(mContext, mData);
    }

    public LeftGridAdatper(Context context) {
        super(context);
    }

    public LeftGridAdatper(Context mContext, List<ServiceDataNew.DataData> mData) {
        super(mContext, mData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_item_grid_left_and_right;
    }

    @Override
    public void addAll(List<ServiceDataNew.DataData> items) {
        // Before appending, the current last entry is removed. For example, with [A, B, C] and
        // items [D, E], the list becomes [A, B, D, E]. With an empty list, nothing is removed.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<ServiceDataNew.DataData> items) {
        // A null or empty list leaves the current entries in place.
        if (items != null && items.size() > 0) {
            mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView red_dot_view = (TextView) holder.findView(R.id.red_dot_view);
        final ServiceDataNew.DataData item = getItem(position);
        if (item.isAdd) {
            Glide.with(mContext).load(item.drawable).centerInside().into(icon);
        } else {
            // An icon that starts with http is loaded as it is. A non-null icon without that
            // prefix gets the file server base added. Both paths centre the icon and show the
            // default service image while loading and on error.
            if (item.icon != null && item.icon.startsWith("http")){
                Glide.with(mContext).load(TextUtils.isEmpty(item.icon)? null:item.icon).placeholder(R.drawable.cc_ic_default_service).
                        error(R.drawable.cc_ic_default_service)
                        .centerInside().into(icon);
            }else{
                Glide.with(mContext).load(Global.getBaseFileServer() + (TextUtils.isEmpty(item.icon)? null:item.icon)).placeholder(R.drawable.cc_ic_default_service).
                        error(R.drawable.cc_ic_default_service)
                        .centerInside().into(icon);
            }

        }
        // Names longer than five characters are cut to five plus "..". For example, "ABCDEFG"
        // becomes "ABCDE..".
        name.setText(item.name.length() > 5?item.name.substring(0, 5) + "..":item.name);
        // The badge is shown only when it is non-null, not "0" and not empty; otherwise the dot is
        // hidden. A hidden dot keeps a recycled cell from showing an earlier row's count.
        if(item.badge!=null&&!"0".equals(item.badge)&&!"".equals(item.badge)){
            red_dot_view.setText(item.badge);
            red_dot_view.setVisibility(View.VISIBLE);
        }else{
            red_dot_view.setVisibility(View.GONE);
        }
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The service id is stored before the service opens, so it is recorded first.
                if (!item.isAdd) {//不是添加或者管理就执行下面的逻辑
                    PutDataService.putServiceId(item.id);
                    ToActivity.openService(mContext, item);
                } else {
                    //如果是添加应用
                    Intent intent = new Intent(mContext, ServiceListActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        return holder.convertView;
    }
}
