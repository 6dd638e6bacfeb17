/*
 * Binds MessageFragmentNew's annotated fields to views in the inflated layout and routes grid item
 * taps to onListItemClick. unbind() undoes both. The constructor fills each field by id and fails
 * if a required view is missing or has the wrong type. The grid is kept in gridView so unbind()
 * can remove its listener after the fragment's fields are nulled.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SlideRecyclerView;
import com.valvanor.cloud.widget.TitleBar;

public class MessageFragmentNew_ViewBinding implements Unbinder {
  private MessageFragmentNew target;

  private View gridView;

  public MessageFragmentNew_ViewBinding(final MessageFragmentNew target, View source) {
    this.target = target;

    View view;
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
    view = Utils.findRequiredView(source, R.id.zl_message_gridview, "field 'noLineScrollGridView' and method 'onListItemClick'");
    target.noLineScrollGridView = Utils.castView(view, R.id.zl_message_gridview, "field 'noLineScrollGridView'", NoScrollGridView.class);
    // Kept so unbind() can detach the item listener from the grid after
    // target.noLineScrollGridView is cleared.
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded. The parent, the row view and the row id are dropped.
        target.onListItemClick(position);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_vertical_list, "field 'recyclerView'", SlideRecyclerView.class);
    target.recycler_Bottom = Utils.findRequiredViewAsType(source, R.id.recycler_vertical_list_Bottom, "field 'recycler_Bottom'", SlideRecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MessageFragmentNew target = this.target;
    // Bindings can be cleared only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.noLineScrollGridView = null;
    target.recyclerView = null;
    target.recycler_Bottom = null;
    target.mTitleBar = null;

    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    // Dropping the view reference lets the grid be collected once the fragment's view is gone.
    gridView = null;
  }
}
