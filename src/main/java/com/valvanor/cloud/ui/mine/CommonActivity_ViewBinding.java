/*
 * Fills CommonActivity's title bar and content frame fields from its layout; unbind clears them
 * and throws if called twice.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class CommonActivity_ViewBinding implements Unbinder {
  private CommonActivity target;

  public CommonActivity_ViewBinding(CommonActivity target) {
    // Looks the views up under the window's decor view, so the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CommonActivity_ViewBinding(CommonActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CommonActivity target = this.target;
    // target is nulled first and serves as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.frameLayout = null;
  }
}
