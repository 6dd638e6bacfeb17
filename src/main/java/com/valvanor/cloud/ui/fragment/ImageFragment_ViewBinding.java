/*
 * Connects an ImageFragment to its inflated layout by looking up four required views and storing
 * them in its fields. unbind clears those fields.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.valvanor.cloud.R;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another type, so a mismatched layout fails as
    // soon as the fragment binds.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'photoView'", PhotoView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mFailTv = Utils.findRequiredViewAsType(source, R.id.txtFailure, "field 'mFailTv'", TextView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.img_progress_bar, "field 'mPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageFragment target = this.target;
    // Calling unbind twice throws, and the stored target is cleared before the fields, so the
    // binding keeps no reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.mWebView = null;
    target.mFailTv = null;
    target.mPb = null;
  }
}
