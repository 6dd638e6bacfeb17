// Small helpers for user actions.
package com.fenlario.common.ui.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ActionManager {

    /**
     * Puts the text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
