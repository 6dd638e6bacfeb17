/*
 * Binds a grid cell's square image, check box and mask views onto an
 * ImageMutiPickActivity.ViewHolder by looking each one up by id in the given root view. Calling
 * unbind later sets those fields to null, so the holder no longer refers to the cell's views.
 */
package com.valvanor.cloud.ui.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.cloud.R;

public class ImageMutiPickActivity$ViewHolder_ViewBinding implements Unbinder {
  private ImageMutiPickActivity.ViewHolder target;

  public ImageMutiPickActivity$ViewHolder_ViewBinding(ImageMutiPickActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_iv, "field 'iv'", SquareView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_cb, "field 'cb'", CheckBox.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_mask, "field 'mask'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageMutiPickActivity.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.cb = null;
    target.mask = null;
  }
}
