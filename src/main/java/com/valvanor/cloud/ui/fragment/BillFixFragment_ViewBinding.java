/*
 * Wires BillFixFragment's bound view fields and its left-button click after the base class has
 * bound its own fields, and undoes the wiring on unbind. The constructor looks up each view by id
 * and stores it on the fragment. unbind clears those fields, removes the click listener, then lets
 * the base class clear its fields.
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

public class BillFixFragment_ViewBinding extends BaseListFragmentGet_ViewBinding {
  private BillFixFragment target;

  /**
   * Kept only so that unbind can remove the listener it installs.
   */
  private View leftButton;

  public BillFixFragment_ViewBinding(final BillFixFragment target, View source) {
    // The base binding runs first, so inherited fields are set before this class touches the
    // layout.
    super(target, source);

    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source or, for the typed form, if the
    // view has another class.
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
    // The button itself is not stored on the fragment; only its click is routed to showPopwin.
    view = Utils.findRequiredView(source, R.id.cc_at_left_btn, "method 'showPopwin'");
    leftButton = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap opens the popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPopwin(v);
      }
    });
  }

  @Override
  public void unbind() {
    BillFixFragment target = this.target;
    // A second unbind throws, because target was set to null on the first call.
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

    // Removing the listener drops the anonymous class's reference to the fragment held by the
    // button.
    leftButton.setOnClickListener(null);
    leftButton = null;

    // The base class clears its own fields last, after this class has cleared the fragment's
    // fields.
    super.unbind();
  }
}
