/*
 * Attaches the activity's pager and toolbar wrapper fields to views found by id, by default
 * searching the window's decor view. A required view that is missing or of the wrong type fails
 * during binding. unbind clears both fields and can run only once; a second call throws
 * IllegalStateException.
 */
package com.valvanor.cloud.ui.image;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.valvanor.cloud.R;

public class ImagesActivity_ViewBinding implements Unbinder {
  private ImagesActivity target;

  public ImagesActivity_ViewBinding(ImagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImagesActivity_ViewBinding(ImagesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.cc_images_vp, "field 'viewPager'", HackyViewPager.class);
    target.mToolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbar_wrapper, "field 'mToolbarWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mToolbarWrapper = null;
  }
}
