/*
 * Connects MeFragment's view fields to its inflated layout and disconnects them again. The
 * constructor looks up each id in the source view and assigns the result with the expected type,
 * failing when a required view is missing or has another type. unbind nulls the same fields and
 * may run only once.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as cleared.
   */
  private MeFragment target;

  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // The quoted field description is used in the error message if the view is missing or of the
    // wrong type.
    target.mInfoLl = Utils.findRequiredViewAsType(source, R.id.cc_mine_top_frame, "field 'mInfoLl'", LinearLayout.class);
    target.image_setting = Utils.findRequiredViewAsType(source, R.id.image_setting, "field 'image_setting'", ImageView.class);
    target.mFaceIv = Utils.findRequiredViewAsType(source, R.id.cc_mine_icon, "field 'mFaceIv'", RoundedImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.cc_mine_name, "field 'mNameTv'", TextView.class);
    target.mLineGridView = Utils.findRequiredViewAsType(source, R.id.cc_mine_app_grid, "field 'mLineGridView'", NoScrollGridView.class);
    target.llMineService = Utils.findRequiredViewAsType(source, R.id.llMineService, "field 'llMineService'", LinearLayout.class);
    target.cc_mine_list_grid = Utils.findRequiredViewAsType(source, R.id.cc_mine_list_grid, "field 'cc_mine_list_grid'", NoScrollGridView.class);
    target.mCompanyTitleTv = Utils.findRequiredViewAsType(source, R.id.cc_mine_companyName, "field 'mCompanyTitleTv'", TextView.class);
    target.setting_lineary = Utils.findRequiredViewAsType(source, R.id.setting_lineary, "field 'setting_lineary'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", MultiSwipeRefreshLayout.class);
    target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later unbind sees the cleared
    // state.
    this.target = null;

    target.mInfoLl = null;
    target.image_setting = null;
    target.mFaceIv = null;
    target.mNameTv = null;
    target.mLineGridView = null;
    target.llMineService = null;
    target.cc_mine_list_grid = null;
    target.mCompanyTitleTv = null;
    target.setting_lineary = null;
    target.progressBar = null;
    target.swipe_layout = null;
    target.cc_service_fix = null;
  }
}
