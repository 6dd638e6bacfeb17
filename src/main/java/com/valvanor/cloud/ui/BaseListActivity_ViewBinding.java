/*
 * Binds BaseListActivity's title bar, swipe layout and list view by id into its fields, searching
 * the decor view unless another root view is given, and unbind clears them again. Each lookup
 * throws if the id is missing or the view has the wrong type, and calling unbind twice throws
 * IllegalStateException.
 */
package com.valvanor.cloud.ui;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.TitleBar;

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity mActivity;

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.mActivity = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListActivity target = mActivity;
    // mActivity doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mActivity = null;

    target.mTb = null;
    target.mSRL = null;
    target.mListView = null;
  }
}
