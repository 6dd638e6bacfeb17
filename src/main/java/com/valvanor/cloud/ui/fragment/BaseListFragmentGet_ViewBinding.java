/*
 * Fills BaseListFragmentGet's swipe layout and list fields from the given view, and clears them
 * when unbound.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;

public class BaseListFragmentGet_ViewBinding implements Unbinder {
    private BaseListFragmentGet target;

    public BaseListFragmentGet_ViewBinding(BaseListFragmentGet target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the view or has another type,
        // naming the field in its message.
        target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseListFragmentGet target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSRL = null;
        target.mListView = null;
    }
}
