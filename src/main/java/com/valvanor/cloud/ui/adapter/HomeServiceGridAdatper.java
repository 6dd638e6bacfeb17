/*
 * Binds service grid cells from ServiceDataNew.DataData items: the icon, the name, a badge count,
 * and a click that opens the service. When showAllEntry is set, a synthetic all-services item
 * flagged isAdd is kept as the last element of mData, and addAll and setData rebuild around it
 * through addAllEntry. compactStyle, highlightTop and showName change only how cells look. A click
 * either switches MainActivity to its all-services tab, opens the service, or starts
 * ServiceListActivity for the synthetic item.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.servicx.ServiceListActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

public class HomeServiceGridAdatper extends LazyBaseAdapter<ServiceDataNew.DataData> {

    /**
     * When true, addAllEntry appends the synthetic entry after each load; only the two boolean
     * constructors set it.
     */
    private boolean showAllEntry = false;
    /**
     * When false, the first three cells get the circular background and white text.
     */
    private boolean highlightTop = true;
    private boolean showName = true;
    /**
     * Hides LazyBaseAdapter.mContext, and this is the field used below. Every constructor
     * assigns it.
     */
    public Context mContext;
    private boolean compactStyle = false;


    public HomeServiceGridAdatper(Context context) {
        super(context);
        this.mContext = context;
    }

    public HomeServiceGridAdatper(Context context, List<ServiceDataNew.DataData> data) {
        super(context, data);
        this.mContext = context;
        addAllEntry(mData);
    }

    public HomeServiceGridAdatper(Context context, List<ServiceDataNew.DataData> data, boolean highlightTop) {
        super(context, data);
        this.highlightTop = highlightTop;
        this.mContext = context;
        addAllEntry(mData);
    }

    public HomeServiceGridAdatper(Context context, boolean showAllEntry) {
        super(context);
        this.mContext = context;
        this.showAllEntry = showAllEntry;
    }

    public HomeServiceGridAdatper(Context context, boolean showAllEntry, boolean compactStyle) {
        super(context);
        this.mContext = context;
        this.showAllEntry = showAllEntry;
        this.compactStyle = compactStyle;
    }

    /**
     * Takes effect on the next bind; it does not call notifyDataSetChanged.
     */
    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    @Override
    public void addAll(List<ServiceDataNew.DataData> data) {
        // Drops the last element when it is the all-services entry put there by addAllEntry,
        // then adds it again after the new data so it stays last.
        if (showAllEntry && mData.size() > 0 && mData.get(mData.size() - 1).isAdd){
            mData.remove(mData.size() - 1);
        }
        mData.addAll(data);
        addAllEntry(mData);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<ServiceDataNew.DataData> data) {
        // A null or empty list is ignored, and the old items, including the synthetic entry, stay
        // shown.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            addAllEntry(mData);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the context is not valid, since getString needs a live context; otherwise
     * the list is changed in place.
     */
    private void addAllEntry(List<ServiceDataNew.DataData> list){
        if (!CommonUtils.isContextValid(mContext)){
            return;
        }
        if (showAllEntry && list != null){
            ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
            dataData.drawable = R.drawable.cc3_ic_service_2all;
            dataData.isAdd = true;
            dataData.name = mContext.getString(R.string.all_service);
            list.add(dataData);
        }
    }

    @Override
    public View bindView(ViewHolder holder, int index) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView message = (TextView) holder.findView(R.id.red_dot_view);
        RelativeLayout iconBg = (RelativeLayout) holder.findView(R.id.iconBg);

        // Applied on each bind; the padding values are in pixels.
        if (compactStyle) {
            holder.convertView.setBackgroundResource(R.drawable.shape_gray_round_4);
            holder.convertView.setPadding(0, 15, 0, 15);
            iconBg.setBackgroundResource(0);
            name.setPadding(0,0, 0, 0);
        }

        final ServiceDataNew.DataData item = getItem(index);

        // The badge is hidden for null, "0" or "" and whenever names are hidden; for example, "5"
        // shows and "0" does not.
        if (item.badge == null ||
                "0".equals(item.badge) || ""
                        .equals(item.badge) || !showName){
            message.setVisibility(View.INVISIBLE);
        }else {
            message.setText(item.badge);
            message.setVisibility(View.VISIBLE);
        }
        // Real services load their icon from the file-server base plus item.icon; the synthetic
        // entry loads its local drawable resource.
        if (!item.isAdd){
            Glide.with(mContext)
                    .load(Global.getBaseFileServer() + item.icon)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerInside().into(icon);
        }else {
            Glide.with(mContext)
                    .load(item.drawable)
                    .centerInside().into(icon);
        }
        name.setText(item.name);
        // The first bind of each cell stores the layout's original background and text colors in
        // the tag, so a cell reused later for index 3 or above can restore them after being
        // highlighted.
        if (name.getTag(R.id.name) == null) {
            name.setTag(R.id.name, new Object[]{name.getBackground(), name.getTextColors()});
        }
        if (index < 3 && !highlightTop){
            name.setBackgroundResource(R.drawable.tv_bg_circular);
            name.setTextColor(Color.WHITE);
        } else {
            Object[] defaults = (Object[]) name.getTag(R.id.name);
            name.setBackground((Drawable) defaults[0]);
            name.setTextColor((ColorStateList) defaults[1]);
        }
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                String path = item.path;
                // A path holding the fixed moreServices scheme string switches MainActivity's tab
                // and returns; in any other context it falls through to the normal handling below.
                if (item.path != null && item.path.contains("ccplus://moreServices")){
                    if (mContext instanceof MainActivity){
                        ((MainActivity) mContext).changeAllServiceTab();
                        return;
                    }
                }
                if (!item.isAdd) {
                    // Records the service id before opening the service.
                    PutDataService.putServiceId(item.id);
                    ToActivity.openService(mContext, item);
                } else {
                    Intent intent = new Intent(mContext, ServiceListActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        name.setVisibility(showName ? View.VISIBLE : View.GONE);
        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_item_home_service_grid;
    }

}
