/*
 * A grid-cell adapter for SercicePageInfo.CommonColumn entries shows each column's logo through
 * Glide, its name, and a badge that appears only in operate mode. In normal mode, a tap opens the
 * column's urlMobile through ToActivity.openWebPage. In operate mode, a tap marks the badge as
 * selected, copies the column into a ServiceItem, posts that on the default EventBus, and removes
 * the column through the inherited remove.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.SercicePageInfo;
import com.valvanor.cloud.model.ServiceItem;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceCustomListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    private boolean operateMode;

    public ServiceCustomListLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceCustomListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> data) {
        super(context, data);
    }

    public ServiceCustomListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> data, boolean operateMode) {
        super(context, data);
        // Runs after super, so the flag is in place before any cell binds; this setter sends no
        // notify.
        setOperateMode(operateMode);
    }


    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        // An empty logo string is turned into null, so Glide skips the request and shows the
        // default service icon, the same drawable used for placeholder and error.
        Glide.with(mContext).load(TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo).placeholder(R.drawable.cc_ic_default_service).
                error(R.drawable.cc_ic_default_service).centerInside().into(icon);
        name.setText(column.name);
        final ImageView flagImg = holder.findView(R.id.cc_opreate_iv);
        // Visibility is set in both directions because cells are reused across positions.
        flagImg.setVisibility(isOperateMode() ? View.VISIBLE : View.GONE);
        if (isOperateMode()) {
            flagImg.setImageResource(R.drawable.cc3_ic_service_can_add);
        }
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if(!isOperateMode()){
                    // Passes an empty title with the column's mobile URL; the meaning of the true
                    // flag is defined by ToActivity.
                    ToActivity.openWebPage(mContext,"",column.urlMobile, true);
                }else{
                    selectItem(column,flagImg);
                }
            }
        });
        return holder.convertView;
    }

    public boolean isOperateMode() {
        return operateMode;
    }

    public void setOperateMode(boolean operateMode) {
        // No notify here, so cells already drawn keep their old badge until the adapter refreshes.
        this.operateMode = operateMode;
    }

    public void selectItem(SercicePageInfo.CommonColumn tag, ImageView flagImg) {
        // The selected icon is set before the item is removed, on the ImageView captured when the
        // cell was bound.
        flagImg.setImageResource(R.drawable.cc3_ic_service_selected);
        ServiceItem data = new ServiceItem();
        data.id = tag.id;
        data.name = tag.name;
        data.logoPicture = tag.serviceLogo;
        data.simpleDesc = tag.simpleDesc;
        data.url = tag.urlMobile;
        // The source column travels with the event, so subscribers can get back to the original
        // entry.
        data.tag = tag;
        EventBus.getDefault().post(data);
        // The event is posted before the column leaves this grid's data.
        remove(tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_service_grid;
    }

}
