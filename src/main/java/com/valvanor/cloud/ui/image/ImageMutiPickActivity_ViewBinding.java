/*
 * Connects ImageMutiPickActivity's layout views to its fields and sends clicks on the folder
 * button to showBucket; unbind reverses both. The one-argument constructor searches the activity's
 * decor view, the two-argument one any given root.
 */
package com.valvanor.cloud.ui.image;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class ImageMutiPickActivity_ViewBinding implements Unbinder {
  private ImageMutiPickActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View folderBtnView;

  public ImageMutiPickActivity_ViewBinding(ImageMutiPickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageMutiPickActivity_ViewBinding(final ImageMutiPickActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method in the message;
    // the same view serves as both folderListBtn and the click source.
    view = Utils.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderListBtn = Utils.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'", TextView.class);
    folderBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showBucket(v);
      }
    });
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.imagepicker_select_gridview, "field 'mGridView'", GridView.class);
    target.previewBtn = Utils.findRequiredViewAsType(source, R.id.imagepicker_preview_btn, "field 'previewBtn'", TextView.class);
    target.imagePickBottom = Utils.findRequiredViewAsType(source, R.id.imagepicker_bottom, "field 'imagePickBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImageMutiPickActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderListBtn = null;
    target.mTb = null;
    target.mGridView = null;
    target.previewBtn = null;
    target.imagePickBottom = null;

    folderBtnView.setOnClickListener(null);
    folderBtnView = null;
  }
}
