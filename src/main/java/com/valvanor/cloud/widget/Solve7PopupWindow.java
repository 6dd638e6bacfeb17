// Popup whose drop-down stays below its anchor on Android 7+, where a full-height popup covers it.
package com.valvanor.cloud.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Takes over the normal drop-down call so that the height can be reset before every show, not
     * just once at construction.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 and later the height becomes the screen height minus the bottom of the
        // anchor's visible area; with a 1920 px tall display and an anchor ending at 400 px, the
        // popup gets 1520 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
