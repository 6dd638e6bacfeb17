/*
 * Binds service entries from a banner model into grid cells with an icon, a bold name and a second
 * line. A tap opens the entry's link as a service or, for an isAdd entry, the full service list.
 * setData replaces the cells only when given a non-empty list, while addAll removes the last
 * existing cell before appending the new ones. Each bind attaches a new click listener, so a
 * recycled cell acts on the entry it currently shows.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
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
import com.valvanor.cloud.ui.mine.AllServiceFragmentActivity;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * Gridview 适配器
 */
public class GridAdatperFirstTwo extends LazyBaseAdapter<BannerContainServiceNewModel.ServiceModel> {
    public GridAdatperFirstTwo(Context mContext, List<BannerContainServiceNewModel.ServiceModel> mData) {
        super(mContext, mData);
    }

    /**
     * 先移除最后一项再追加
     */
    @Override
    public void addAll(List<BannerContainServiceNewModel.ServiceModel> list) {
        // Trimming happens only when cells exist; e.g. [S1, S2] with [S3] becomes [S1, S3].
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<BannerContainServiceNewModel.ServiceModel> list) {
        // Null or empty input keeps the old cells rather than clearing the grid.
        if (list != null && list.size() > 0) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);
        TextView time = (TextView) holder.findView(R.id.time_tv);
        final BannerContainServiceNewModel.ServiceModel item = getItem(position);

        // Values starting with http load directly and other pic values are joined to the file
        // server base. Both requests crop to fill the icon, unlike the food grid, which fits the
        // picture inside.
        if (item.pic != null && item.pic.startsWith("http")) {
            Glide.with(mContext)
                    .load(!TextUtils.isEmpty(item.pic) ? item.pic : null)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerCrop()
                    .into(iconView);
        } else {
            Glide.with(mContext)
                    .load(Global.getBaseFileServer() + (!TextUtils.isEmpty(item.pic) ? item.pic : null))
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerCrop()
                    .into(iconView);
        }

        nameView.setText(item.name);
        TextPaint paint = nameView.getPaint();
        paint.setFakeBoldText(true);

        // The lower text view repeats the entry's name.
        time.setText(item.name);
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Fields are mapped from the service model: link becomes path, id stays id, and
                // name is carried over.
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.name = item.name;
                data.path = item.link;
                data.id = item.id;
                // A blank or null permission falls back to none before the data is handed to
                // ToActivity.openService.
                if (item.permission != null && !"".equals(item.permission))
                    data.permission = item.permission;
                else
                    data.permission = "none";
                // isAdd entries lead to AllServiceFragmentActivity with "serializable_key" false.
                // Regular entries report their id via PutDataService.putServiceId before their link is
                // opened.
                if (!item.isAdd) {
                    PutDataService.putServiceId(item.id);
                    ToActivity.openService(mContext, data);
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

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_service_2_row_2_column;
    }
}
