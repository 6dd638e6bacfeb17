/*
 * Generic list adapter base: subclasses supply a row layout id and a bindView, and this class
 * inflates rows, keeps a ViewHolder in each row's tag, and offers list edits that each call
 * notifyDataSetChanged. getView inflates only when no recycled view is given, then leaves all
 * field updates to bindView, which must return the row view.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter 简单封装， 增加 setData，removeAll，add2等常用方法。 简化listadapter
 */
public abstract class LazyBaseAdapter<T> extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so edits here and in the caller's list affect
     * each other.
     */
    protected List<T> mData;
    protected LayoutInflater mInflater;
    protected Context mContext;

    public LazyBaseAdapter(Context context) {
        // Every constructor ends in the four-argument one, which replaces a null list with a new
        // empty one.
        this(context, LayoutInflater.from(context), new ArrayList<T>());
    }

    public LazyBaseAdapter(Context context, List<T> data) {
        this(context, LayoutInflater.from(context), data);
    }

    public LazyBaseAdapter(LayoutInflater inflater, List<T> data) {
        this(inflater.getContext(), inflater, data);
    }

    public LazyBaseAdapter(Context context, LayoutInflater inflater, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mInflater = inflater;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public abstract int getLayoutId();

    @Override
    public T getItem(int position) {
        // Returns null for any position on an empty list; otherwise an out-of-range position
        // throws from List.get.
        if (mData.size() == 0) {
            return null;
        } else {
            return mData.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = null;
        ViewHolder vh = null;
        if (convertView == null) {
            root = mInflater.inflate(getLayoutId(), parent, false);
            vh = new ViewHolder(root);
            root.setTag(vh);
        } else {
            root = convertView;
            vh = (ViewHolder) root.getTag();
        }
        return bindView(vh, position);
    }

    public abstract View bindView(ViewHolder vh, int index);

    public List<T> getData() {
        return this.mData;
    }

    public void addAll(List<T> dataList) {
        // Null or empty input is ignored and no refresh is fired.
        if (dataList != null && dataList.size() > 0) {
            mData.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void addFirst(T t) {
        mData.add(0, t);
        notifyDataSetChanged();
    }

    public void add2(T t) {
        mData.add(t);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to t; nothing changes if there is none.
     */
    public void remove(T t) {
        mData.remove(t);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        // Null is ignored; an empty list clears all items, unlike addAll.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }


    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        public View convertView;

        public ViewHolder(View root) {
            this.convertView = root;
        }

        /**
         * Returns the view with that id, cast to the caller's type; a wrong type fails with
         * ClassCastException where the result is assigned.
         */
        public <T extends View> T findView(int id) {
            View t = views.get(id);
            if (t == null) {
                t = convertView.findViewById(id);
                views.put(id, t);
            }
            return (T) convertView.findViewById(id);
        }
    }
}
