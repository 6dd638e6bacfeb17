/*
 * Connects ScoreDetailActivity's annotated fields to views in its layout and routes clicks on the
 * two date labels and on the reset and confirm buttons to ScoreDetailActivity.clicks. The
 * constructor resolves each required view, casting where the field has a narrower type, and keeps
 * a reference to every clickable view. unbind nulls the activity's fields and detaches the four
 * listeners through those references. The target is cleared first, so a second unbind throws.
 */
package com.valvanor.cloud.ui.score;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ScoreDetailActivity_ViewBinding implements Unbinder {
  private ScoreDetailActivity target;

  private View tvStartTimeView;

  private View tvEndTimeView;

  private View resetView;

  private View sureView;

  /**
   * Searches from the window's decor view, so setContentView must have run first, as it does in
   * onCreate before ButterKnife.bind.
   */
  public ScoreDetailActivity_ViewBinding(ScoreDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScoreDetailActivity_ViewBinding(final ScoreDetailActivity target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.lineary, "field 'linearLayout'", LinearLayout.class);
    // bg_view is a plain View field, so it is assigned without a cast.
    target.bg_view = Utils.findRequiredView(source, R.id.bg_view, "field 'bg_view'");
    View view;
    // The date labels serve both as bound fields and as click sources, so each is looked up once,
    // cast for the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time' and method 'clicks'");
    target.tv_start_time = Utils.castView(view, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    tvStartTimeView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap cannot open the date
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'clicks'");
    target.tv_end_time = Utils.castView(view, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    tvEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    // tv_reset and tv_sure have no fields in the activity; only their click listeners are wired,
    // and the views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'clicks'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'clicks'");
    sureView = view;
    // A debounced confirm also keeps a double tap from starting two page-1 reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  /**
   * Nulls the activity's fields, then detaches all four click listeners so the views no longer
   * call into the activity.
   */
  @Override
  public void unbind() {
    ScoreDetailActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.mFlowLayout = null;
    target.titlebar = null;
    target.linearLayout = null;
    target.bg_view = null;
    target.tv_start_time = null;
    target.tv_end_time = null;

    tvStartTimeView.setOnClickListener(null);
    tvStartTimeView = null;
    tvEndTimeView.setOnClickListener(null);
    tvEndTimeView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
