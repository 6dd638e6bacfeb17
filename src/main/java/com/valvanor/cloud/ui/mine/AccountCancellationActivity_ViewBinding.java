/*
 * Connects the account cancellation layout to the activity: it fills the phone, code-input and
 * code-button fields, and routes the code button to getValidateCode and the submit button to
 * submit. unbind clears the fields and listeners and throws if called a second time.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class AccountCancellationActivity_ViewBinding implements Unbinder {
  private AccountCancellationActivity target;

  private View validCodeButton;

  private View submitButton;

  public AccountCancellationActivity_ViewBinding(AccountCancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountCancellationActivity_ViewBinding(final AccountCancellationActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", EditText.class);
    // The same view serves as the mGetmCaptureCodeTv field and as the click source; castView
    // throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    validCodeButton = view;
    // Debouncing drops repeat clicks until the main thread has handled the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getValidateCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'submit'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    AccountCancellationActivity target = this.target;
    // A cleared target marks the binding as unbound, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMobile = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;

    validCodeButton.setOnClickListener(null);
    validCodeButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
