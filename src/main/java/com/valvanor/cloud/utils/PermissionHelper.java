/*
 * Checks and requests storage access. On API 30 and above it looks at all-files access and sends
 * the user to the system settings screen to grant it. On API 23 and above it checks
 * WRITE_EXTERNAL_STORAGE and requests it through EasyPermissions.
 */
package com.valvanor.cloud.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.valvanor.cloud.R;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionHelper {

    /**
     * 判断是否已经赋予所有文件操作的权限。
     * <p>
     * 对于 Android 30 及以上版本，检查是否已经获取了管理所有文件的权限。
     *
     * @param activity 当前活动。
     * @return 如果已经赋予权限返回 true，否则返回 false。
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Because && binds tighter than ||, this reads as: (API 30+ and all-files access granted)
        // or (API 23+ and write permission granted).
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && Environment.isExternalStorageManager()
                || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * 请求所有文件操作的权限。
     * <p>
     * 对于 Android 30 及以上版本，跳转到系统设置界面请求管理所有文件的权限；
     * 对于其他版本，使用权限请求对话框请求 WRITE_EXTERNAL_STORAGE 权限。
     *
     * @param activity    当前活动。
     * @param requestCode 请求码，用于在回调中识别请求。
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && !Environment.isExternalStorageManager()
                && activity != null) {
            try {
                // The per-app settings screen is targeted through a package: URI. Where it is
                // missing, ActivityNotFoundException leads to the general all-files access list,
                // opened with NEW_TASK added.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // EasyPermissions shows the rationale text when the system asks for one. The outcome
            // reaches the activity's permission-result callback tagged with requestCode.
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.sdcard_perm_tip), requestCode,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

}
