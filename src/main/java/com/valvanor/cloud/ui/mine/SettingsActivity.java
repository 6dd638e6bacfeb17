/*
 * Settings screen whose only content is a new CCSettingFragment handed to CommonActivity.
 */
package com.valvanor.cloud.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.ui.fragment.CCSettingFragment;

public class SettingsActivity extends CommonActivity {

  @Override
  protected Fragment createFragment() {
    return CCSettingFragment.newInstance();
  }

}
