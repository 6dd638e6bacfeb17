/*
 * Connects the activity's title bar, search view and RecyclerView fields to views looked up by id
 * under a root view, which defaults to the window's decor view, and sets those fields back to null
 * on unbind.
 */
package com.valvanor.cloud.ui.servicx;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.CCSearchView;
import com.valvanor.cloud.widget.TitleBar;

public class ServiceListActivity_ViewBinding implements Unbinder {
  private ServiceListActivity target;

  public ServiceListActivity_ViewBinding(ServiceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceListActivity_ViewBinding(ServiceListActivity target, View source) {
    this.target = target;

    // Fails if the id is missing or the view has the wrong type, and the error message names the
    // field.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mSv = Utils.findRequiredViewAsType(source, R.id.cc_searchview, "field 'mSv'", CCSearchView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceListActivity target = this.target;
    // Unbinding works only once, because target is nulled and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mSv = null;
    target.mRv = null;
  }
}
