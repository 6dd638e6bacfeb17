/*
 * Binds AlertDialogActivity's WebView, back button and header title, and routes the back button's
 * clicks to onclicks. unbind clears the fields and the listener.
 */
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class AlertDialogActivity_ViewBinding implements Unbinder {
  private AlertDialogActivity target;

  /**
   * The clickable view is kept so unbind can remove its listener.
   */
  private View ivLeftView;

  public AlertDialogActivity_ViewBinding(AlertDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlertDialogActivity_ViewBinding(final AlertDialogActivity target, View source) {
    this.target = target;

    View view;
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // iv_left serves both as a field and as the click source for onclicks, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'onclicks'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", Button.class);
    ivLeftView = view;
    // ButterKnife's debouncing listener passes the click to onclicks and drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    AlertDialogActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.iv_left = null;
    target.header_title = null;

    // Removing the listener drops this binding's reference to the activity through the anonymous
    // class.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
  }
}
