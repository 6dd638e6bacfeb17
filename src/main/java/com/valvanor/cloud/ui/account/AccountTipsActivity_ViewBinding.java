/*
 * Binds AccountTipsActivity's three annotated fields to views in its layout, and clears them
 * again. Each lookup is required, so a missing id or a wrong view type fails at bind time, not
 * later.
 */
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class AccountTipsActivity_ViewBinding implements Unbinder {
  private AccountTipsActivity target;

  public AccountTipsActivity_ViewBinding(AccountTipsActivity target) {
    // With no source view given, the activity window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AccountTipsActivity_ViewBinding(AccountTipsActivity target, View source) {
    this.target = target;

    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.cc_u_account_tv, "field 'mTipsTv'", TextView.class);
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.cc_u_submit_tv, "field 'mSubmitTv'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    AccountTipsActivity target = this.target;
    // unbind may run only once. A second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipsTv = null;
    target.mSubmitTv = null;
    target.mTitleBar = null;
  }
}
