/*
 * Binds the three views of a HorizontalAdapter row holder. The constructor looks up the icon, name
 * and subtitle views in the row by id and stores them in the holder's fields, and unbind sets
 * those fields back to null. findRequiredViewAsType throws when a view is missing or has another
 * type, and the quoted field name appears in that error.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class AllServiceFragment$HorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllServiceFragment.HorizontalAdapter.ViewHolder target;

  public AllServiceFragment$HorizontalAdapter$ViewHolder_ViewBinding(AllServiceFragment.HorizontalAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTextView'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AllServiceFragment.HorizontalAdapter.ViewHolder target = this.target;
    // unbind works only once: the target reference is cleared before the fields are, so a second
    // call throws instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
    target.subtitle = null;
  }
}
