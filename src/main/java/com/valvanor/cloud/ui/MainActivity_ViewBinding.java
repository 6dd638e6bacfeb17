// ButterKnife view binding for MainActivity, written in the generated style of the other bindings.
package com.valvanor.cloud.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

/**
 * Binds MainActivity's fields; unbind clears them again and may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Looks views up in the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // ends up in that error message.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'frameLayout'", FrameLayout.class);
    target.mTabBgIv = Utils.findRequiredViewAsType(source, R.id.tab_bottom_bg_iv, "field 'mTabBgIv'", ImageView.class);
    target.mTabContainer = Utils.findRequiredViewAsType(source, R.id.tabs_container, "field 'mTabContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.mTabBgIv = null;
    target.mTabContainer = null;
  }
}
