/*
 * Connects a SearchDialogActivity to its layout. Four views are looked up by id into the
 * activity's fields, and the close image gets a debounced listener that forwards to onclicks.
 * unbind nulls those fields and detaches the listener. A second call to unbind throws, because the
 * target reference has already been cleared.
 */
package com.valvanor.cloud.ui.servicx;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class SearchDialogActivity_ViewBinding implements Unbinder {
  private SearchDialogActivity target;

  private View viewCloseImage;

  public SearchDialogActivity_ViewBinding(SearchDialogActivity target) {
    // Uses the decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SearchDialogActivity_ViewBinding(final SearchDialogActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view is not of the requested type.
    target.search_service_grid = Utils.findRequiredViewAsType(source, R.id.search_service_grid, "field 'search_service_grid'", GridView.class);
    target.tv_company_sum = Utils.findRequiredViewAsType(source, R.id.tv_company_sum, "field 'tv_company_sum'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_company_info = Utils.findRequiredViewAsType(source, R.id.tv_company_info, "field 'tv_company_info'", TextView.class);
    // The close image has no activity field, so this binding keeps the only reference needed to
    // remove its listener later.
    view = Utils.findRequiredView(source, R.id.colse_image, "method 'onclicks'");
    viewCloseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_service_grid = null;
    target.tv_company_sum = null;
    target.tv_title = null;
    target.tv_company_info = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewCloseImage.setOnClickListener(null);
    viewCloseImage = null;
  }
}
