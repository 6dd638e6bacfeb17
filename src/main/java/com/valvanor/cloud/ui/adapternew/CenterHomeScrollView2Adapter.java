/*
 * RecyclerView adapter for a looping image strip. It reports Integer.MAX_VALUE items and maps each
 * position back into the data by modulo, so scrolling forward keeps cycling through the same
 * images. Each image path is appended to the file server base, and GIF paths load as animated
 * images.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;

import java.util.List;

public class CenterHomeScrollView2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private OnItemClickLitener itemClickListener;

    private List<ServiceDataNew.PageData> mData;
    private Context mContext;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public CenterHomeScrollView2Adapter(Context context, List<ServiceDataNew.PageData> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the view.
     */
    public void setData(List<ServiceDataNew.PageData> mData) {
        this.mData = mData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Null or empty data leaves the holder as inflated and avoids a modulo by zero below.
        if (mData == null || mData.size() == 0) return;
        // Example: with 3 items, position 7 shows item 7 % 3 = 1.
        ServiceDataNew.PageData item = mData.get(i % mData.size());


        ImageView imageView = ((ViewHolder) viewHolder).imageView;
        if(item.imagePath.endsWith("gif") || item.imagePath.endsWith("GIF")){
            Glide.with(mContext).asGif().load(Global.getBaseFileServer() + item.imagePath).into(imageView);
        }else{
            Glide.with(mContext)
                    .load(Global.getBaseFileServer() + item.imagePath).into(imageView);
        }

    }

    public ViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zl_center_home_scroll, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // 我们把该值设为最大，留给我们滚动的空间
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so RecyclerView only
        // reuses holders within one position's type.
        return position;
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.itemClickListener = listener;
    }

    //adapter监听传递
    public interface OnItemClickLitener {
        void onItemClick(View view, int postion);
    }

    /**
     * Looks up the image view once when the holder is created, so binding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.iamge_view);

        }

    }

}
