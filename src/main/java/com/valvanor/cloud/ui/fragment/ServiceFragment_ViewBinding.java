/*
 * Wires a ServiceFragment to the views inside a given root view and later releases them. The
 * constructor finds each required view by id, stores the typed views in the fragment's fields, and
 * points seven clickable views at the fragment's single clicks(View) method. unbind reverses this:
 * it nulls the fragment's fields, detaches every listener and drops the stored views. It can run
 * only once per binding.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  /**
   * Each of these seven View fields keeps a clickable view so that unbind can detach its listener;
   * where a view is also a field on target, both refer to the same object.
   */
  private View parkProvinceView;

  private View parkNameView;

  private View locationIconView;

  private View toolbarAddView;

  private View selectParkImageView;

  private View toolbarScanView;

  private View toolbarMessageView;

  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string goes
    // into that error; castView then checks that the same view really is a TextView.
    view = Utils.findRequiredView(source, R.id.park_province, "field 'parkProvinceTv' and method 'clicks'");
    target.parkProvinceTv = Utils.castView(view, R.id.park_province, "field 'parkProvinceTv'", TextView.class);
    parkProvinceView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks. Every clickable view here calls
    // the one target.clicks(View), which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.park_name, "field 'parkNameTv' and method 'clicks'");
    target.parkNameTv = Utils.castView(view, R.id.park_name, "field 'parkNameTv'", TextView.class);
    parkNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_icon, "field 'mLogoIv' and method 'clicks'");
    target.mLogoIv = Utils.castView(view, R.id.location_icon, "field 'mLogoIv'", ImageView.class);
    locationIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_add, "field 'toolbar_add' and method 'clicks'");
    target.toolbar_add = Utils.castView(view, R.id.toolbar_add, "field 'toolbar_add'", ImageView.class);
    toolbarAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    // These four views are only bound to fields and get no click handling, so no View field is
    // kept for them.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
    target.cc_clock_in = Utils.findRequiredViewAsType(source, R.id.cc_clock_in, "field 'cc_clock_in'", RelativeLayout.class);
    target.tvClockDot = Utils.findRequiredViewAsType(source, R.id.tvClockDot, "field 'tvClockDot'", TextView.class);
    // The last three views are only clickable; no field on target receives them.
    view = Utils.findRequiredView(source, R.id.select_park_iamge, "method 'clicks'");
    selectParkImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_scan, "method 'clicks'");
    toolbarScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_message, "method 'clicks'");
    toolbarMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceFragment target = this.target;
    // Clearing target first makes unbind usable once; a second call throws instead of running on
    // an unbound fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parkProvinceTv = null;
    target.parkNameTv = null;
    target.mLogoIv = null;
    target.toolbar_add = null;
    target.toolbar = null;
    target.cc_service_fix = null;
    target.cc_clock_in = null;
    target.tvClockDot = null;

    // Removing the listeners matters because each anonymous listener captures target; the views
    // would otherwise keep the fragment reachable.
    parkProvinceView.setOnClickListener(null);
    parkProvinceView = null;
    parkNameView.setOnClickListener(null);
    parkNameView = null;
    locationIconView.setOnClickListener(null);
    locationIconView = null;
    toolbarAddView.setOnClickListener(null);
    toolbarAddView = null;
    selectParkImageView.setOnClickListener(null);
    selectParkImageView = null;
    toolbarScanView.setOnClickListener(null);
    toolbarScanView = null;
    toolbarMessageView.setOnClickListener(null);
    toolbarMessageView = null;
  }
}
