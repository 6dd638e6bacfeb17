// Stand-in for lzc recyclermod: positions in a RecyclerView whose adapter has headers.
package com.lzc.recyclermod;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    /** The holder's position in the inner adapter: its layout position less the headers before it. */
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int position = holder.getLayoutPosition();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            position -= ((HeaderAndFooterRecyclerViewAdapter) adapter).getHeaderViewsCount();
        }
        return position;
    }
}
