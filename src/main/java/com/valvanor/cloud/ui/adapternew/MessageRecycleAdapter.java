/*
 * Binds message-category rows. Each row shows a type name, an icon, a relative timestamp and an
 * unread count, and a tap sends the user to the matching message screen. Approve-type rows are
 * marked read on the server through DataApi when tapped. A success response triggers a
 * ParkRefreshEvent on EventBus so other screens can refresh. The top label's tap is passed to the
 * OnItemClickAdapter set by setItemClickAdapter. That adapter must be set before the label is
 * tapped, because the listener calls it without a null check.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.MessageBean;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.utils.DateUtil;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.RedDotView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MessageRecycleAdapter extends LazyRecyclerAdapter<MessageBean.ListBean> {
    DialogUtil mDialog ;
    private OnItemClickAdapter itemClickAdapter;
    String type;
    public MessageRecycleAdapter(Context context,String type) {
        super(context);
        this.type = type;
        mDialog = new DialogUtil(context);
    }
    public void setItemClickAdapter(OnItemClickAdapter itemClickAdapter) {
        this.itemClickAdapter = itemClickAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_msg_recycleview;
    }

    @Override
    public View bindView(ViewHolder holder, final int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView title_main_tv = (TextView) holder.findView(R.id.title_main_tv);
        TextView update_time = (TextView) holder.findView(R.id.update_time);
        TextView tv_top = (TextView) holder.findView(R.id.tv_top);
        TextView tv_new_apply = (TextView) holder.findView(R.id.tv_new_apply);
        LinearLayout linear_top = (LinearLayout) holder.findView(R.id.linear_top);
        RedDotView unreadDot = (RedDotView) holder.findView(R.id.unread_msg_tv);
        title_main_tv.getPaint().setFakeBoldText(true);
        final MessageBean.ListBean item = getItem(position);
        // isShowView controls both the header block's visibility and the top label's margin. The
        // margin is dp_20 when shown and 0 otherwise. Both cases are set on every bind, so a
        // recycled row never keeps the margin of an earlier item.
        linear_top.setVisibility(item.isShowView ? View.VISIBLE : View.GONE);
        if (linear_top.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linear_top.getLayoutParams();
            linear_top.setLayoutParams(layoutParams);
        }
        if (item.isShowView) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_top.getLayoutParams();
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            tv_top.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_top.getLayoutParams();
            layoutParams.topMargin = 0;
            tv_top.setLayoutParams(layoutParams);
        }
        //筛选出通过日期：yyyy-MM-dd
        String time = null;
        // createTime is parsed and reformatted as yyyy-MM-dd. A ParseException is caught and
        // discarded, which leaves time null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if(item.message !=null && item.message.createTime != null){
            try {
                time = sdf.format(sdf.parse(item.message.createTime));
            } catch (ParseException e) {
            }
            String createTime = item.message.createTime.toString().trim();
            // The display depends on DateUtil.getDayType. Type 1 shows only the hour and minute,
            // and type 2 shows the same with the yesterday prefix. These come from the slice from
            // length-8 to length-3: for a value ending in 14:35:20, the slice is 14:35. Any other
            // type shows the formatted date.
            if(1 == DateUtil.getDayType(createTime)){
                update_time.setText("" +createTime.substring(createTime.length()-8,createTime.length()-3));

            }else if(2 == DateUtil.getDayType(createTime)){
                update_time.setText("昨天" +createTime.substring(createTime.length()-8,createTime.length()-3));
            }else {
                update_time.setText(""+time);
            }
        }else{
            update_time.setText("");
        }
        title_main_tv.setText(""+item.typeName);
        // A positive unreadCount shows the red dot with that count and the new-message prompt.
        // Zero or less hides the dot and shows the no-message text.
        if (item.unreadCount>0){
            unreadDot.setUnCheckNum(Long.valueOf(item.unreadCount));
            unreadDot.setVisibility(View.VISIBLE);
            tv_new_apply.setText("您有新的消息需要处理");
        }else{
            unreadDot.setVisibility(View.GONE);
            tv_new_apply.setText("暂无消息");
        }


        Glide.with(mContext).load(item.imgUrl).apply(new RequestOptions().centerCrop().priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(icon);
        // This listener is not debounced, unlike the row click below.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickAdapter.onItemClick(v,position,item);
            }
        });
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Approve rows are only marked read and do not open a screen. OfficeShare rows do
                // nothing. All other types copy id, noticeType and typeName into a
                // MessageModel.DataBean and open the message screen.
                if("Approve".equals(item.noticeType)){
                    markRead(item);
                    return;
                }
              if("OfficeShare".equals(item.noticeType) ){//共享办公

                }else{
                    MessageModel.DataBean bean = new MessageModel.DataBean();
                    bean.id = item.id;
                    bean.noticeType = item.noticeType;
                    bean.typeName = item.typeName;
                    ToActivity.openMessage(mContext,bean);
                }
            }
        });
        return holder.convertView;
    }


     /**
      * No request is sent when noticeType is null. The call marks that notice type as read with
      * null for the second argument. On success it logs the result as JSON when one is present,
      * then posts a change-type ParkRefreshEvent for the current park. On failure it only logs.
      */
     private void markRead(final MessageBean.ListBean post){
        if(post.noticeType!=null){
            DataApi.markMessagesRead(post.noticeType, null, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    onResult((BaseResult)o,response);
                }

                public void onResult(BaseResult result, Response data) {
                    if(result!=null)
                        Timber.e(result.toJson());
                    EventBus.getDefault().post(new ParkRefreshEvent(PrefUtil.getCurrentPark(), ParkRefreshEvent.Type.change));
                }

                @Override
                public void failure(HttpError e) {
                    Timber.e("messageMarkRead:" + e.getMessage());
                    e.printStackTrace();
                }
            });
        }

    }

    /**
     * Callback for taps on a row's top label. It receives the tapped view, the adapter position
     * and the bound item.
     */
    public interface OnItemClickAdapter {
        void onItemClick(View view, int position, MessageBean.ListBean post);
    }
}
