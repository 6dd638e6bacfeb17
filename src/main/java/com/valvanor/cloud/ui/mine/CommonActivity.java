/*
 * Base screen with a title bar above a frame that holds one fragment from createFragment. Intent
 * extras set the title and can hide the bar.
 */
package com.valvanor.cloud.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.widget.TitleBar;

 public abstract class CommonActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content)
    FrameLayout frameLayout;
    FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_common_layout);
        ButterKnife.bind(this);
        String titleStr = getIntent().getStringExtra("serializable_name");
        // The bar is hidden only when this extra is present and false; a missing title extra
        // leaves the layout's title in place.
        Boolean isShowTitlebar = getIntent().getBooleanExtra("serializable_key",true);
        if (!isShowTitlebar) {
            mTitleBar.setVisibility(View.GONE);
        }
        if (titleStr != null) {
            mTitleBar.setTitle(titleStr);
        }
        mFragmentManager = getSupportFragmentManager();
        Fragment fragment = createFragment();
        // Runs on every onCreate, so after recreation a new fragment replaces any restored one.
        // The commit allows state loss, so it does not throw once state has been saved.
        mFragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
    protected abstract Fragment createFragment();
}
