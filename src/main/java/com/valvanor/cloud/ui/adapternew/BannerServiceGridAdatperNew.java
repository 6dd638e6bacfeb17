/*
 * Grid adapter for service icons, each with a badge, an image and a name, where the first three
 * names can take a highlighted style. When showMore is set and the user is logged in, a synthetic
 * "更多" item with isAdd true is appended to the data. That item shows a local drawable and opens
 * the all-services screen. Other items record their id and open the service through ToActivity.
 * addAll and setData rebuild the list so the "more" item stays last. The item's original name-view
 * style is cached in a view tag so recycled views can be restored.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.BannerContainServiceNewModel.ServiceModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.mine.AllServiceFragmentActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

public class BannerServiceGridAdatperNew extends LazyBaseAdapter<ServiceModel> {
    /**
     * rankStyle true disables the top-three highlight; only the four-argument constructor can set
     * it false.
     */
    private boolean showMore = true, rankStyle = true;

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);
        TextView redDotView = (TextView) holder.findView(R.id.red_dot_view);

        final ServiceModel item = getItem(position);
        // The badge is hidden for null, "0" or empty; INVISIBLE keeps its layout space, unlike
        // GONE.
        if (item.badge != null && !"0".equals(item.badge) && !"".equals(item.badge)) {
            redDotView.setText(item.badge);
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.INVISIBLE);
        }
        if (!item.isAdd) {
            // Pictures that already start with "http" load as given; any other value is appended
            // to the file server base.
            if (item.pic != null && item.pic.startsWith("http")) {
                Glide.with(mContext)
                        .load(TextUtils.isEmpty(item.pic) ? null : item.pic)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside().into(imageView);
            } else {
                Glide.with(mContext)
                        .load(Global.getBaseFileServer() + (TextUtils.isEmpty(item.pic) ? null : item.pic))
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside().into(imageView);
            }


        } else
            Glide.with(mContext)
                    .load(item.drawable)
                    .centerInside()
                    .into(imageView);
        nameView.setText(item.name);
        // On a view's first bind its original background and text colours are stored under the
        // R.id.name tag, so a recycled view can be restored after being styled as a top-three
        // item.
        if (nameView.getTag(R.id.name) == null) {
            nameView.setTag(R.id.name, new Object[]{nameView.getBackground(), nameView.getTextColors()});
        }
        // Example: with rankStyle false, positions 0, 1 and 2 get the circular background and
        // white text; position 3 onward, or any position with rankStyle true, gets the cached
        // originals back.
        if (position < 3 && !rankStyle) {
            nameView.setBackgroundResource(R.drawable.tv_bg_circular);
            nameView.setTextColor(Color.WHITE);
        } else {
            Object[] defaults = (Object[]) nameView.getTag(R.id.name);
            nameView.setBackground((Drawable) defaults[0]);
            nameView.setTextColor((ColorStateList) defaults[1]);
        }
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // A null or empty permission is sent as "none".
                ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
                dataData.name = item.name;
                dataData.path = item.link;
                dataData.id = item.id;
                if (item.permission != null && !"".equals(item.permission)) {
                    dataData.permission = item.permission;
                } else {
                    dataData.permission = "none";
                }
                // The "more" item opens AllServiceFragmentActivity with serializable_key false.
                // Real items first have their id recorded through PutDataService, then open the
                // service.
                if (!item.isAdd) {
                    PutDataService.putServiceId(item.id);
                    ToActivity.openService(mContext, dataData);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AllServiceFragmentActivity.class);
                    intent.putExtra("serializable_key", false);
                    mContext.startActivity(intent);
                }
            }
        });
        return holder.convertView;
    }

    /**
     * Only this constructor adds the "more" entry right away; the others add it on the next
     * setData or addAll.
     */
    public BannerServiceGridAdatperNew(Context context, List<ServiceModel> data, boolean showMore, boolean rankStyle) {
        super(context, data);
        this.showMore = showMore;
        this.rankStyle = rankStyle;
        addMoreItem(mData);
    }

    /**
     * rankStyle stays true here, so no highlight is applied.
     */
    public BannerServiceGridAdatperNew(Context context, boolean showMore) {
        super(context);
        this.showMore = showMore;
    }

    public BannerServiceGridAdatperNew(Context context) {
        super(context);
    }

    @Override
    public void addAll(List<ServiceModel> items) {
        // drop the trailing "more" entry before appending; it is re-added below
        if (mData.size() > 0 && mData.get(mData.size() - 1).isAdd) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(items);
        // Unlike setData, addAll accepts an empty list and still re-appends the "more" item after
        // removing the old one.
        addMoreItem(mData);
        notifyDataSetChanged();

    }

    @Override
    public void setData(List<ServiceModel> items) {
        // A null or empty list is ignored, leaving the current items, including any "more" entry,
        // in place; this method cannot clear the grid.
        if (items == null || items.size() <= 0) {
            return;
        }
        mData.clear();
        mData.addAll(items);
        addMoreItem(mData);
        notifyDataSetChanged();
    }

    private void addMoreItem(List<ServiceModel> data) {
        // Login is checked on every call, so a logged-out user gets no "more" entry. The method
        // never checks for an existing one; callers remove or clear it first.
        if (!PrefUtil.isLoggedIn()) return;
        if (showMore && data != null) {
            ServiceModel service = new ServiceModel();
            service.drawable = R.drawable.new_more_service;
            service.isAdd = true;
            service.name = "更多";
            data.add(service);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_new_item_service_grid;
    }
}
