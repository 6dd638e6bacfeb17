/*
 * Shows recommended food entries in grid cells with an icon, a bold name and an address line. A
 * tap opens the service the entry points at or, for an entry flagged isAdd, the full service list.
 * Data arrives through setData, which replaces the list, or addAll, which drops the current last
 * cell before appending. Icons load through Glide with the same default drawable as placeholder
 * and error image.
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
import com.valvanor.cloud.model.RecommedFoodSportModel;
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
public class GridAdatperFirstPageFood extends LazyBaseAdapter<RecommedFoodSportModel.CardThemeProps> {
    public GridAdatperFirstPageFood(Context mContext, List<RecommedFoodSportModel.CardThemeProps> mData) {
        super(mContext, mData);
    }

    /**
     * 先移除最后一项再追加
     */
    @Override
    public void addAll(List<RecommedFoodSportModel.CardThemeProps> list) {
        // Example: cells [A, B, C] plus [D, E] become [A, B, D, E]; an empty list just receives
        // the new items, so remove is never called with index -1.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<RecommedFoodSportModel.CardThemeProps> list) {
        // A null or empty list is ignored, which leaves the current cells in place and skips the
        // refresh.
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
        final RecommedFoodSportModel.CardThemeProps item = getItem(position);
        // A picture value that already starts with http is loaded as it is; any other value is
        // appended to Global.getBaseFileServer() and loaded from there.
        if (item.itemPic != null && item.itemPic.startsWith("http")) {
            Glide.with(mContext)
                    .load(!TextUtils.isEmpty(item.itemPic) ? item.itemPic : null)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerInside()
                    .into(iconView);
        } else {
            Glide.with(mContext)
                    .load(Global.getBaseFileServer() + (!TextUtils.isEmpty(item.itemPic) ? item.itemPic : null))
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerInside()
                    .into(iconView);
        }

        nameView.setText(item.itemName);
        TextPaint paint = nameView.getPaint();
        // Fake bold makes the name heavier through the view's paint rather than a bold typeface.
        paint.setFakeBoldText(true);

        TextView time = (TextView) holder.findView(R.id.time_tv);
        // The time_tv line is filled with the item's address.
        time.setText(item.address);
        // DebouncingClickListener routes taps to doClick; the DataData is built there at tap time
        // from the captured item, not at bind time.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.name = item.name;
                data.path = item.itemUrl;
                data.id = item.itemId;
                // An absent or empty permission is sent as the string none.
                if (item.permission != null && !"".equals(item.permission))
                    data.permission = item.permission;
                else
                    data.permission = "none";
                // Entries flagged isAdd open AllServiceFragmentActivity with "serializable_key"
                // false. Other entries are first reported through PutDataService.putServiceId and then
                // opened as a service.
                if (!item.isAdd) {
                    PutDataService.putServiceId(item.itemId);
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
        return R.layout.item_grid_first_page_food;
    }
}
