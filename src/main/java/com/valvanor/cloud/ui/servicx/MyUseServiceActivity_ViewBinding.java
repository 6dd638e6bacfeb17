/*
 * Connects a MyUseServiceActivity to its layout. The constructor looks up the title bar, list,
 * wrapper and text views by id and stores them in the activity's fields. It then attaches
 * debounced click listeners to the toolbar right, toolbar back and submit views, and each one
 * forwards to the activity's OnBtnClick. unbind reverses this by nulling the activity fields and
 * detaching the three listeners. The constructor must run after the activity's content view is
 * set, because every lookup is required and fails when the id is absent.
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

public class MyUseServiceActivity_ViewBinding implements Unbinder {
  private MyUseServiceActivity target;

  /**
   * Held only so unbind can remove the listener, since this view is not stored in any activity
   * field.
   */
  private View viewToolbarRight;

  private View viewToolbarBack;

  private View viewSubmitBtn;

  public MyUseServiceActivity_ViewBinding(MyUseServiceActivity target) {
    // Uses the window's decor view as the search root, so the whole activity hierarchy is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public MyUseServiceActivity_ViewBinding(final MyUseServiceActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mDataWrapper = Utils.findRequiredViewAsType(source, R.id.data_wrapper, "field 'mDataWrapper'", LinearLayout.class);
    target.mParkCountTv = Utils.findRequiredViewAsType(source, R.id.selection_category_name, "field 'mParkCountTv'", TextView.class);
    // All three clickable views share one handler, and OnBtnClick tells them apart by the id of
    // the view passed in.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    viewToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'OnBtnClick'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'OnBtnClick'");
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyUseServiceActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;

    // Detaching the listeners drops the views' references to the anonymous classes that hold the
    // activity.
    viewToolbarRight.setOnClickListener(null);
    viewToolbarRight = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
  }
}
