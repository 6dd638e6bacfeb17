/*
 * Binds BindAccountActivity's title, inputs, code button and submit button, and wires three click
 * handlers: the code button to getValidateCode, submit to submit, and the toolbar back view to
 * quite. Each lookup is required, so a missing id or a wrong view type fails when binding. unbind
 * clears the fields and detaches every listener, and may be called only once.
 */
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class BindAccountActivity_ViewBinding implements Unbinder {
  private BindAccountActivity target;

  /**
   * The three clicked views are kept so unbind can remove their listeners.
   */
  private View validCodeBtnView;

  private View submitBtnView;

  private View backView;

  public BindAccountActivity_ViewBinding(BindAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindAccountActivity_ViewBinding(final BindAccountActivity target, View source) {
    this.target = target;

    View view;
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitlebar'", TextView.class);
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", EditText.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", EditText.class);
    // validcode_btn is both the mGetmCaptureCodeTv field and the click source for getValidateCode,
    // so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    validCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getValidateCode();
      }
    });
    // submit_btn is likewise both a field and the trigger for submit.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    // The back view has a click handler but no field in the activity, so it is kept only here.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quite();
      }
    });
  }

  @Override
  public void unbind() {
    BindAccountActivity target = this.target;
    // Calling unbind again throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.mSubmitBtn = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    validCodeBtnView.setOnClickListener(null);
    validCodeBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
