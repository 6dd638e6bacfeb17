// Stand-in for lzc recyclermod: scroll listener that asks for the next page when the list stops at its last item.
package com.lzc.recyclermod;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /** The list came to rest on its last item (and no pull-to-refresh is running). */
    public abstract void onLoadMore();

    public abstract void onScrolled(int dx, int dy);

    /** The list moved back towards its first item. */
    public abstract void onScrollUp();

    /** The list moved on towards its last item. */
    public abstract void onScrollDown();

    /** While this layout is refreshing, no next page is asked for. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        onScrolled(dx, dy);
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0
                || recyclerView.getAdapter() == null) {
            return;
        }
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (recyclerView.getChildAdapterPosition(last) >= recyclerView.getAdapter().getItemCount() - 1) {
            onLoadMore();
        }
    }
}
