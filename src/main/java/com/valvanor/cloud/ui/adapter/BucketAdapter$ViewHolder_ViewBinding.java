/*
 * Binds the four views of a BucketAdapter.ViewHolder by id when constructed and clears them on
 * unbind; unbind may run only once.
 */
package com.valvanor.cloud.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class BucketAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BucketAdapter.ViewHolder viewHolder;

  public BucketAdapter$ViewHolder_ViewBinding(BucketAdapter.ViewHolder viewHolder,
      View view) {
    this.viewHolder = viewHolder;
    // findRequiredViewAsType fails when the id is missing from the row layout or the view has
    // another type, so the layout and these fields must change together.
    viewHolder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
    viewHolder.titleTv = Utils.findRequiredViewAsType(view, R.id.imagepicker_bucket_title, "field 'titleTv'", TextView.class);
    viewHolder.countTv = Utils.findRequiredViewAsType(view, R.id.imagepicker_bucket_count, "field 'countTv'", TextView.class);
    viewHolder.checkBox = Utils.findRequiredViewAsType(view, R.id.imagepicker_bucket_check_btn, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BucketAdapter.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a second unbind call hits the exception above.
    this.viewHolder = null;

    viewHolder.icon = null;
    viewHolder.titleTv = null;
    viewHolder.countTv = null;
    viewHolder.checkBox = null;
  }
}
