/*
 * Connects DialogActivity's annotated fields to views in its layout and sends clicks on all three
 * buttons to the single onclicks method. It passes the clicked view on so onclicks can branch on
 * its id. The constructor does the lookups and listener setup; unbind clears fields and listeners
 * and may run only once.
 */
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class DialogActivity_ViewBinding implements Unbinder {
  private DialogActivity target;

  private View viewCancelBtn;

  private View viewConfirm2Btn;

  private View viewConfirmBtn;

  public DialogActivity_ViewBinding(DialogActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DialogActivity_ViewBinding(final DialogActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.da_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.da_cancel_btn, "field 'mCancelTv' and method 'onclicks'");
    target.mCancelTv = Utils.castView(view, R.id.da_cancel_btn, "field 'mCancelTv'", TextView.class);
    viewCancelBtn = view;
    // A debouncing listener; the view passed on is v, whose id onclicks switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.da_confirm2_btn, "field 'mConfirm2Tv' and method 'onclicks'");
    target.mConfirm2Tv = Utils.castView(view, R.id.da_confirm2_btn, "field 'mConfirm2Tv'", TextView.class);
    viewConfirm2Btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.da_confirm_btn, "field 'mConfirmTv' and method 'onclicks'");
    target.mConfirmTv = Utils.castView(view, R.id.da_confirm_btn, "field 'mConfirmTv'", TextView.class);
    viewConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    // The wrapper is only a field with no click handler, so it has no stored view to clear in
    // unbind.
    target.mTwoWrapper = Utils.findRequiredViewAsType(source, R.id.two_btn_wrapper, "field 'mTwoWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DialogActivity target = this.target;
    // Calling unbind again after the target was cleared throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mContentTv = null;
    target.mCancelTv = null;
    target.mConfirm2Tv = null;
    target.mConfirmTv = null;
    target.mTwoWrapper = null;

    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewConfirm2Btn.setOnClickListener(null);
    viewConfirm2Btn = null;
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
  }
}
