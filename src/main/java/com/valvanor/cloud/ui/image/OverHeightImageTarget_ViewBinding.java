/*
 * Binds the view's image view and full-size label to their ids, searching the view itself by
 * default. A required view that is missing or of the wrong type fails during binding. unbind nulls
 * both fields and clears the target, so a second call throws IllegalStateException.
 */
package com.valvanor.cloud.ui.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class OverHeightImageTarget_ViewBinding implements Unbinder {

  private OverHeightImageTarget target;

  public OverHeightImageTarget_ViewBinding(OverHeightImageTarget target) {
    this(target, target);
  }

  public OverHeightImageTarget_ViewBinding(OverHeightImageTarget target, View source) {
    this.target = target;

    target.photoView =
        Utils.findRequiredViewAsType(source, R.id.photoview, "field 'photoView'", ImageView.class);
    target.mFullSizeView =
        Utils.findRequiredViewAsType(source, R.id.full_size_view, "field 'mFullSizeView'",
            TextView.class);
  }

  @Override
  public void unbind() {
    OverHeightImageTarget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.mFullSizeView = null;
  }
}
