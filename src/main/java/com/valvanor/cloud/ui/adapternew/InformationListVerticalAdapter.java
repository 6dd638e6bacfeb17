/*
 * Binds information rows in a RecyclerView list. Each row has a thumbnail sized from the screen
 * width, a title cut to 15 characters, the creation time and a view count. A tap opens a web page.
 * When the row has no link of its own, the page is the notice detail built from the item id;
 * otherwise it is the item's own link. Image URLs without an http prefix get the file server base
 * added. The DialogUtil is created in the constructor but is not used by the binding shown here.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.InformationListBean;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.imagetag.GlideRoundTransform;

public class InformationListVerticalAdapter extends LazyRecyclerAdapter<InformationListBean.RowsBean> {

    DialogUtil mDialog;
    public InformationListVerticalAdapter(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_information_list;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);

        //动态设置高宽
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // The thumbnail width is 30% of the screen width minus 10dp, and the height is three
        // quarters of that width. For example, a 1080px screen at density 3 gives (1080 - 30) *
        // 0.3 = 315px wide and (int)(315 * 0.75) = 236px high.
        layoutParams.width = (int)((UIUtil.getScreenWidth(mContext)-UIUtil.dip2px(mContext,10.0F))*0.3f);
        layoutParams.height = (int)(layoutParams.width*0.75f);
        icon.setLayoutParams(layoutParams);


        TextView titleTv = (TextView) holder.findView(R.id.name);
        TextView time = (TextView) holder.findView(R.id.time_tv);
        // A fake-bold paint is set, so the title looks bold without a bold typeface.
        titleTv.getPaint().setFakeBoldText(true);
        TextView join_tv = (TextView) holder.findView(R.id.join_tv);
        TextView history_tv = (TextView) holder.findView(R.id.history_tv);
        TextView comment_tv = (TextView) holder.findView(R.id.comment_tv);
        final InformationListBean.RowsBean info = getItem(position);
        if(info.title!=null){
            // Titles longer than 15 characters are cut to the first 15 plus "...". A null title
            // clears the text.
            if (info.title.length()>15){
                titleTv.setText(info.title.substring(0,15)+"...");
            }else{
                titleTv.setText(info.title);
            }
        }else{
            titleTv.setText("");
        }

        // createTime is shown through String.valueOf, so a null value appears as the text "null"
        // rather than causing an error.
        time.setText(String.valueOf(info.createTime));

        comment_tv.setText("阅读数："+info.viewCount);
        // A relative picture path gets the file server base added. The result is written back onto
        // the item, so later binds of the same row use the stored value.
        if(info.titlePicture!=null && !info.titlePicture.startsWith("http")){
            info.titlePicture = Global.getBaseFileServer()+info.titlePicture;
        }

        // The image is centre-cropped, rounded with an 8 radius and loaded at high priority. The
        // default image is shown while loading and on failure.
        Glide.with(mContext).load(info.titlePicture)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.cc_bg_default_image)
                        .error(R.drawable.cc_bg_default_image).priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(
                                new GlideRoundTransform(8)))
                .into(icon);


        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // A null or empty infoUrl falls back to the notice detail page on the API base,
                // found by the item id. Otherwise infoUrl is opened under the item's title.
                if(info.infoUrl==null || "".equals(info.infoUrl)){
                    ToActivity.openWebPage(mContext,"公告通知",CCPlusAPI.getInstance().smartiApiBase+"front/mobile/noticeDetail.html?id="+info.id);
                }else{
                    ToActivity.openWebPage(mContext,info.title,info.infoUrl,false);
                }
            }
        });


        return holder.convertView;
    }


}
