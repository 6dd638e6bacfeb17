/*
 * Connects a RecentylyServiceActivity to its layout. The constructor looks up four views by id
 * into the activity's fields and forwards debounced clicks on the toolbar's right view to
 * OnBtnClick. unbind clears those fields and detaches the listener.
 */
package com.valvanor.cloud.ui.servicx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class RecentylyServiceActivity_ViewBinding implements Unbinder {
  private RecentylyServiceActivity target;

  private View viewToolbarRight;

  public RecentylyServiceActivity_ViewBinding(RecentylyServiceActivity target) {
    // Searches from the decor view, so it works only after setContentView has installed the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RecentylyServiceActivity_ViewBinding(final RecentylyServiceActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, so a layout
    // change shows up here at bind time rather than later as a null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mDataWrapper = Utils.findRequiredViewAsType(source, R.id.data_wrapper, "field 'mDataWrapper'", LinearLayout.class);
    target.mParkCountTv = Utils.findRequiredViewAsType(source, R.id.selection_category_name, "field 'mParkCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    viewToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecentylyServiceActivity target = this.target;
    // A second unbind throws here, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;

    // Removing the listener drops the view's reference to the anonymous class that holds the
    // activity.
    viewToolbarRight.setOnClickListener(null);
    viewToolbarRight = null;
  }
}
