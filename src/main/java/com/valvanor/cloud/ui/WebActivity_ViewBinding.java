/*
 * Binds WebActivity's view fields to views in a layout, wires the close and back buttons to the
 * activity's methods, and undoes all of this in unbind. The one-argument constructor uses the
 * window's decor view as the root. Each required lookup throws when its id is missing, naming the
 * field or method in the message.
 */
package com.valvanor.cloud.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity activity;

  private View backView;

  private View closeView;

  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.activity = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitleTv'", TextView.class);
    // One view backs both the closeIv field and the close click, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = Utils.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'", ImageView.class);
    closeView = view;
    // The debouncing listener ignores rapid repeat taps, so close runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.web_root_layout, "field 'mRoot'", RelativeLayout.class);
    target.mYgToolsbarRefresh = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_refresh, "field 'mYgToolsbarRefresh'", TextView.class);
    target.mYgToolsbarRight = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_right, "field 'mYgToolsbarRight'", TextView.class);
    target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.layoutFrame, "field 'layoutFrame'", FrameLayout.class);
    // The back button has only a click method and no field, so it is kept just for unbinding.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'backTo'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backTo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebActivity target = this.activity;
    // A second unbind finds activity already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitleTv = null;
    target.closeIv = null;
    target.mRoot = null;
    target.mYgToolsbarRefresh = null;
    target.mYgToolsbarRight = null;
    target.layoutFrame = null;

    // Removing the listeners stops the views from keeping the activity alive through their click
    // closures.
    closeView.setOnClickListener(null);
    closeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
