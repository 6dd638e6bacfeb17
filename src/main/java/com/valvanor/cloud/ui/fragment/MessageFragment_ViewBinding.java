/*
 * Binds MessageFragment's empty view and message grid to fields by id, and forwards each grid item
 * tap's position to onListItemClick. unbind() nulls those fields and removes the grid listener. It
 * keeps gridView for that last step, because the fragment's own field is already cleared by then.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.NoScrollGridView;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  private View gridView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
    // Fails if the grid is missing from the layout. The description names both the field and the
    // click method that depend on it.
    view = Utils.findRequiredView(source, R.id.zl_message_gridview, "field 'noLineScrollGridView' and method 'onListItemClick'");
    target.noLineScrollGridView = Utils.castView(view, R.id.zl_message_gridview, "field 'noLineScrollGridView'", NoScrollGridView.class);
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onListItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // unbind() works only once. After target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.noLineScrollGridView = null;

    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;
  }
}
