/*
 * Connects an AllParkActivity to its title bar, refresh layout, sidebar and list by looking up
 * each required view by id and storing it in the activity's fields. unbind() clears those fields
 * and may run only once.
 */
package com.valvanor.cloud.ui.park;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.SidebarInExpand;
import com.valvanor.cloud.widget.TitleBar;

public class AllParkActivity_ViewBinding implements Unbinder {
    private AllParkActivity activity;

    public AllParkActivity_ViewBinding(AllParkActivity allParkActivity) {
        // The decor view makes the lookups cover the activity's whole view hierarchy.
        this(allParkActivity, allParkActivity.getWindow().getDecorView());
    }

    public AllParkActivity_ViewBinding(AllParkActivity target, View source) {
        this.activity = target;
        // Each lookup throws when its id is missing or the view has another type, and the quoted
        // text names the field in that error.
        target.mTb = (TitleBar) Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
        target.mSwipeRefreshLayout = (MultiSwipeRefreshLayout) Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
        target.mSidebarInExpand = (SidebarInExpand) Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
        target.mLv = (ExpandableListView) Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mLv'", ExpandableListView.class);
    }

    public void unbind() {
        AllParkActivity target = this.activity;
        // A null activity means unbind() already ran, so a second call throws instead of clearing
        // the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        target.mTb = null;
        target.mSwipeRefreshLayout = null;
        target.mSidebarInExpand = null;
        target.mLv = null;
    }
}
