package com.valvanor.cloud.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

/**
 * Binds ServiceListFragment's mRv to the RecyclerView with id content_listview inside source, and
 * unbind clears it. unbind throws if it is called a second time.
 */
public class ServiceListFragment_ViewBinding implements Unbinder {
  private ServiceListFragment target;

  public ServiceListFragment_ViewBinding(ServiceListFragment target, View source) {
    this.target = target;

    // Throws if source has no such view or it is not a RecyclerView.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
