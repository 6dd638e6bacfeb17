/*
 * Assigns MessageControl's list, refresh layout and title bar fields from views found under a
 * source view, which is the window's decor view by default. Each lookup is required and must find
 * a view of the stated type. unbind sets the three fields back to null and throws if the bindings
 * were already cleared, so it may run only once per binding.
 */
package com.valvanor.cloud.ui.mine;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.TitleBar;

public class MessageControl_ViewBinding implements Unbinder {
  private MessageControl target;

  public MessageControl_ViewBinding(MessageControl target) {
    // The decor view works as a lookup root only after setContentView has set the layout.
    this(target, target.getWindow().getDecorView());
  }

  public MessageControl_ViewBinding(MessageControl target, View source) {
    this.target = target;

    target.ccCommonList = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'ccCommonList'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MessageControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccCommonList = null;
    target.mSwipeRefreshLayout = null;
    target.titlebar = null;
  }
}
