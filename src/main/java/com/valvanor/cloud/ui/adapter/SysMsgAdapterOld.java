package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表Adapter
 */
public class SysMsgAdapterOld extends BaseAdapter {

    /**
     * Nothing outside this class is used through it; only getView passes it to Glide.
     */
    Context mContext;

    private static final String TAG = "ChatAllHistoryAdapter";
    private LayoutInflater inflater;
    /**
     * The adapter's own list: the constructors and setData copy entries in, so later changes to
     * the caller's list do not show here.
     */
    private List<MessageModel.DataBean> dataList = new ArrayList<MessageModel.DataBean>();

    public SysMsgAdapterOld(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list throws here, unlike setData, which ignores null.
     */
    public SysMsgAdapterOld(Context context, List<MessageModel.DataBean> newDatas) {
        dataList.addAll(newDatas);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list keeps the current rows; an empty list clears them.
     */
    public void setData(List<MessageModel.DataBean> newDatas) {
        if (newDatas != null) {
            dataList.clear();
            dataList.addAll(newDatas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataBean(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids shift after removeItem.
        return position;
    }

    public MessageModel.DataBean getDataBean(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is inflated; recycled rows reuse the holder
        // kept in the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_main_list_old, parent, false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_main_tv);
            holder.unreadDot = (RedDotView) convertView.findViewById(R.id.unread_msg_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.update_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageModel.DataBean bean = getDataBean(position);
        if (bean.unreadCount>0) {
            // The time field shows the unread count, e.g. 3 unread gives "有3条消息未读".
            holder.timeTv.setText("有"+bean.unreadCount+"条消息未读");
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
        //加粗
        holder.titleTv.getPaint().setFakeBoldText(true);
        holder.titleTv.setText(bean.typeName);
        // The same icon serves as placeholder and as the image when the load fails.
        Glide.with(mContext)
                .load(bean.imgUrl)
                .placeholder(R.drawable.message_ico_three)
                .error(R.drawable.message_ico_three)
                .centerCrop()
                .into(holder.iconView);
        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout itemLayout;
        TextView titleTv, extraTv, timeTv;
        ImageView iconView;
        View dividerView;
        RedDotView unreadDot;
    }

	/**
	 * Removes the first entry equal to item by equals(); null is ignored.
	 */
	public void removeItem(MessageModel.DataBean item) {
		if (item != null ) {
			dataList.remove(item);
			notifyDataSetChanged();
		}
	}



}
