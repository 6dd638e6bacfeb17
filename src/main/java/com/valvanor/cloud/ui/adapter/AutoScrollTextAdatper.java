/*
 * RecyclerView adapter for a scrolling list of notice titles. setData swaps in a new list and
 * redraws everything. Each row inflates auto_switch_text_item, shows the notice title, and on tap
 * opens that banner's detail page.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.utils.ToActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollTextAdatper extends RecyclerView.Adapter<AutoScrollTextAdatper.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<ServiceBanner.DataBean> items = new ArrayList<>();

    public AutoScrollTextAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_switch_text_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServiceBanner.DataBean dataBean = items.get(position);
        holder.noticeText.setText(dataBean.noticeTitle);
        // The listener is replaced on every bind and captures the item bound at this moment.
        holder.itemView.setOnClickListener(v -> onItemClick(dataBean, v));


    }

    private void onItemClick(ServiceBanner.DataBean dataBean, View v) {
        ToActivity.openBannerDetails(context, dataBean);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<ServiceBanner.DataBean> list) {
        // Keeps the caller's list reference rather than a copy; the list must not be null, since
        // getItemCount calls size on it.
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the tvText view found once per inflated row, so onBindViewHolder does not search for
     * it again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView noticeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            noticeText = itemView.findViewById(R.id.tvText);
        }
    }
}
