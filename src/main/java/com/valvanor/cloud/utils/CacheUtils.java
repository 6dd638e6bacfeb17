// Size and clearing of the app's cache directories.
package com.valvanor.cloud.utils;

import android.content.Context;

import com.valvanor.cloud.CCApplicationDelegate;

import java.io.File;
import java.util.Locale;

/**
 * Works on the internal and external cache directories. The external one may be null, and both
 * sizing and clearing treat that as empty.
 */
public class CacheUtils {

    /** Total size of the internal and external cache directories, e.g. "1.25MB". */
    public static String getCacheSize() {
        Context context = CCApplicationDelegate.getAppContext();
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        // Example: 1536 bytes give "1.50KB"; 1310720 bytes give "1.25MB".
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // The directory itself is kept; only its contents are removed.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete does not remove a directory that
            // still has entries.
            deleteContents(child);
            child.delete();
        }
    }
}
