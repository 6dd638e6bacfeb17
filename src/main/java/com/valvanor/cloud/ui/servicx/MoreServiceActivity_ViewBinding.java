/*
 * Connects MoreServiceActivity's title bar, grid, header image and name text fields to views under
 * a root view, which defaults to the window's decor view. Each lookup is required, so a missing id
 * or a wrong view type fails at bind time. unbind clears all four fields and throws if called a
 * second time.
 */
package com.valvanor.cloud.ui.servicx;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class MoreServiceActivity_ViewBinding implements Unbinder {
  private MoreServiceActivity activity;

  public MoreServiceActivity_ViewBinding(MoreServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoreServiceActivity_ViewBinding(MoreServiceActivity target, View source) {
    this.activity = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mGv = Utils.findRequiredViewAsType(source, R.id.cc_more_service_gridview, "field 'mGv'", GridView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.more_service_top_image, "field 'imageView'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreServiceActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTb = null;
    target.mGv = null;
    target.imageView = null;
    target.tvName = null;
  }
}
