// Small helpers for activities, the network, the clipboard and files.
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valvanor.cloud.CCApplicationDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers with no shared state; those without a context argument use the application
 * context.
 */
public class CommonUtils {

    /** Window set-up every screen gets: no keyboard on open; fullScreen also hides the status bar. */
    public static void setup(Activity activity, boolean fullScreen) {
        // Keeps the soft keyboard closed when the screen opens, even if a text field takes focus
        // first.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** "Cloud/<version> (Android <release>; <model>)", ASCII only (OkHttp refuses other header characters). */
    public static String getUserAgent() {
        Context context = CCApplicationDelegate.getAppContext();
        String ua = "Cloud/" + CCApplicationDelegate.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // Example: a model name containing "é" loses that letter; tabs and other characters below
        // space are dropped too.
        StringBuilder sb = new StringBuilder();
        for (char c : ua.toCharArray()) {
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Opens the system location settings (after a failed location fix). */
    public static void openLocationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard for, so nothing is
        // done.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) CCApplicationDelegate.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The null label gives the clip no description; the text replaces whatever the
            // clipboard held.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** False for null or for an activity that is finishing or destroyed. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any other context, such as the application context, is treated as usable.
        return true;
    }

    public static void copyFile(File src, File dst) {
        // Both streams are closed when the block ends, on error as well; dst is created or
        // overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing source or an unwritable target reaches the caller as an unchecked
            // RuntimeException wrapping the IOException.
            throw new RuntimeException(e);
        }
    }
}
