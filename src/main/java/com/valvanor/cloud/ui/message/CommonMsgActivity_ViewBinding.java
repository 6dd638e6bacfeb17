/*
 * Fills the three @BindView fields of CommonMsgActivity by view id and sets them back to null on
 * unbind.
 */
package com.valvanor.cloud.ui.message;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.TitleBar;

public class CommonMsgActivity_ViewBinding implements Unbinder {
  private CommonMsgActivity target;

  public CommonMsgActivity_ViewBinding(CommonMsgActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CommonMsgActivity_ViewBinding(CommonMsgActivity target, View source) {
    this.target = target;

    // A required lookup: the description string names the field when the id is missing or has the
    // wrong type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CommonMsgActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mSRL = null;
    target.mListView = null;
  }
}
