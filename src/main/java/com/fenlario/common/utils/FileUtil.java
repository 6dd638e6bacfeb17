// Opens downloaded files with the system, through the app's FileProvider.
package com.fenlario.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Both entry points end in view. The file must lie under a path configured for AUTHORITY, or
 * getUriForFile throws IllegalArgumentException.
 */
public class FileUtil {

    private static final String AUTHORITY = "com.valvanor.cloud.fileProvider";

    /** Opens the file with an app for its type (an APK with the package installer). */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        view(context, file, type != null ? type : "*/*");
    }

    public static void installApk(Context context, File file) {
        view(context, file, "application/vnd.android.package-archive");
    }

    private static void view(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows a non-activity context; the read grant lets the receiving app open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, the failure is only logged and the user sees nothing.
            e.printStackTrace();
        }
    }
}
