/*
 * Connects CompanyChangeActivity's four annotated view fields to views in its layout and clears
 * them again. The one-argument constructor searches the activity's window decor view. unbind nulls
 * the target and each field, so a second call throws IllegalStateException.
 */
package com.valvanor.cloud.ui.company;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.TitleBar;

public class CompanyChangeActivity_ViewBinding implements Unbinder {
  private CompanyChangeActivity target;

  public CompanyChangeActivity_ViewBinding(CompanyChangeActivity target) {
    // Uses the whole window's decor view as the search root, so it needs setContentView to have
    // run first.
    this(target, target.getWindow().getDecorView());
  }

  public CompanyChangeActivity_ViewBinding(CompanyChangeActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, when the id is absent or the view is of another
    // type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mCreateCompLl = Utils.findRequiredViewAsType(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'", LinearLayout.class);
    target.mCreateTv = Utils.findRequiredViewAsType(source, R.id.apps_create_company_tv, "field 'mCreateTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mCreateCompLl = null;
    target.mCreateTv = null;
  }
}
