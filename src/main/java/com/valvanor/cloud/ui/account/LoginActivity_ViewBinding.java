/*
 * Connects the login screen to its layout. The constructor finds each required view under a root
 * view, assigns eleven of them to the activity's fields, and adds click listeners that forward to
 * clicks, submit, toRegiser or toChangePsw. Ten clickable views are kept in fields of their own,
 * five of which have no activity field, so unbind can detach every listener it added. The
 * activity's view fields can be used only after construction, become null after unbind, and unbind
 * may be called only once.
 */
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.EditTextClearWrapper;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View titlebarRightView;

  private View imageCodeView;

  private View submitBtnView;

  private View registerView;

  private View forgetPwdView;

  private View toolbarBackView;

  private View weixinLoginView;

  private View codeLoginView;

  private View userTermView;

  private View privacyView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so setContentView must already have run on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
    target.mTitlebarRight = Utils.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'", TextView.class);
    titlebarRightView = view;
    // Each such listener passes the tapped view to clicks, which tells the seven routed views
    // apart by id. The debouncing listener ignores further taps until the main thread re-enables
    // it after this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPwdEt'", BanEmojiEditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'mCodeEt'", BanEmojiEditText.class);
    // Tapping the captcha image goes through clicks, which requests a new image code and a new
    // uuid.
    view = Utils.findRequiredView(source, R.id.ivImageCode, "field 'ivImageCode' and method 'clicks'");
    target.ivImageCode = Utils.castView(view, R.id.ivImageCode, "field 'ivImageCode'", ImageView.class);
    imageCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    // A missing required id makes the lookup throw with this description, so every view bound here
    // must exist in the layout.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv' and method 'toRegiser'");
    target.mToRegisterTv = Utils.castView(view, R.id.to_register_tv, "field 'mToRegisterTv'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toRegiser();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv' and method 'toChangePsw'");
    target.mToUpdatePwdTv = Utils.castView(view, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toChangePsw();
      }
    });
    target.scorll_view = Utils.findRequiredViewAsType(source, R.id.scorll_view, "field 'scorll_view'", NestedScrollView.class);
    target.ll_image_code = Utils.findRequiredViewAsType(source, R.id.ll_image_code, "field 'll_image_code'", EditTextClearWrapper.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // Views bound only for a method are kept here and not in the activity, so this binding holds
    // them for unbind.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_vertifycode_login, "method 'clicks'");
    codeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userterm_tv, "method 'clicks'");
    userTermView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'clicks'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws here, because the listener views below are already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebarRight = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mCodeEt = null;
    target.ivImageCode = null;
    target.mSubmitBtn = null;
    target.mToRegisterTv = null;
    target.mToUpdatePwdTv = null;
    target.scorll_view = null;
    target.ll_image_code = null;
    target.checkbox = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, whose view
    // fields were cleared just above.
    titlebarRightView.setOnClickListener(null);
    titlebarRightView = null;
    imageCodeView.setOnClickListener(null);
    imageCodeView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    codeLoginView.setOnClickListener(null);
    codeLoginView = null;
    userTermView.setOnClickListener(null);
    userTermView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
