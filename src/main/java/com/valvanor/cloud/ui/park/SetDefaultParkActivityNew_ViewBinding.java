/*
 * Binds SetDefaultParkActivityNew's ten view fields from its layout and connects clicks on the
 * image_search view to toSearch. toSearch takes no arguments, so the clicked view is not passed to
 * it. unbind nulls those fields, detaches the one listener, and throws if the binding was already
 * cleared.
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

public class SetDefaultParkActivityNew_ViewBinding implements Unbinder {
  private SetDefaultParkActivityNew target;

  private View imageSearchView;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set or the
   * first required lookup throws.
   */
  public SetDefaultParkActivityNew_ViewBinding(SetDefaultParkActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetDefaultParkActivityNew_ViewBinding(final SetDefaultParkActivityNew target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is not in the
    // layout or the view is not of the requested class, for example if et_park_search is not a
    // BanEmojiEditText.
    target.mLocParkTv = Utils.findRequiredViewAsType(source, R.id.cc_loc_park_tv, "field 'mLocParkTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_park_search, "field 'editText'", BanEmojiEditText.class);
    target.cc_search_list = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'cc_search_list'", ListView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.expandable_listview, "field 'mLv'", ExpandableListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mSidebarInExpand = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
    target.fresh_image = Utils.findRequiredViewAsType(source, R.id.fresh_image, "field 'fresh_image'", ImageView.class);
    target.rl_park_list = Utils.findRequiredViewAsType(source, R.id.rl_park_list, "field 'rl_park_list'", RelativeLayout.class);
    target.linear_park_list = Utils.findRequiredViewAsType(source, R.id.linear_park_list, "field 'linear_park_list'", LinearLayout.class);
    // image_search is bound only for its click, so the view is stored only here, for unbind.
    view = Utils.findRequiredView(source, R.id.image_search, "method 'toSearch'");
    imageSearchView = view;
    // Debouncing drops a repeat tap until the main thread re-enables clicks, so a quick double tap
    // calls toSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SetDefaultParkActivityNew target = this.target;
    // target also serves as the cleared flag: it is nulled below before anything else, so a
    // repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer refers to its old views, and any code that
    // uses these fields after unbind sees null.
    target.mLocParkTv = null;
    target.titleBar = null;
    target.editText = null;
    target.cc_search_list = null;
    target.mLv = null;
    target.mSwipeRefreshLayout = null;
    target.mSidebarInExpand = null;
    target.fresh_image = null;
    target.rl_park_list = null;
    target.linear_park_list = null;

    imageSearchView.setOnClickListener(null);
    imageSearchView = null;
  }
}
