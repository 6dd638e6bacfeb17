/*
 * Shows one page of services as a grid in a dialog-style screen with custom enter and exit
 * animations. The page arrives as JSON in the "Search_Dialog_DATA" intent extra. onCreate parses
 * it, fills the title, subtitle and count, and builds the grid adapter from its service list.
 * Tapping the close image calls finish, which plays the exit animation.
 */
package com.valvanor.cloud.ui.servicx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapternew.SearchDialogGridAdapter;
import com.valvanor.cloud.utils.GsonUtil;

public class SearchDialogActivity extends BaseActivity {


    @BindView(R.id.search_service_grid)
    GridView search_service_grid;

    @BindView(R.id.tv_company_sum)
    TextView tv_company_sum;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_company_info)
    TextView tv_company_info;


    ServiceDataNew.PageData pageData;
    SearchDialogGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the entering transition is in place as the activity
        // starts.
        overridePendingTransition(R.anim.fade_in_search_activity, R.anim.fade_in_search_activity_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dialog);
        ButterKnife.bind(this);
        pageData = GsonUtil.fromJson(getIntent().getStringExtra("Search_Dialog_DATA"), ServiceDataNew.PageData.class);
        // When parsing yields null, the text views keep their layout values and the grid receives
        // a null adapter.
        if (pageData != null) {
            adapter = new SearchDialogGridAdapter(SearchDialogActivity.this, pageData.serviceList);
            // Concatenating with "" turns the name into a String; a null name would show as
            // "null".
            tv_title.setText(pageData.name + "");
            if (!TextUtils.isEmpty(pageData.prototypeEntity.subtitle))
                tv_company_info.setText(pageData.prototypeEntity.subtitle + "");
            // The count shown is the number of services in the page; for example, a list of 7
            // displays "7".
            tv_company_sum.setText(String.valueOf(pageData.serviceList.size()));
        }
        search_service_grid.setAdapter(adapter);

    }

    @OnClick(R.id.colse_image)
    public void onclicks(View v) {
        if (v.getId() == R.id.colse_image) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this transition replaces the default one on every path that
        // ends in finish, including the back key.
        overridePendingTransition(R.anim.fade_in_search_activity_right, R.anim.fade_out_search_activity);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
