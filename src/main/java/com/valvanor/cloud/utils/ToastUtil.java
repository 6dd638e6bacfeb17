// Toasts on the application context, from any thread.
package com.valvanor.cloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvanor.cloud.CCApplicationDelegate;

public class ToastUtil {

    /**
     * Shared handler on the main looper; toasts posted here are created on the UI thread even when
     * show is called from a background thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        showWithDuration(CCApplicationDelegate.getAppContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showWithDuration(final String text, final int duration) {
        // Null or empty text returns at once, so a missing string never produces a blank toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CCApplicationDelegate.getAppContext(), text, duration).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is queued on
        // MAIN, so the call returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
