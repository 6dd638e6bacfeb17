/*
 * Connects IPSetActivity's domain field and two buttons by id, and routes submit_btn clicks to
 * submit and select_ip clicks to show through debouncing listeners that drop rapid repeat taps.
 * unbind nulls the activity's fields and detaches both listeners; a second call throws
 * IllegalStateException.
 */
package com.valvanor.cloud.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class IPSetActivity_ViewBinding implements Unbinder {
  private IPSetActivity mActivity;

  /**
   * The button views are kept here so unbind can remove their click listeners.
   */
  private View mSubmitView;
  private View mSelectView;

  @UiThread
  public IPSetActivity_ViewBinding(IPSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IPSetActivity_ViewBinding(final IPSetActivity target, View source) {
    this.mActivity = target;

    target.mIPEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mIPEt'", EditText.class);

    View view;
    // The view is looked up once, then used for both the field cast and the click listener; the
    // description string appears in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    mSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.select_ip, "field 'mSelectBtn' and method 'show'");
    target.mSelectBtn = Utils.castView(view, R.id.select_ip, "field 'mSelectBtn'", Button.class);
    mSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.show();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IPSetActivity target = mActivity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mActivity = null;

    target.mIPEt = null;
    target.mSubmitBtn = null;
    target.mSelectBtn = null;

    mSubmitView.setOnClickListener(null);
    mSubmitView = null;
    mSelectView.setOnClickListener(null);
    mSelectView = null;
  }
}
