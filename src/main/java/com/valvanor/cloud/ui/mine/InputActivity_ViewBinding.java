/*
 * Connects InputActivity's annotated fields and its submit handler to views in its layout. The
 * constructor looks the views up under a source view, which is the window's decor view by default.
 * Clicks on the title bar's right button are routed through a debouncing listener to submit.
 * unbind clears the fields and the listener and may be called only once.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.TitleBar;

public class InputActivity_ViewBinding implements Unbinder {
  private InputActivity target;

  private View submitView;

  public InputActivity_ViewBinding(InputActivity target) {
    // Uses the decor view as the lookup root, so setContentView must have run before this binding
    // is created.
    this(target, target.getWindow().getDecorView());
  }

  public InputActivity_ViewBinding(final InputActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mUserEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mUserEt'", BanEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mUserEt = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
