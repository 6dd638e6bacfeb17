/*
 * Connects an AddNewParkActivity to the views in its layout. The constructor looks up each
 * required view by id and stores it in a field of the activity. It also attaches a debounced click
 * listener to the search image that calls the activity's toSearch(). unbind() reverses this by
 * clearing those fields and detaching the listener, and it may run only once.
 */
package com.valvanor.cloud.ui.park;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.SidebarInExpand;
import com.valvanor.cloud.widget.TitleBar;

public class AddNewParkActivity_ViewBinding implements Unbinder {
    private AddNewParkActivity activity;
    /**
     * Kept so unbind() can remove the click listener from the same view it was attached to.
     */
    private View searchView;

    public AddNewParkActivity_ViewBinding(AddNewParkActivity addNewParkActivity) {
        // Passing the window's decor view means every id is searched across the activity's whole
        // view hierarchy.
        this(addNewParkActivity, addNewParkActivity.getWindow().getDecorView());
    }

    public AddNewParkActivity_ViewBinding(AddNewParkActivity target, View source) {
        this.activity = target;
        // Each lookup throws when the id is missing or the view is of another type, and the quoted
        // text names the field in that error.
        target.mLocParkTv = (TextView) Utils.findRequiredViewAsType(source, R.id.cc_loc_park_tv, "field 'mLocParkTv'", TextView.class);
        target.editText = (BanEmojiEditText) Utils.findRequiredViewAsType(source, R.id.et_park_search, "field 'editText'", BanEmojiEditText.class);
        target.cc_search_list = (ListView) Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'cc_search_list'", ListView.class);
        target.mLv = (ExpandableListView) Utils.findRequiredViewAsType(source, R.id.expandable_listview, "field 'mLv'", ExpandableListView.class);
        target.mSwipeRefreshLayout = (MultiSwipeRefreshLayout) Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
        target.mSidebarInExpand = (SidebarInExpand) Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
        target.fresh_image = (ImageView) Utils.findRequiredViewAsType(source, R.id.fresh_image, "field 'fresh_image'", ImageView.class);
        target.rl_park_list = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rl_park_list, "field 'rl_park_list'", RelativeLayout.class);
        target.titlebar = (TitleBar) Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
        target.linear_park_list = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.linear_park_list, "field 'linear_park_list'", LinearLayout.class);
        // The search image is not stored on the activity. Only its click is wired.
        View view = Utils.findRequiredView(source, R.id.image_search, "method 'toSearch'");
        this.searchView = view;
        // DebouncingOnClickListener merges rapid repeated taps into one doClick, so toSearch() is
        // not called several times by one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.toSearch();
            }
        });
    }

    public void unbind() {
        AddNewParkActivity target = this.activity;
        // The activity reference doubles as the "still bound" flag, so a second unbind() fails
        // here instead of clearing fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        target.mLocParkTv = null;
        target.editText = null;
        target.cc_search_list = null;
        target.mLv = null;
        target.mSwipeRefreshLayout = null;
        target.mSidebarInExpand = null;
        target.fresh_image = null;
        target.rl_park_list = null;
        target.titlebar = null;
        target.linear_park_list = null;
        // Detaching the listener drops the anonymous class's hold on the activity before the view
        // reference itself is cleared.
        this.searchView.setOnClickListener(null);
        this.searchView = null;
    }
}
