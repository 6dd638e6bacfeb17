/*
 * A ViewHolder that caches each child view found by id, so repeated getView calls skip the
 * findViewById search.
 */
package com.valvanor.cloud.ui.adapternew;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    //类似 findViewById, 缓存 view, 避免多次 findViewById
    public View getView(int id) {
        // An id that findViewById does not find is stored as null, so it is searched again on the
        // next call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
