// The add-app screen: a manager tab (apps that can be shown) and a market tab (apps to download), from the lists the grid passes in.
package com.fenlario.activity.appcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.appcenter.AppInfoListData;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.ToastUtil;

/**
 * Screen hosting two fragment tabs in one container. The fragments read their lists through
 * getManagerAppInfos and getMarketAppInfos, which is why both fields are filled in onCreate before
 * the first tab is shown. Leaving goes through the overridden finish, which returns mOperateFlag
 * to the caller.
 */
public class AppCenterFragmentTab extends BaseActivity {

    /** Set once an app was downloaded or installed here, so the grid reloads on return. */
    public boolean mOperateFlag;

    /**
     * Both stay null when the parsed data is null, so the tab fragments must cope with a null
     * group.
     */
    private Group<AppInfo> managerAppInfos;
    private Group<AppInfo> marketAppInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_center_tab_layout);

        // The lists arrive as JSON in the launching intent rather than being fetched here. When
        // the sender flagged a network error, whatever lists came through are still shown, and a
        // toast is added.
        AppInfoListData data = GsonUtil.fromJson(getIntent().getStringExtra(AppHelper.EXTRA_DATA), AppInfoListData.class);
        if (data != null) {
            managerAppInfos = data.getManagerAppInfos();
            marketAppInfos = data.getMarketAppInfos();
            if (data.netError) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        }

        findViewById(R.id.app_center_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap builds a new fragment and replaces the current one, so a tab keeps no state
        // across switches, and tapping the tab already shown rebuilds it.
        findViewById(R.id.app_center_tab_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new AppManagerFragment());
            }
        });
        findViewById(R.id.app_center_tab_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new AppMarketFragment());
            }
        });
        // The manager tab is the one shown on open.
        showTab(new AppManagerFragment());
    }

    private void showTab(Fragment fragment) {
        // replace drops whatever fragment sits in the container. The transaction is not added to
        // the back stack, so Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.app_center_container, fragment).commit();
    }

    public Group<AppInfo> getManagerAppInfos() {
        return managerAppInfos;
    }

    public Group<AppInfo> getMarketAppInfos() {
        return marketAppInfos;
    }

    @Override
    public void finish() {
        // Every call to finish, the back button's included, hands the flag back with RESULT_OK.
        // The flag is false unless a fragment set it.
        Intent intent = new Intent();
        intent.putExtra(AppHelper.EXTRA_OPERATE_FLAG, mOperateFlag);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
