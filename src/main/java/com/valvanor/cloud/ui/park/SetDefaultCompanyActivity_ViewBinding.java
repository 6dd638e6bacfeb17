/*
 * Binds SetDefaultCompanyActivity's four view fields and sends clicks from the toolbar's right and
 * back views and from the submit button to its single OnBtnClick handler, which switches on the
 * view id. Each clickable view is kept privately so unbind can remove its listener. unbind then
 * nulls the activity's fields and may run only once.
 */
package com.valvanor.cloud.ui.park;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class SetDefaultCompanyActivity_ViewBinding implements Unbinder {
  private SetDefaultCompanyActivity target;

  private View toolbarRightView;
  private View toolbarBackView;
  private View submitBtnView;

  /**
   * Searches the window's decor view, so this works only after setContentView; in onCreate,
   * ButterKnife.bind(this) runs right after the layout is set.
   */
  public SetDefaultCompanyActivity_ViewBinding(SetDefaultCompanyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetDefaultCompanyActivity_ViewBinding(final SetDefaultCompanyActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has the wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mDataWrapper = Utils.findRequiredViewAsType(source, R.id.data_wrapper, "field 'mDataWrapper'", LinearLayout.class);
    target.mParkCountTv = Utils.findRequiredViewAsType(source, R.id.selection_category_name, "field 'mParkCountTv'", TextView.class);
    // These three views have no fields on the activity and are held here only for their listeners.
    // Debouncing drops a second tap on save that arrives before the main thread re-enables clicks.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    toolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'OnBtnClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'OnBtnClick'");
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetDefaultCompanyActivity target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;

    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
