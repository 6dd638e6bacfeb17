/*
 * Connects a FoundFragment to its inflated layout. It fills the three view fields, routes
 * cc_found_add clicks to onclicks, and undoes both in unbind.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.PagerSlidingTabStrip2;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  private View foundAddView;

  public FoundFragment_ViewBinding(final FoundFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type, so a layout change
    // fails here rather than later.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.community_pst_tabs, "field 'mTabs'", PagerSlidingTabStrip2.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.community_vp, "field 'mVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.cc_found_add, "method 'onclicks'");
    foundAddView = view;
    // The debouncing listener ignores further clicks until the main thread has re-enabled it, so a
    // quick double tap reaches onclicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    FoundFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.mTabs = null;
    target.mVp = null;

    // Removing the listener drops the last reference from the view to the fragment.
    foundAddView.setOnClickListener(null);
    foundAddView = null;
  }
}
