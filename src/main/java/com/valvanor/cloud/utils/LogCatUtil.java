/*
 * Sends error messages to Logcat at error level; logInfo and logMessage have empty bodies and
 * write nothing.
 */
package com.valvanor.cloud.utils;

import android.util.Log;

public class LogCatUtil {


    private static final String TAG = "LogCatUtil";

    public static void logInfo(String string) {
    }

    public static void logError(String tag, String string) {
            Log.e(tag, string);
    }

    public static void logMessage(String string) {
    }

    public static void e(String string) {
        logError(TAG, string);
    }
}
