/*
 * Connects MySmartiActivity's layout to its fields and its click method. The constructor looks up
 * each view by id in the source view, casts it into the matching field on the target, and gives
 * eight views a butterknife DebouncingOnClickListener that forwards to target.click, which
 * switches on the view id. unbind reverses this once: it nulls the target's fields, removes the
 * listeners and drops its own view references.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class MySmartiActivity_ViewBinding implements Unbinder {
  private MySmartiActivity target;

  private View iconView;
  private View iconWrapperView;
  private View phoneVerifyWrapperView;
  private View emailVerifyWrapperView;
  private View usernameWrapperView;
  private View nicknameWrapperView;
  private View genderWrapperView;
  private View settingCompanyView;

  public MySmartiActivity_ViewBinding(MySmartiActivity target) {
    // Uses the activity's decor view as the root, so the lookups cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public MySmartiActivity_ViewBinding(final MySmartiActivity target, View source) {
    this.target = target;

    // Every lookup is required: butterknife throws when an id is missing from source, and the
    // quoted field or method name appears in the message.
    View view;
    // R.id.icon is both a field and a click target, so it is looked up once, cast into mIcon and
    // also kept in iconView so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'click'");
    target.mIcon = Utils.castView(view, R.id.icon, "field 'mIcon'", ImageView.class);
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // Views without click handlers are only assigned to target fields, since unbind only needs to
    // null those fields.
    target.mSmartiIdTv = Utils.findRequiredViewAsType(source, R.id.smartiId, "field 'mSmartiIdTv'", TextView.class);
    target.mPhoneVerifyTv = Utils.findRequiredViewAsType(source, R.id.phone_verify, "field 'mPhoneVerifyTv'", TextView.class);
    target.mEmailVerifyTv = Utils.findRequiredViewAsType(source, R.id.email_verify, "field 'mEmailVerifyTv'", TextView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.smarti_username, "field 'mUserNameTv'", TextView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.smarti_nickname, "field 'mNickNameTv'", TextView.class);
    target.mGenderTv = Utils.findRequiredViewAsType(source, R.id.smarti_gender, "field 'mGenderTv'", TextView.class);
    target.mBindTitle = Utils.findRequiredViewAsType(source, R.id.bind_title, "field 'mBindTitle'", TextView.class);
    target.mBindIcon = Utils.findRequiredViewAsType(source, R.id.bind_icon, "field 'mBindIcon'", ImageView.class);
    target.mBindId = Utils.findRequiredViewAsType(source, R.id.bind_name, "field 'mBindId'", TextView.class);
    target.mBindWrapper = Utils.findRequiredViewAsType(source, R.id.smarti_bind_wrapper, "field 'mBindWrapper'", LinearLayout.class);
    // Click-only views are kept in fields solely so that unbind can remove their listeners later.
    view = Utils.findRequiredView(source, R.id.icon_wrapper, "method 'click'");
    iconWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_verify_wrapper, "method 'click'");
    phoneVerifyWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The email row forwards to click just as the other rows do.
    view = Utils.findRequiredView(source, R.id.email_verify_wrapper, "method 'click'");
    emailVerifyWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_username_wrapper, "method 'click'");
    usernameWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_nickname_wrapper, "method 'click'");
    nicknameWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_gender_wrapper, "method 'click'");
    genderWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_company, "method 'click'");
    settingCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    MySmartiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity release its view references.
    target.mIcon = null;
    target.mSmartiIdTv = null;
    target.mPhoneVerifyTv = null;
    target.mEmailVerifyTv = null;
    target.mUserNameTv = null;
    target.mNickNameTv = null;
    target.mGenderTv = null;
    target.mBindTitle = null;
    target.mBindIcon = null;
    target.mBindId = null;
    target.mBindWrapper = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the old target.
    iconView.setOnClickListener(null);
    iconView = null;
    iconWrapperView.setOnClickListener(null);
    iconWrapperView = null;
    phoneVerifyWrapperView.setOnClickListener(null);
    phoneVerifyWrapperView = null;
    emailVerifyWrapperView.setOnClickListener(null);
    emailVerifyWrapperView = null;
    usernameWrapperView.setOnClickListener(null);
    usernameWrapperView = null;
    nicknameWrapperView.setOnClickListener(null);
    nicknameWrapperView = null;
    genderWrapperView.setOnClickListener(null);
    genderWrapperView = null;
    settingCompanyView.setOnClickListener(null);
    settingCompanyView = null;
  }
}
