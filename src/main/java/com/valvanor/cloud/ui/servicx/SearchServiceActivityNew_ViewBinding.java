/*
 * Connects SearchServiceActivityNew's view fields to the views with matching ids under a root
 * view, and routes clicks on the right-hand button to onRightTvClick. The one-argument constructor
 * uses the activity window's decor view as that root. Each lookup requires the view to exist and
 * have the stated type. unbind nulls every field, removes the button listener and may run only
 * once per instance.
 */
package com.valvanor.cloud.ui.servicx;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SearchTopTabLyout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchServiceActivityNew_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and checked there, so a second call can be detected.
   */
  private SearchServiceActivityNew target;

  /**
   * Kept only so unbind can detach the click listener set on it.
   */
  private View submitCancelView;

  public SearchServiceActivityNew_ViewBinding(SearchServiceActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchServiceActivityNew_ViewBinding(final SearchServiceActivityNew target,
      View source) {
    this.target = target;

    View view;
    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_search_edit, "field 'mEt'", BanEmojiEditText.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'mLv'", ListView.class);
    // A single lookup serves both the field and the click method, which is why the description
    // names both for error messages.
    view = Utils.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.mRightTv = Utils.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'", TextView.class);
    submitCancelView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before forwarding to the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightTvClick(v);
      }
    });
    target.mClearIv = Utils.findRequiredViewAsType(source, R.id.cc_search_clear, "field 'mClearIv'", ImageView.class);
    target.histroy_search_grid = Utils.findRequiredViewAsType(source, R.id.histroy_service_grid_search, "field 'histroy_search_grid'", NoScrollGridView.class);
    target.lineary_search_type = Utils.findRequiredViewAsType(source, R.id.lineary_search_type, "field 'lineary_search_type'", LinearLayout.class);
    target.tablayout_top = Utils.findRequiredViewAsType(source, R.id.tablayout_top, "field 'tablayout_top'", SearchTopTabLyout.class);
    target.tablayout_bottom = Utils.findRequiredViewAsType(source, R.id.tablayout_bottom, "field 'tablayout_bottom'", TabLayout.class);
    target.content_listview = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'content_listview'", RecyclerView.class);
    target.histroy_tv = Utils.findRequiredViewAsType(source, R.id.histroy_tv, "field 'histroy_tv'", ImageView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchServiceActivityNew target = this.target;
    // A second unbind on the same instance throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt = null;
    target.mLv = null;
    target.mRightTv = null;
    target.mClearIv = null;
    target.histroy_search_grid = null;
    target.lineary_search_type = null;
    target.tablayout_top = null;
    target.tablayout_bottom = null;
    target.content_listview = null;
    target.histroy_tv = null;
    target.mFlowLayout = null;

    // Removing the listener drops the anonymous listener's reference back to the activity.
    submitCancelView.setOnClickListener(null);
    submitCancelView = null;
  }
}
