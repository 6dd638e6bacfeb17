/*
 * Binds recommended sport service cards into an icon-and-name grid that can end in a local 更多
 * entry, which opens the full service list. addAll, setData and the list constructor each call
 * addMoreItem after placing the data, so that entry stays last. addMoreItem appends it only for a
 * logged-in user and only when showMore is true. Tapping a real card records its id and opens the
 * card's itemUrl through ToActivity.openService.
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
import com.valvanor.cloud.model.RecommedFoodSportModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.mine.AllServiceFragmentActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * App运动推荐服务选择
 *
 */
public class SportServiceGridAdatper extends LazyBaseAdapter<RecommedFoodSportModel.CardThemeProps> {

    /**
     * Defaults to true. With the one-argument constructor, a later setData or addAll by a
     * logged-in user therefore appends the 更多 entry.
     */
    private boolean showMore = true;

    public SportServiceGridAdatper(Context context) {
        super(context);
    }

    public SportServiceGridAdatper(Context context, List<RecommedFoodSportModel.CardThemeProps> data, boolean showMore) {
        super(context, data);
        this.showMore = showMore;
        // The entry is added once here, and whether it appears depends on the login state at this
        // moment.
        addMoreItem(mData);
    }
    public SportServiceGridAdatper(Context context, boolean showMore) {
        super(context);
        this.showMore = showMore;
    }


    /**
     * 追加数据，先移除末尾的“更多”项，追加后再补上
     */
    @Override
    public void addAll(List<RecommedFoodSportModel.CardThemeProps> datas) {
        // Removes a trailing 更多 entry first, so [a, b, 更多] plus [c] becomes [a, b, c, 更多]. An
        // empty list, or one without a trailing 更多 entry, skips the removal.
        if (mData.size() > 0 && mData.get(mData.size() - 1).isAdd) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(datas);
        // Re-adds 更多 after the new rows, so it ends up last again.
        addMoreItem(mData);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<RecommedFoodSportModel.CardThemeProps> datas) {
        // Null or empty input leaves the grid unchanged, including any 更多 entry.
        if(datas!=null&& datas.size()>0){
            mData.clear();
            mData.addAll(datas);
            addMoreItem(mData);
            notifyDataSetChanged();
        }

    }

    /**
     * 在列表末尾加入“更多”入口
     */
    private void addMoreItem(List<RecommedFoodSportModel.CardThemeProps> data) {
        // Login is checked on every call, so a logged-out user gets no 更多 entry even when showMore
        // is true.
        if(!PrefUtil.isLoggedIn()){
            return;
        }
        if (showMore && data != null) {
            RecommedFoodSportModel.CardThemeProps more = new RecommedFoodSportModel.CardThemeProps();
            more.drawable = R.drawable.new_more_service;
            // isAdd marks the synthetic entry. bindView and the click handler branch on it, and
            // addAll checks it to strip the entry before appending.
            more.isAdd = true;
            more.name = "更多";
            more.itemName = "更多";
            data.add(more);
        }

    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        final RecommedFoodSportModel.CardThemeProps serviceData = getItem(position);
        if (!serviceData.isAdd) {
            // Real cards load itemPic. Absolute http URLs are used as given, and anything else is
            // appended to Global.getBaseFileServer().
            if(serviceData.itemPic != null && serviceData.itemPic.startsWith("http")){
                Glide.with(mContext)
                        .load(TextUtils.isEmpty(serviceData.itemPic) ? null : serviceData.itemPic)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(image);
            }else {
                Glide.with(mContext)
                        .load(Global.getBaseFileServer() + (TextUtils.isEmpty(serviceData.itemPic) ? null : serviceData.itemPic))
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(image);
            }

        } else {

            // The 更多 entry loads its local drawable resource id instead of a URL.
            Glide.with(mContext).load(serviceData.drawable)
                    .centerInside()
                    .into(image);
        }
        // The cell shows itemName, while a tap passes name to the opened service.
        name.setText(serviceData.itemName);

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                // Card fields map into DataData as name to name, itemUrl to path and itemId to id.
                // A null or empty permission becomes "none".
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.name = serviceData.name;
                data.path = serviceData.itemUrl;
                data.id = serviceData.itemId;

                if(serviceData.permission!=null&&!"".equals(serviceData.permission)){
                    data.permission = serviceData.permission;
                }else{
                    data.permission = "none";
                }

                if (!serviceData.isAdd) {
                    // The id stored here is the itemId copied into data just above.
                    PutDataService.putServiceId(data.id);
                    ToActivity.openService(mContext, data);

                } else {
                    // The 更多 entry opens AllServiceFragmentActivity with "serializable_key" set to
                    // false, instead of opening a service.
                    Intent intent = new Intent();
                    intent.setClass(mContext, AllServiceFragmentActivity.class);
                    intent.putExtra("serializable_key",false);
                    mContext.startActivity(intent);
                }

            }
        });

        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_new_item_service_grid;
    }

}
