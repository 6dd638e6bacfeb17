/*
 * A ListView adapter for message-category rows (MessageBean.TopBean) shows a bold type name, an
 * icon, and, when a category has unread messages, a count line and a red dot. Items are held in
 * the adapter's own list: setItems replaces its contents and removeItem deletes one entry. getView
 * inflates each row once and stores its views in a ViewHolder kept on the row's tag.
 */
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
import com.valvanor.cloud.model.MessageBean;
import com.valvanor.cloud.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收到的消息列表
 * 系统消息及其他
 */
public class SysMsgAdapter extends BaseAdapter {

    private static final String TAG = "ChatAllHistoryAdapter";
    Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter's own list. Items are copied into it, so later changes to a caller's list do not
     * reach it.
     */
    private List<MessageBean.TopBean> topItems = new ArrayList<>();



    public SysMsgAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public SysMsgAdapter(Context context, List<MessageBean.TopBean> items) {
        // ArrayList.addAll throws NullPointerException on a null list, so this constructor needs a
        // non-null items argument.
        this.topItems.addAll(items);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<MessageBean.TopBean> objectList) {
        // A null list keeps the current rows and an empty one clears them.
        if (null != objectList) {
            topItems.clear();
            topItems.addAll(objectList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return topItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopItem(position);
    }

    public MessageBean.TopBean getTopItem(int position) {
        return topItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot, not the message category, when
        // items change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups happen only when no recycled row is offered; after that the tag
        // supplies the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_main_list, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_main_tv);
            holder.unreadDot = (RedDotView) convertView.findViewById(R.id.unread_msg_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.update_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean.TopBean item = getTopItem(position);
        // For example, an unreadCount of 3 shows "有3条消息未读" and a dot with 3; zero or less hides
        // both, which recycled rows need.
        if (item.unreadCount > 0) {
            holder.timeView.setText("有"+item.unreadCount+"条消息未读");
            holder.timeView.setVisibility(View.VISIBLE);
            holder.unreadDot.setVisibility(View.VISIBLE);
            holder.unreadDot.setUnCheckNum(item.unreadCount);
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.GONE);
        }
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(item.typeName);
        // The icon is loaded from imgUrl with centerCrop and no placeholder set here.
        Glide.with(mContext).load(item.imgUrl).centerCrop().into(holder.iconView);
        return convertView;
    }

    public void removeItem(MessageBean.TopBean messageBean) {
        if (null != messageBean) {
            // Removes the first equal entry; the list is refreshed even when nothing matched.
            topItems.remove(messageBean);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        View dividerView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        ImageView iconView;
        RelativeLayout container;
        RedDotView unreadDot;
    }
}
