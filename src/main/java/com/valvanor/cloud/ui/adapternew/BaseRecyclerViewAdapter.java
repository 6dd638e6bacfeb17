/*
 * Generic RecyclerView adapter that inflates one layout for every item and registers itself as
 * each item view's click listener. On each bind it stores the position in the view's tag, then
 * hands the item to the subclass's bindItem. onClick reads that tag and passes the adapter, view
 * and position to the optional OnItemClickListener.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener{
	private List<T> mData;
	private Context mContext;
	private int mLayoutId;

	private OnItemClickListener itemClickListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindViewHolder((RecyclerViewHolder)viewHolder,i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return newViewHolder(viewGroup,i);
	}

	public BaseRecyclerViewAdapter(final Context context, final List<T> mData, final int mLayoutId) {
		this.mContext = context;
		this.mData = mData;
		this.mLayoutId = mLayoutId;
	}

	public RecyclerViewHolder newViewHolder(final ViewGroup viewGroup,final int i) {
		View view = LayoutInflater.from(mContext).inflate(mLayoutId, viewGroup, false);
		view.setOnClickListener(this);
		return new RecyclerViewHolder(view);
	}

	public void bindViewHolder(final RecyclerViewHolder holder,int position) {
		// The tag is rewritten on every bind, so a recycled view reports the position it currently
		// shows.
		holder.itemView.setTag(position);
		bindItem(holder,mData.get(position),position);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	protected abstract void bindItem(RecyclerViewHolder holder,T t,int i);

	@Override
	public void onClick(final View v) {
		// With no listener set, clicks are ignored.
		if(null !=itemClickListener){
			itemClickListener.onItemClick(this,v,(Integer)v.getTag());
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.itemClickListener = listener;
	}

	//adapter监听传递
	public interface OnItemClickListener{
		void onItemClick(RecyclerView.Adapter adapter, View view, int i);
	}

}
