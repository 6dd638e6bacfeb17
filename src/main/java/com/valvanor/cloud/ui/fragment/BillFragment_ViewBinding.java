/*
 * Connects BillFragment's view fields and its showPopwin click handler to the inflated layout, and
 * undoes both on unbind. The constructor lets the superclass bind its own fields first, then looks
 * up each required id in source and assigns it to the matching field. If a view is missing or has
 * the wrong type, the lookup fails with an exception that names the field. unbind clears every
 * field, removes the click listener and only then calls super.unbind. A second unbind call throws
 * because target is already null.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.widget.TitleBar;
import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.CCSearchView;

public class BillFragment_ViewBinding extends BaseListFragmentGet_ViewBinding {
  private BillFragment target;

  /**
   * Kept only so that unbind can detach the click listener from the same view later.
   */
  private View showPopwinView;

  public BillFragment_ViewBinding(final BillFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.cc_searchview, "field 'mSearchView'", CCSearchView.class);
    target.mSearchLl = Utils.findRequiredViewAsType(source, R.id.cc_at_search_parent, "field 'mSearchLl'", LinearLayout.class);
    target.ly_order_one = Utils.findRequiredViewAsType(source, R.id.ly_order_one, "field 'ly_order_one'", RelativeLayout.class);
    target.ly_order_two = Utils.findRequiredViewAsType(source, R.id.ly_order_two, "field 'ly_order_two'", RelativeLayout.class);
    target.ly_order_three = Utils.findRequiredViewAsType(source, R.id.ly_order_three, "field 'ly_order_three'", RelativeLayout.class);
    target.tv_order_tag1 = Utils.findRequiredViewAsType(source, R.id.tv_order_tag1, "field 'tv_order_tag1'", TextView.class);
    target.tv_order_tag2 = Utils.findRequiredViewAsType(source, R.id.tv_order_tag2, "field 'tv_order_tag2'", TextView.class);
    target.tv_order_tag3 = Utils.findRequiredViewAsType(source, R.id.tv_order_tag3, "field 'tv_order_tag3'", TextView.class);
    target.view_order_tag1 = Utils.findRequiredView(source, R.id.view_order_tag1, "field 'view_order_tag1'");
    target.view_order_tag2 = Utils.findRequiredView(source, R.id.view_order_tag2, "field 'view_order_tag2'");
    target.view_order_tag3 = Utils.findRequiredView(source, R.id.view_order_tag3, "field 'view_order_tag3'");
    target.zl_code_frame = Utils.findRequiredViewAsType(source, R.id.code_frame_search, "field 'zl_code_frame'", FrameLayout.class);
    target.zl_view_mareleft = Utils.findRequiredView(source, R.id.search_view_mareleft, "field 'zl_view_mareleft'");
    target.line_no_bill = Utils.findRequiredViewAsType(source, R.id.line_no_bill, "field 'line_no_bill'", LinearLayout.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'tvCenter'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.cc_at_left_btn, "method 'showPopwin'");
    showPopwinView = view;
    // Clicks on the left button go through a debouncing listener before they reach showPopwin,
    // with the clicked view passed along.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(

        View clickedView) {
        target.showPopwin(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BillFragment target = this.target;
    // target doubles as the bound flag; it is cleared before the fields, so a repeated unbind
    // fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mSearchLl = null;
    target.ly_order_one = null;
    target.ly_order_two = null;
    target.ly_order_three = null;
    target.tv_order_tag1 = null;
    target.tv_order_tag2 = null;
    target.tv_order_tag3 = null;
    target.view_order_tag1 = null;
    target.view_order_tag2 = null;
    target.view_order_tag3 = null;
    target.zl_code_frame = null;
    target.zl_view_mareleft = null;
    target.line_no_bill = null;
    target.tvCenter = null;

    showPopwinView.setOnClickListener(null);
    showPopwinView = null;

    // The superclass is unbound last, after this class has released its own fields and listener.
    super.unbind();
  }
}
