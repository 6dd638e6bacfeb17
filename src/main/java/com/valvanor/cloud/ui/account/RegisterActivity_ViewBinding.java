// ButterKnife view binding for RegisterActivity, in the generated style of the other bindings.
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

/**
 * Besides setting fields, it keeps each clickable view so unbind can remove its listener.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * These three views are kept only so unbind can clear their click listeners.
   */
  private View parkTvView;

  private View validCodeBtnView;

  private View submitBtnView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    // The park view is both a field and a click target. It is found once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.park_tv, "field 'mParkTv' and method 'choosePark'");
    target.mParkTv = Utils.castView(view, R.id.park_tv, "field 'mParkTv'", TextView.class);
    parkTvView = view;
    // ButterKnife's debouncing listener ignores further clicks until a posted reset runs. A quick
    // double tap therefore calls choosePark once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choosePark();
      }
    });
    // The view with id username_et is the field RegisterActivity reads the phone number from.
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", EditText.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", EditText.class);
    // Same pattern as the park view: one lookup feeds both mGetmCaptureCodeTv and the
    // getValidateCode listener.
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    validCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getValidateCode();
      }
    });
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'mNameEt'", EditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPwdEt'", EditText.class);
    // Same pattern again for the submit button and submit().
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.mParkTv = null;
    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.mNameEt = null;
    target.mPwdEt = null;
    target.mSubmitBtn = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // click classes.
    parkTvView.setOnClickListener(null);
    parkTvView = null;
    validCodeBtnView.setOnClickListener(null);
    validCodeBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
