/*
 * Fills a list row with a recommended food item's name and makes every row open the same page,
 * chosen by moreUrl, when tapped. bindView copies the item's url and id into a
 * ServiceDataNew.DataData; on click, openService only checks that its path is not null.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.RecommedFoodSportModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;

import java.util.List;

public class FoodListAdapter extends LazyBaseAdapter<RecommedFoodSportModel.CardThemeProps> {
    /**
     * Target of every row's click, shared by all rows whatever their position.
     */
    public String moreUrl;
    public FoodListAdapter(Context context) {
        super(context);
    }

    public FoodListAdapter(Context context, List<RecommedFoodSportModel.CardThemeProps> food, String moreUrl) {
        super(context, food);
        this.moreUrl = moreUrl;
    }

    @Override
    public View bindView(ViewHolder holder, final int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);

        final RecommedFoodSportModel.CardThemeProps item = getItem(position);
        nameView.setText(item.itemName);

        // A fresh holder is built on each bind and captured by the click lambda, and the listener
        // is replaced each time, so a recycled row acts on the item it last showed; permission is
        // left empty.
        final ServiceDataNew.DataData data = new ServiceDataNew.DataData();
        data.path = item.itemUrl;
        data.permission = "";
        data.id = item.itemId;

        holder.convertView.setOnClickListener(view -> openService(data,view));

        return holder.convertView;
    }

    /**
     * 打开更多页面
     */
    private void openService(ServiceDataNew.DataData data, View view) {
        // A row whose itemUrl is null does nothing on tap; otherwise the item's own path plays no
        // further part and moreUrl alone decides the destination.
        if (data.path != null) {
            // Needs moreUrl to be set, but the single-argument constructor leaves it null. A value
            // starting with "http" opens as it is. Anything else goes through StringUtil.encodeUrl
            // and is appended to CCPlusAPI.smartiApiBase.
            if (moreUrl.startsWith("http")){
                ToActivity.openWebPage(mContext, "", moreUrl);
            }else {
                ToActivity.openWebPage(mContext, "", CCPlusAPI.smartiApiBase+StringUtil.encodeUrl(moreUrl));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_food_list;
    }
}
