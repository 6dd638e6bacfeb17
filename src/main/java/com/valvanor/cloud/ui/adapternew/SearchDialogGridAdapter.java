/*
 * Binds service entries into a dialog grid, each showing an icon, a bold name and a subtitle. A
 * tap records the service id and passes the entry itself, not a copy, to ToActivity.openService.
 * Unlike the other grids here, it uses a plain View.OnClickListener rather than
 * DebouncingClickListener.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;

import java.util.List;

/**
 * 弹窗GridView adapter
 *
 */
public class SearchDialogGridAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

    public SearchDialogGridAdapter(Context context) {
        super(context);
    }

    public SearchDialogGridAdapter(Context context, List<ServiceDataNew.DataData> data) {
        super(context, data);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {

        final ServiceDataNew.DataData serviceData = getItem(position);
        ImageView image = (ImageView) holder.findView(R.id.cc_mine_app_icon);
        TextView name = (TextView) holder.findView(R.id.cc_mine_app_name);
        TextView address = (TextView) holder.findView(R.id.tv_service_address);
        // Bold is faked on the name's paint rather than set through a typeface.
        name.getPaint().setFakeBoldText(true);

        // The same default_image shows both while the icon loads and when loading fails. Icons are
        // cropped to fill the view.
        Glide.with(mContext)
                .load(serviceData.icon)
                .centerCrop()
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .into(image);

        name.setText(serviceData.name);
        // The subtitle is written when it is non-empty and cleared otherwise.
        if (!TextUtils.isEmpty(serviceData.subtitle)) {
            address.setText(serviceData.subtitle + "");
        } else {
            address.setText("");
        }

        holder.convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The id is stored before openService runs, the same order every adapter here
                // uses.
                PutDataService.putServiceId(serviceData.id);
                ToActivity.openService(mContext, serviceData);

            }
        });
        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_grid_view;
    }

}
