/*
 * Binds service entries into a grid of cells that each show an icon, a short name and an unread
 * badge. A tap opens the service, or opens the service list screen for an entry flagged isAdd. The
 * data comes from setData or addAll, and both replace or extend the inherited mData list before
 * notifying the view. Each tap copies the entry into a ServiceDataNew.DataData, so the entry can
 * go through the same ToActivity.openService path that the other adapters use.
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
import com.valvanor.cloud.model.BannerContainServiceNewModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.servicx.ServiceListActivity;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * 右面的服务选择
 *
 */
public class RightGridAdatper extends LazyBaseAdapter<BannerContainServiceNewModel.ServiceModel> {

    public RightGridAdatper(Context context) {
        super(context);
    }

    public RightGridAdatper(Context context, List<BannerContainServiceNewModel.ServiceModel> data) {
        super(context, data);
    }

    public RightGridAdatper(Context context, List<BannerContainServiceNewModel.ServiceModel> data, boolean showMore) {
        super(context, data);
    }

    /**
     * 追加数据，追加前先移除最后一项
     */
    @Override
    public void addAll(List<BannerContainServiceNewModel.ServiceModel> datas) {
        // Drops the current last entry, whatever it holds, before appending. So [a, b, c] plus [d,
        // e] becomes [a, b, d, e]. On an empty list nothing is removed.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<BannerContainServiceNewModel.ServiceModel> datas) {
        // A null or empty list is ignored and the current rows are kept, so this method cannot
        // clear the grid.
        if(datas!=null&& datas.size()>0){
            mData.clear();
            mData.addAll(datas);
            notifyDataSetChanged();
        }

    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView redDotTv = (TextView) holder.findView(R.id.red_dot_view);
        final BannerContainServiceNewModel.ServiceModel serviceData = getItem(position);
        // Entries flagged isAdd take their icon from a local drawable resource id. All other
        // entries load pic over the network.
        if (!serviceData.isAdd) {

            // A pic starting with "http" is loaded as given. Any other value is appended to
            // Global.getBaseFileServer(), so a relative path such as img/a.png resolves against
            // that file server.
            if(serviceData.pic != null && serviceData.pic.startsWith("http")){
                Glide.with(mContext)
                     .load(TextUtils.isEmpty(serviceData.pic) ? null : serviceData.pic)
                     .placeholder(R.drawable.cc_ic_default_service)
                     .error(R.drawable.cc_ic_default_service)
                     .centerInside()
                     .into(image);
            }else {
                Glide.with(mContext)
                     .load(Global.getBaseFileServer() + (TextUtils.isEmpty(serviceData.pic) ? null : serviceData.pic))
                     .placeholder(R.drawable.cc_ic_default_service)
                     .error(R.drawable.cc_ic_default_service)
                     .centerInside()
                     .into(image);
            }

        } else {

            Glide.with(mContext).load(serviceData.drawable)
                    .centerInside()
                    .into(image);
        }
        // Names longer than five characters are cut to five characters plus "..". For example,
        // "ParkingPass" shows as "Parki..".
        name.setText(serviceData.name.length() > 5 ? (serviceData.name.substring(0, 5) + "..") : serviceData.name);

        // 显示未读消息个数和徽章
        if (serviceData.badge != null) {
            // The badge shows only for a value other than null, "0" and the empty string. Each of
            // the three branches sets visibility explicitly.
            if (!"0".equals(serviceData.badge) && !"".equals(serviceData.badge)) {
                redDotTv.setText(serviceData.badge);
                redDotTv.setVisibility(View.VISIBLE);
            } else {
                redDotTv.setVisibility(View.GONE);
            }
        } else {
            redDotTv.setVisibility(View.GONE);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                // Copies name, link and id into the DataData fields name, path and id that
                // openService reads.
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.name = serviceData.name;
                data.path = serviceData.link;
                data.id = serviceData.id;

                // A null or empty permission is replaced by the literal "none".
                if(serviceData.permission!=null&&!"".equals(serviceData.permission)){
                    data.permission = serviceData.permission;
                }else{
                    data.permission = "none";
                }

                if (!serviceData.isAdd) {
                    // The service id is recorded through PutDataService before the service is
                    // opened.
                    PutDataService.putServiceId(serviceData.id);
                    ToActivity.openService(mContext, data);

                } else {
                    Intent intent = new Intent(mContext, ServiceListActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });

        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_item_grid_left_and_right;
    }

}
