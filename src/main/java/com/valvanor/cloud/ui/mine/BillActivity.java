/*
 * Shows the bill fragment inside the shared title bar and content frame layout.
 */
package com.valvanor.cloud.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.ui.fragment.BillFragment;

public class BillActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return BillFragment.newInstance();
    }
}
