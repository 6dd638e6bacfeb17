/*
 * Assigns ActivityFragment's three bound views from its inflated root view and nulls them on
 * unbind. Each lookup fails, naming the field, when the id is absent or the view has another type.
 * A second unbind throws IllegalStateException.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valvanor.cloud.R;

public class ActivityFragment_ViewBinding implements Unbinder {
  private ActivityFragment target;

  /**
   * source is the root passed to ButterKnife.bind(this, view) in onCreateView; all three ids are
   * looked up under it.
   */
  public ActivityFragment_ViewBinding(ActivityFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.community_vp, "field 'mViewPager'", ViewPager.class);
    target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.cc_service_fix = null;
  }
}
