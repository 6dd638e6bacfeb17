/*
 * Binds the activity's views by id and routes clicks on six views to its clicks method, and unbind
 * undoes all of this. A required lookup throws an exception that names the field or method when
 * the id is missing from the layout. Views that carry only a click route are kept in fields so
 * that unbind can remove their listeners.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.PagerSlidingTabStrip2;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which marks the binding as cleared.
   */
  private PersonalInfoActivity target;

  /**
   * Clickable views kept only so unbind can detach their listeners.
   */
  private View centerBgView;
  private View iconView;
  private View editProfileView;
  private View followView;
  private View toolbarView;
  private View backView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHeadWrapper = Utils.findRequiredViewAsType(source, R.id.head_wrapper, "field 'mHeadWrapper'", RelativeLayout.class);
    // A view that is both a field and a click source is looked up once, then cast to the field's
    // type.
    view = Utils.findRequiredView(source, R.id.center_bg_iv, "field 'mTopBgIv' and method 'clicks'");
    target.mTopBgIv = Utils.castView(view, R.id.center_bg_iv, "field 'mTopBgIv'", ImageView.class);
    centerBgView = view;
    // Debouncing listeners ignore a further click until the current one has been handled on the
    // main thread, so a double tap calls clicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon, "field 'mIconIv' and method 'clicks'");
    target.mIconIv = Utils.castView(view, R.id.icon, "field 'mIconIv'", RoundedImageView.class);
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
    target.mSmallIconIv = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'mSmallIconIv'", RoundedImageView.class);
    target.mSmallNameTv = Utils.findRequiredViewAsType(source, R.id.toolbar_name, "field 'mSmallNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_my_profile, "field 'mEditProfile' and method 'clicks'");
    target.mEditProfile = Utils.castView(view, R.id.edit_my_profile, "field 'mEditProfile'", TextView.class);
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mTabStrip2 = Utils.findRequiredViewAsType(source, R.id.community_pst_tabs, "field 'mTabStrip2'", PagerSlidingTabStrip2.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mine_profile_vp, "field 'mViewPager'", ViewPager.class);
    // The back, follow and toolbar views have no field, only the click route.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_follow, "method 'clicks'");
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar, "method 'clicks'");
    toolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds the views after unbinding.
    target.mAppBarLayout = null;
    target.mHeadWrapper = null;
    target.mTopBgIv = null;
    target.mIconIv = null;
    target.mNameTv = null;
    target.mSmallIconIv = null;
    target.mSmallNameTv = null;
    target.mEditProfile = null;
    target.mTabStrip2 = null;
    target.mViewPager = null;

    // Clearing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    centerBgView.setOnClickListener(null);
    centerBgView = null;
    iconView.setOnClickListener(null);
    iconView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    backView.setOnClickListener(null);
    backView = null;
    followView.setOnClickListener(null);
    followView = null;
    toolbarView.setOnClickListener(null);
    toolbarView = null;
  }
}
