// Where the app center keeps downloaded files.
package com.fenlario.common.utils;

import com.valvanor.cloud.CCApplicationDelegate;

import java.io.File;

public class CacheUtil {

    /** The app's external files directory (internal when there is none), ending with a separator. */
    public static String cacheDir = dir();

    private static String dir() {
        File dir = CCApplicationDelegate.getAppContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = CCApplicationDelegate.getAppContext().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
