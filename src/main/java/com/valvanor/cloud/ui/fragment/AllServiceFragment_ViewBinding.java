/*
 * Binds AllServiceFragment's five views from a root view and nulls them on unbind. The views are
 * the search frame, the service button, the back text view, the RecyclerView list and the
 * swipe-refresh layout. Each lookup fails, quoting the field name, if the id is missing or the
 * view has the wrong type. Calling unbind twice throws IllegalStateException.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;

public class AllServiceFragment_ViewBinding implements Unbinder {
  private AllServiceFragment target;

  /**
   * target is kept so unbind can later clear the same fields; source is the view searched for each
   * id.
   */
  public AllServiceFragment_ViewBinding(AllServiceFragment target, View source) {
    this.target = target;

    target.mSv = Utils.findRequiredViewAsType(source, R.id.cc_search_frame, "field 'mSv'", LinearLayout.class);
    target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
    target.yg_toolsbar_back = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_back, "field 'yg_toolsbar_back'", TextView.class);
    // The field is named mListView but is bound as a RecyclerView, the type the cast checks
    // against.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview_data, "field 'mListView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'swipeLayout'", MultiSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AllServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind fail at the check above instead of clearing
    // again.
    this.target = null;

    target.mSv = null;
    target.cc_service_fix = null;
    target.yg_toolsbar_back = null;
    target.mListView = null;
    target.swipeLayout = null;
  }
}
