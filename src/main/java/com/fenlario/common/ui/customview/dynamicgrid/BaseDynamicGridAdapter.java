// Adapter base for DynamicGridView: keeps the items in a list that dragging can reorder.
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items = new ArrayList<>();

    /**
     * @param columnCount columns of the grid; the grid view itself sets how many it shows
     */
    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        this.context = context;
    }

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this(context, columnCount);
        this.items.addAll(items);
    }

    public Context getContext() {
        return context;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Replaces all items.
     */
    public void setData(List<?> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Moves the item at from to position to, shifting the ones in between.
     */
    void reorderItems(int from, int to) {
        if (from < to) {
            Collections.rotate(items.subList(from, to + 1), -1);
        } else {
            Collections.rotate(items.subList(to, from + 1), 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
