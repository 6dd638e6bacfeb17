/*
 * A generic RecyclerView adapter base keeps its rows in a list and inflates the same layout, from
 * getLayoutId, for every row. Each bind is handed to a subclass through bindView.
 * onCreateViewHolder goes through createHolder, which wraps the inflated view in the nested
 * ViewHolder. onBindViewHolder casts the holder back and passes it through bindHolder to bindView.
 * The list-changing methods edit mData and then fire the matching notify call, so the RecyclerView
 * stays in step only when changes go through them.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.cloud.CCApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本RecyclerView Adapter
 *
 */

public abstract class LazyRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Row items. The constructor stores the caller's list object as-is, and getData hands it out,
     * so edits made directly on it skip the notify calls.
     */
    protected List<T> mData;

    protected LayoutInflater mInflater;

    protected Context mContext;
    protected String filePreviewUrl;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders come only from createHolder, so this cast holds unless a subclass overrides
        // createHolder with another holder type.
        bindHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public LazyRecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public LazyRecyclerAdapter(Context context, List<T> data) {
        // A null list becomes an empty ArrayList, so getItemCount and the mutators never meet
        // null.
        mData = data == null ? new ArrayList<>() : data;

        if (context == null) {

                // A null context falls back to the application context, which is still enough for
                // LayoutInflater.
                context = CCApplicationDelegate.getAppContext();

        }

        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public T getItem(int position) {
        // Only an empty list yields null here; any other out-of-range position still throws from
        // List.get.
        if(mData.size() == 0){
            return null;
        }
        return mData.get(position);
    }

    public ViewHolder createHolder(ViewGroup parent,int i) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // attachment to RecyclerView; viewType is ignored, so every row uses getLayoutId.
        View convertView = mInflater.inflate(getLayoutId(), parent,false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        bindView(holder,position);
    }



    protected abstract int getLayoutId();

    public abstract View bindView(ViewHolder holder, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View convertView;
        private SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
            convertView = itemView;
        }
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException at the caller's assignment, and a missing id gives null.
            return (T) convertView.findViewById(viewId);
        }
    }



    @Override
    public int getItemCount() {
        return mData.size();
    }


    public List<T> getData() {
        return mData;
    }

    public void addFirst(T object) {
        mData.add(0, object);
        // Inserting at 0 shifts every existing row down by one, which notifyItemInserted(0)
        // animates.
        notifyItemInserted(0);
    }


    public void append(T object) {
        mData.add(object);
        notifyItemInserted(mData.size() - 1);
    }

    public void appendItems(List<T> objectList) {
        if (null != objectList && 0 < objectList.size()) {
            // Captured before addAll; for example, 3 existing rows plus 2 new ones notify the
            // range starting at 3 with count 2.
            int positionStart = mData.size();
            if (mData.addAll(objectList)) {
                notifyItemRangeInserted(positionStart, objectList.size());
            }
        }
    }

    public void remove(T object) {
        // The index must be read before removal. Because List.remove deletes the first equal
        // element, it matches indexOf; an absent object returns false and nothing is notified.
        int notifyId = mData.indexOf(object);
        if (mData.remove(object)) {
            notifyItemRemoved(notifyId);
        }
    }

    public void remove(int position) {
        // An out-of-range position throws from List.remove before any notify is sent.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        if (null != data) {
            // A null argument keeps the current rows and an empty list clears them; passing
            // getData() itself empties the list, because clear runs before addAll.
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setFilePreviewUrl(String filePreviewUrl) {
        // Stored for subclasses with no notify, so rows already bound show the new value only
        // after they are rebound.
        this.filePreviewUrl = filePreviewUrl;
    }
}
