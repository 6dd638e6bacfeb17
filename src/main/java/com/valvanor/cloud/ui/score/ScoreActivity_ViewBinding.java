/*
 * Connects ScoreActivity's annotated fields to views in its layout and routes clicks on tv_see and
 * tv_how_use to ScoreActivity.clicks. The constructor fills every field, failing if a required
 * view is absent. unbind nulls those fields and detaches the two listeners, and may be called only
 * once.
 */
package com.valvanor.cloud.ui.score;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;

public class ScoreActivity_ViewBinding implements Unbinder {
  private ScoreActivity target;

  private View tvSeeView;

  private View tvHowUseView;

  /**
   * Searches from the window's decor view, so the content view must already be set, as onCreate
   * does before ButterKnife.bind.
   */
  public ScoreActivity_ViewBinding(ScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScoreActivity_ViewBinding(final ScoreActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change surfaces at bind time rather than later.
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_see, "field 'tv_see' and method 'clicks'");
    target.tv_see = Utils.castView(view, R.id.tv_see, "field 'tv_see'", TextView.class);
    // Kept only so unbind can remove the listener from this view.
    tvSeeView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap cannot start the target
    // activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_how_use, "field 'tv_how_use' and method 'clicks'");
    target.tv_how_use = Utils.castView(view, R.id.tv_how_use, "field 'tv_how_use'", TextView.class);
    tvHowUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", MultiSwipeRefreshLayout.class);
    target.mLineGridView = Utils.findRequiredViewAsType(source, R.id.mine_score_grid, "field 'mLineGridView'", NoScrollGridView.class);
  }

  @Override
  public void unbind() {
    ScoreActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_score = null;
    target.tv_see = null;
    target.tv_how_use = null;
    target.swipe_layout = null;
    target.mLineGridView = null;

    tvSeeView.setOnClickListener(null);
    tvSeeView = null;
    tvHowUseView.setOnClickListener(null);
    tvHowUseView = null;
  }
}
