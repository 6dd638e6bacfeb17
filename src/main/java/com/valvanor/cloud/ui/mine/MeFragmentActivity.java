// Screen hosting MeFragment ("我的"), opened from the avatar on MainFirstActivity.
package com.valvanor.cloud.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.ui.fragment.MeFragment;

/**
 * Supplies a new MeFragment instance as this screen's fragment.
 */
public class MeFragmentActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return MeFragment.newInstance();
    }

}
