/*
 * Shows the bill fix fragment inside the shared title bar and content frame.
 */
package com.valvanor.cloud.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.ui.fragment.BillFixFragment;

public class BillFixActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return BillFixFragment.newInstance();
    }
}
