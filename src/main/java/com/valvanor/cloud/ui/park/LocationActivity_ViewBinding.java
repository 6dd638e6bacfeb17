/*
 * Connects LocationActivity's view fields and click handlers to views found in its layout, and
 * undoes that wiring on unbind. The constructor looks up each view by id under a root view and
 * stores it in the activity's field. For the four clickable views it also keeps a private
 * reference, so unbind can later detach their listeners. Three of those views send clicks to
 * twoBtn and one sends them to toViewAllPark. Construction must happen after the activity's layout
 * is set, and unbind may run only once; after that, the activity's bound fields are null.
 */
package com.valvanor.cloud.ui.park;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.SidebarInExpand;
import com.valvanor.cloud.widget.TitleBar;

/**
 * Holds the activity from construction until unbind; a null target marks the binding as cleared.
 */
public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  /**
   * These four references exist only so unbind can remove the listeners set on the views;
   * line_location has no matching field on the activity.
   */
  private View setDefaultParkTvView;
  private View locParkTvView;
  private View defaultParkTvView;
  private View lineLocationView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or each required lookup fails.
   */
  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field and method if the id
    // is not in the layout, and castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv' and method 'toViewAllPark'");
    target.mSetDefaultParkTv = Utils.castView(view, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv'", TextView.class);
    setDefaultParkTvView = view;
    // The debouncing listener drops a second click that arrives before the main thread re-enables
    // clicks, so a fast double tap calls toViewAllPark once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toViewAllPark(v);
      }
    });
    // This view, cc_default_park_tv and line_location all feed the same twoBtn handler, which
    // receives the clicked view so it can tell them apart.
    view = Utils.findRequiredView(source, R.id.cc_loc_park_tv, "field 'mLocParkTv' and method 'twoBtn'");
    target.mLocParkTv = Utils.castView(view, R.id.cc_loc_park_tv, "field 'mLocParkTv'", TextView.class);
    locParkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.twoBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cc_default_park_tv, "field 'mDefaultParkTv' and method 'twoBtn'");
    target.mDefaultParkTv = Utils.castView(view, R.id.cc_default_park_tv, "field 'mDefaultParkTv'", TextView.class);
    defaultParkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.twoBtn(v);
      }
    });
    // The views from here on are bound as fields only, with no click handling.
    target.cc_now_park_tv = Utils.findRequiredViewAsType(source, R.id.cc_now_park_tv, "field 'cc_now_park_tv'", TextView.class);
    target.mCommonParkGv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mCommonParkGv'", GridView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.expandable_listview, "field 'mLv'", ExpandableListView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mSidebarInExpand = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
    target.fresh_image = Utils.findRequiredViewAsType(source, R.id.fresh_image, "field 'fresh_image'", ImageView.class);
    target.default_park_relative = Utils.findRequiredViewAsType(source, R.id.default_park_relative, "field 'default_park_relative'", RelativeLayout.class);
    target.tv_default_park = Utils.findRequiredViewAsType(source, R.id.tv_default_park, "field 'tv_default_park'", TextView.class);
    // line_location is bound only for its click; the view itself is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.line_location, "method 'twoBtn'");
    lineLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.twoBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second unbind call throws here instead of reaching the already-nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields and detaching the listeners removes the references in both
    // directions between the activity and its views.
    target.mSetDefaultParkTv = null;
    target.mLocParkTv = null;
    target.mDefaultParkTv = null;
    target.cc_now_park_tv = null;
    target.mCommonParkGv = null;
    target.mLv = null;
    target.titlebar = null;
    target.mSwipeRefreshLayout = null;
    target.mSidebarInExpand = null;
    target.fresh_image = null;
    target.default_park_relative = null;
    target.tv_default_park = null;

    setDefaultParkTvView.setOnClickListener(null);
    setDefaultParkTvView = null;
    locParkTvView.setOnClickListener(null);
    locParkTvView = null;
    defaultParkTvView.setOnClickListener(null);
    defaultParkTvView = null;
    lineLocationView.setOnClickListener(null);
    lineLocationView = null;
  }
}
