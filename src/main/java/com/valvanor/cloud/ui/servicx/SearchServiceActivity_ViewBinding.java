/*
 * Connects SearchServiceActivity's edit box, list, right-hand button and clear icon to their views
 * by id, with the window's decor view as the default root. Clicks on the button are forwarded to
 * onRightTvClick. unbind nulls these four fields and detaches the listener; calling it twice
 * throws.
 */
package com.valvanor.cloud.ui.servicx;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.BanEmojiEditText;

public class SearchServiceActivity_ViewBinding implements Unbinder {
  private SearchServiceActivity target;

  private View submitCancelView;

  public SearchServiceActivity_ViewBinding(SearchServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchServiceActivity_ViewBinding(final SearchServiceActivity target, View source) {
    this.target = target;

    View view;
    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_search_edit, "field 'mEt'", BanEmojiEditText.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'mLv'", ListView.class);
    // One lookup yields both the mRightTv field and the view whose clicks go to onRightTvClick.
    view = Utils.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.mRightTv = Utils.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'", TextView.class);
    submitCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightTvClick(v);
      }
    });
    target.mClearIv = Utils.findRequiredViewAsType(source, R.id.cc_search_clear, "field 'mClearIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt = null;
    target.mLv = null;
    target.mRightTv = null;
    target.mClearIv = null;

    // Detached so the button no longer holds the activity through the listener after unbinding.
    submitCancelView.setOnClickListener(null);
    submitCancelView = null;
  }
}
