/*
 * Binds WebFragment's annotated view fields and click handlers to the inflated layout. The
 * constructor looks up each required view by id, casts it to its field type, and wires the close
 * and back views through debouncing listeners to target.close and target.backTo. unbind sets those
 * fields to null and removes the listeners, and it can run only once.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  /**
   * Kept so unbind can remove the click listeners after the target's fields are cleared.
   */
  private View closeView;

  private View backView;

  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    // A required view that is missing from the layout throws an error that names the quoted field.
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", MultiSwipeRefreshLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitleTv'", TextView.class);
    View view;
    // One view serves both the closeIv field and the close click, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = Utils.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.web_root_layout, "field 'mRoot'", LinearLayout.class);
    target.mYgToolsbarRefresh = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_refresh, "field 'mYgToolsbarRefresh'", TextView.class);
    target.mYgToolsbarRight = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_right, "field 'mYgToolsbarRight'", TextView.class);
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
    WebFragment target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe_layout = null;
    target.mTitleTv = null;
    target.closeIv = null;
    target.mRoot = null;
    target.mYgToolsbarRefresh = null;
    target.mYgToolsbarRight = null;

    closeView.setOnClickListener(null);
    closeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
