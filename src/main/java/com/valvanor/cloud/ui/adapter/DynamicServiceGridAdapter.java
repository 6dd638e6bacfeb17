/*
 * Shows service items in a reorderable grid built on BaseDynamicGridAdapter. In edit mode each
 * cell shows a minus button that removes its item. addItem refuses an item whose non-empty id is
 * already in the grid. setEditMode rebinds every cell, so the buttons appear or disappear
 * together.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.customview.dynamicgrid.BaseDynamicGridAdapter;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceItem;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.List;

/**
 * A dynamic GridView adapter to display GridView items
 */
public class DynamicServiceGridAdapter extends BaseDynamicGridAdapter {

    /**
     * Holds a cell's three views; it is stored in the view's tag, so recycled cells skip
     * findViewById.
     */
    private static class CheeseViewHolder {
        ImageView iconIv;
        TextView nameTv;
        ImageView operateIv;
    }

    private boolean editMode;

    public DynamicServiceGridAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    public DynamicServiceGridAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }

    public void addItem(final ServiceItem item){
        List<Object> items = getItems();
        if (items.size() > 0){
            for (Object o : items) {
                // Items with a null or empty id skip this check and are always added; the cast
                // expects every existing item to be a ServiceItem.
                if (!TextUtils.isEmpty(item.id )&& item.id.equals(((ServiceItem)o).id)){
                    return;
                }
            }
        }
        super.add(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CheeseViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_edit_service_grid, parent, false);
            holder = new CheeseViewHolder();
            holder.nameTv = (TextView) view.findViewById(R.id.name);
            holder.iconIv = (ImageView) view.findViewById(R.id.icon);
            holder.operateIv = (ImageView) view.findViewById(R.id.cc_opreate_iv);
            view.setTag(holder);
        } else {
            holder = (CheeseViewHolder) view.getTag();
        }
        final ServiceItem item = (ServiceItem) getItem(position);
        holder.operateIv.setImageResource(R.drawable.cc3_ic_service_minus);
        // Visibility and listener are set on every bind because cells are recycled across
        // positions and modes.
        holder.operateIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
        Glide.with(getContext())
                .load(item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(holder.iconIv);
        holder.nameTv.setText(item.name);
        if (editMode){
            holder.operateIv.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Removes by the item object captured at bind time rather than by position.
                    DynamicServiceGridAdapter.this.remove(item);
                }
            });
        }else {
            // Clearing the listener stops a recycled cell from removing items after edit mode
            // ends.
            holder.operateIv.setOnClickListener(null);
        }
        return view;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }
}
