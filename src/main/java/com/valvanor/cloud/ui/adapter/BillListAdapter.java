/*
 * Fills each bill row from a RowsBean taken from the inherited item list: the name, the order
 * number, the creation time, a status label colored by orderStatus, a marker shown for one
 * specific sourceOrderStatus, and a circular thumbnail built from filePreviewUrl plus the row's
 * imagePathMb. setFilePreviewUrl must be called before rows bind, or thumbnails do not load.
 * Tapping a row opens the detail URL of an "APP" entry from urlList in a web page.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.BillList;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

public class BillListAdapter extends LazyRecyclerAdapter<BillList.DataBean.PageBean.RowsBean> {
    /**
     * Prefix joined to each row's imagePathMb; while it is unset or empty, every row shows the
     * placeholder drawable.
     */
    private String filePreviewUrl;

    public BillListAdapter(Context context) {
        super(context);
    }


    @Override
    public View bindView(ViewHolder holder, int index) {
        BillList.DataBean.PageBean.RowsBean rowsBean = getItem(index);
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.cc_bill_item_name_tv);
        TextView state = (TextView) holder.findView(R.id.cc_bill_item_status_tv);
        TextView orderId = (TextView) holder.findView(R.id.cc_bill_item_orderid_tv);
        TextView time = (TextView) holder.findView(R.id.cc_bill_item_time_tv);
        TextView gua = holder.findView(R.id.gua);
        name.getPaint().setFakeBoldText(true);
        // A recycled row may carry a hidden status and an old row's click listener.
        state.setVisibility(View.VISIBLE);
        holder.convertView.setOnClickListener(null);


        // A null or empty status hides the label but keeps its space (INVISIBLE, not GONE); "2"
        // and "3" share one color.
        if (rowsBean.orderStatus == null || "".equals(rowsBean.orderStatus)) {
            state.setVisibility(View.INVISIBLE);
        } else if ("1".equals(rowsBean.orderStatus)){
            state.setTextColor(Color.parseColor("#0086FF"));
        }else if ("2".equals(rowsBean.orderStatus)){
            state.setTextColor(Color.parseColor("#FF706A"));
        }else if ("3".equals(rowsBean.orderStatus)){
            state.setTextColor(Color.parseColor("#FF706A"));
        }
        // The marker's visibility is set on every bind, so a recycled row never keeps it from an
        // earlier item.
        if ("已挂起".equals(rowsBean.sourceOrderStatus)){
            gua.setVisibility(View.VISIBLE);
        }else {
            gua.setVisibility(View.GONE);
        }
        state.setText(rowsBean.sourceOrderStatus);
        name.setText(rowsBean.orderName);
        orderId.setText("订单号: " + rowsBean.sourceOrderNum);
        time.setText(rowsBean.createTime);
        // Either part being empty gives a null URL, which Glide resolves to the placeholder/error
        // drawable; for example, a set prefix with imagePathMb "" yields null.
        String url = TextUtils.isEmpty(filePreviewUrl) || TextUtils.isEmpty(rowsBean.imagePathMb) ? null :
                filePreviewUrl + rowsBean.imagePathMb;
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.bill_order_image_cc)
                .error(R.drawable.bill_order_image_cc).circleCrop()
                .into(icon);
        // Each "APP" entry replaces the previous listener, so the last one in the list decides the
        // target; with none, the row keeps the null listener set above and does nothing on tap.
        if (rowsBean.urlList != null){
            for (int i = 0; i < rowsBean.urlList.size(); i++){
                if (rowsBean.urlList.get(i).urlType!=null){
                    if (rowsBean.urlList.get(i).urlType.equals("APP")){
                        final String detailUrl = rowsBean.urlList.get(i).detailUrl;
                        holder.convertView.setOnClickListener(new DebouncingClickListener() {
                            @Override
                            public void doClick(View v) {
                                ToActivity.openWebPage(mContext, "", detailUrl);
                            }
                        });
                    }
                }
            }
        }
        return holder.convertView;
    }



    @Override
    public int getLayoutId() {
        return R.layout.item_fragment_bill_lv;
    }

    @Override
    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }
}
