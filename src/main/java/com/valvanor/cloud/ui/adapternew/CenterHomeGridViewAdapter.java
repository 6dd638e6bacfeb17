/*
 * Grid adapter that shows at most three page images loaded straight from each item's icon URL.
 * Icons ending in "gif" or "GIF" are played as animated GIFs, and the rest are center-cropped as
 * static images.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;

import java.util.List;

public class CenterHomeGridViewAdapter extends LazyBaseAdapter<ServiceDataNew.PageData> {

    private int duration = 0;

    int width;
    int height;

    public CenterHomeGridViewAdapter(Context context, List<ServiceDataNew.PageData> data, int width, int height) {
        super(context, data);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        // Caps the grid at three cells: five items give 3, two items give 2, and getItem is only
        // asked for those positions.
        if (super.getCount() <= 3) {
            return super.getCount();
        } else {
            return 3;
        }
    }

    @Override
    public View bindView(ViewHolder holder, int position) {

        final ServiceDataNew.PageData item = getItem(position);
        ImageView imageView = holder.findView(R.id.iamge_view);
        RelativeLayout distanceLayout = holder.findView(R.id.me_member_info_rl);

        // Only the exact suffixes "gif" and "GIF" take the animated path; mixed case such as "Gif"
        // loads as a static image. icon must be non-null.
        if(item.icon.endsWith("gif") || item.icon.endsWith("GIF")){
            Glide.with(mContext).asGif().load(item.icon).into(imageView);
        }else{
            Glide.with(mContext)
                    .load(item.icon)
                    .centerCrop()
                    .into(imageView);
        }


        imageView.setOnClickListener(v -> onViewClick(v));

        return holder.convertView;
    }

    private static void onViewClick(View v) {
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_zl_center_home;
    }
}
