/*
 * Fills grid cells with products: a picture scaled to the screen, the name, the original price
 * and, when one exists, a discount line. A tap reports the product's id and then opens its detail
 * web page. setData swaps in a non-empty list and addAll appends without trimming. Because cells
 * are recycled, the price view's original text colours are cached in a view tag on first bind, so
 * a cell once painted red can be restored.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.ThirtybuyModel;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * Gridview 适配器
 */
public class HomeOfficeServiceGridAdatper extends LazyBaseAdapter<ThirtybuyModel.IndexRecommen> {

    public HomeOfficeServiceGridAdatper(Context mContext) {
        super(mContext);
    }

    public HomeOfficeServiceGridAdatper(Context mContext, List<ThirtybuyModel.IndexRecommen> mData) {
        super(mContext, mData);
    }

    @Override
    public void addAll(List<ThirtybuyModel.IndexRecommen> list) {
        // Unlike the other grid adapters here, nothing is removed before appending.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<ThirtybuyModel.IndexRecommen> list) {
        // Null or empty input is ignored and the current products stay.
        if (list != null && list.size() > 0) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        //按屏幕宽度设置图片宽高
        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        float w = UIUtil.getScreenWidth(mContext);
        // Width is 39% and height 38% of the screen width; on a 1080 px screen that gives 421 by
        // 410 px after truncation.
        iconParams.width = (int) (w * 0.39f);

        iconParams.height = (int) (w * 0.38f);

        iconView.setLayoutParams(iconParams);

        TextView nameView = (TextView) holder.findView(R.id.tv_name);
        TextView productPriceView = (TextView) holder.findView(R.id.tv_productPrice);
        TextView privilegePriceView = (TextView) holder.findView(R.id.tv_privilegePrice);

        final ThirtybuyModel.IndexRecommen item = getItem(position);

        // The picture URL is the item's attachment prefix joined directly to its attachment path.
        Glide.with(mContext).load(item.attachmentPrefix + item.attachmentUrl)
                .centerInside()
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .into(iconView);
        nameView.setText(item.name);
        // The tag, keyed by the view's own id, holds the ColorStateList read before any price
        // colouring, so it is written only once per view.
        if (productPriceView.getTag(R.id.tv_productPrice) == null) {
            productPriceView.setTag(R.id.tv_productPrice, productPriceView.getTextColors());
        }
        //当优惠价格为空或者为""显示原价，并变为红色
        if (null == item.privilegePrice || "".equals(String.valueOf(item.privilegePrice))) {
            // Clearing strike-through and hiding the discount line undo what a discounted item may
            // have left on this recycled cell.
            productPriceView.setText(item.productPrice + "元");
            productPriceView.setTextColor(Color.RED);
            productPriceView.setPaintFlags(productPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            privilegePriceView.setVisibility(View.GONE);
        }
        //如果优惠价格存在，原价显示中划线
        else {
            // Example: productPrice 99 with privilegePrice 79 shows a struck-through 99元 in the
            // cached colour and 优惠价格:79元 beneath it.
            productPriceView.setText(item.productPrice + "元");
            productPriceView.setTextColor((ColorStateList) productPriceView.getTag(R.id.tv_productPrice));
            productPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            privilegePriceView.setText("优惠价格:" + item.privilegePrice + "元");
            privilegePriceView.setVisibility(View.VISIBLE);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The id is reported before the page opens; the page title is the brand name and
                // the path ends in the product id.
                PutDataService.putServiceId(item.id);
                ToActivity.openWebPage(mContext, item.productBrandName, CCPlusAPI.smartiApiBase + "30buymobile/index.html#/productDetail/" + item.id);
            }
        });
        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_office_service;
    }
}
