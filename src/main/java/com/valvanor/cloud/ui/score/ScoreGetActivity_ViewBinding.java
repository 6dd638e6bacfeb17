/*
 * Connects ScoreGetActivity's four bound fields to views found under a root view and routes clicks
 * on the score button to clicks(View). The one-argument constructor uses the window's decor view
 * as the root. unbind nulls the fields and detaches the click listener, and it may run only once.
 */
package com.valvanor.cloud.ui.score;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class ScoreGetActivity_ViewBinding implements Unbinder {
  private ScoreGetActivity activity;

  /**
   * Kept so that unbind can remove the listener after the activity's bt_score field has been
   * nulled.
   */
  private View scoreButtonView;

  public ScoreGetActivity_ViewBinding(ScoreGetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScoreGetActivity_ViewBinding(final ScoreGetActivity target, View source) {
    this.activity = target;

    View view;
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.score_detial_iamge, "field 'tv_score'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.rule_webview, "field 'webView'", WebView.class);
    // Looked up once as a plain View because it serves both the field and the click listener.
    // castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.bt_score, "field 'bt_score' and method 'clicks'");
    target.bt_score = Utils.castView(view, R.id.bt_score, "field 'bt_score'", Button.class);
    scoreButtonView = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before forwarding to
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ScoreGetActivity target = this.activity;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tv_score = null;
    target.webView = null;
    target.bt_score = null;
    target.titleBar = null;

    scoreButtonView.setOnClickListener(null);
    scoreButtonView = null;
  }
}
