// Receives activity results that a tab host forwards to the fragment in its tab.
package com.fenlario.common;

import android.content.Intent;

public interface OnTabActivityResultListener {

    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
