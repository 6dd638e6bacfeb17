// List adapter over a Group of entities.
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenlario.common.entity.Group;

/**
 * Subclasses supply getView. getCount treats a missing group as empty, but getItem assumes setData
 * was given a non-null group.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    protected Group<T> group;

    /**
     * The context is not kept.
     */
    public BaseGroupAdapter(Context context) {
    }

    public void setData(Group<T> group) {
        this.group = group;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return group == null ? 0 : group.size();
    }

    @Override
    public Object getItem(int position) {
        return group.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the group changes.
        return position;
    }
}
