/*
 * Connects the about screen's layout to the activity: it looks up the two text views and the five
 * row views, stores the rows, and sends every row's click to licks. unbind reverses this and must
 * be called only once; a second call throws.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class AboutCcActivity_ViewBinding implements Unbinder {
  private AboutCcActivity target;

  private View voteWrapper;

  private View functionWrapper;

  private View introWrapper;

  private View updateWrapper;

  private View qrcodeWrapper;

  public AboutCcActivity_ViewBinding(AboutCcActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutCcActivity_ViewBinding(final AboutCcActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing or the view has another type.
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'mVersionTv'", TextView.class);
    target.mUpdateTv = Utils.findRequiredViewAsType(source, R.id.smarti_update_tv, "field 'mUpdateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.smarti_vote_wrapper, "method 'licks'");
    voteWrapper = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a double tap does not run licks twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.licks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_function_wrapper, "method 'licks'");
    functionWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.licks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_intro_wrapper, "method 'licks'");
    introWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.licks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_update_wrapper, "method 'licks'");
    updateWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.licks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.smarti_qrcode_wrapper, "method 'licks'");
    qrcodeWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.licks(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AboutCcActivity target = this.target;
    // target doubles as the bound flag: it is cleared first, so a repeated unbind throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionTv = null;
    target.mUpdateTv = null;

    // Listeners are removed so the rows no longer hold the activity after unbinding.
    voteWrapper.setOnClickListener(null);
    voteWrapper = null;
    functionWrapper.setOnClickListener(null);
    functionWrapper = null;
    introWrapper.setOnClickListener(null);
    introWrapper = null;
    updateWrapper.setOnClickListener(null);
    updateWrapper = null;
    qrcodeWrapper.setOnClickListener(null);
    qrcodeWrapper = null;
  }
}
