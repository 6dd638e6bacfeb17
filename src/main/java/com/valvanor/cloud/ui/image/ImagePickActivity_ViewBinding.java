// ButterKnife binding for ImagePickActivity, in the generated style of the checked-in bindings.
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

/**
 * Keeps the folder button view so unbind can remove its click listener.
 */
public class ImagePickActivity_ViewBinding implements Unbinder {
  private ImagePickActivity target;

  private View folderBtnView;

  public ImagePickActivity_ViewBinding(ImagePickActivity target) {
    // Looks views up in the decor view, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ImagePickActivity_ViewBinding(final ImagePickActivity target, View source) {
    this.target = target;

    View view;
    // Found once, then used both for the folderListBtn field and for the showBucketPopup listener.
    view = Utils.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucketPopup'");
    target.folderListBtn = Utils.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'", TextView.class);
    folderBtnView = view;
    // The debouncing listener ignores clicks until its posted reset runs, so a double tap toggles
    // the popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showBucketPopup(v);
      }
    });
    // Each lookup throws when the id is missing or the view has another type.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.imagepicker_select_gridview, "field 'mGridView'", GridView.class);
    target.imagePickBottom = Utils.findRequiredViewAsType(source, R.id.imagepicker_bottom, "field 'imagePickBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImagePickActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderListBtn = null;
    target.mTb = null;
    target.mGridView = null;
    target.imagePickBottom = null;

    // Clearing the listener releases the anonymous class's reference to the activity.
    folderBtnView.setOnClickListener(null);
    folderBtnView = null;
  }
}
