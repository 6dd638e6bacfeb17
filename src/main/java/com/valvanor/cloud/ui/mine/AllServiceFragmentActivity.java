/*
 * Full-screen host for the all-services fragment; it pads its content below the status bar and
 * closes on the back key.
 */
package com.valvanor.cloud.ui.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.ui.fragment.AllServiceFragment;
import com.valvanor.cloud.utils.UIUtil;

public class AllServiceFragmentActivity extends CommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the status bar height only when the layout gives no top padding; e.g. 0 plus a 63
        // px bar gives 63 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && frameLayout.getPaddingTop() == 0) {
            frameLayout.setPadding(frameLayout.getPaddingLeft(), frameLayout.getPaddingTop() + UIUtil.getStatusBarHeight(this), frameLayout.getPaddingRight(), frameLayout.getPaddingBottom());
        }
    }

    @Override
    protected Fragment createFragment() {
        return AllServiceFragment.newInstance(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Finishes on key down and consumes the event; the matching key up goes to the default
            // handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }
}
