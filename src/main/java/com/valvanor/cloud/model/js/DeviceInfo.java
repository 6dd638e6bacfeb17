/*
 * Collects device and app facts into its fields, then serializes itself with Gson, so the JSON
 * also carries the inherited status, errorMessage and resultStr.
 */
package com.valvanor.cloud.model.js;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvanor.cloud.R;

public class DeviceInfo extends JSResult {
    String appName;
    String systemType;
    String systemVersion;
    String version;
    String deviceModel;
    String deviceName;
    String appVersion;
    String operator;

    public DeviceInfo(boolean isSucc) {
        super(isSucc);
    }

    /**
     * Fields are filled in order. If the package lookup throws, appVersion and operator stay null
     * and Gson leaves them out, while the fields set before it are kept.
     */
    public String toJson(Context context) {
        try {
            appName = context.getString(R.string.app_name);
            systemType = "Android";
            systemVersion = Build.VERSION.RELEASE;
            version = "1.0";
            deviceModel = Build.MODEL;
            deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
            // An empty or null SIM operator name is reported as "none".
            if (TextUtils.isEmpty(operator)) {
                operator = "none";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Gson().toJson(this);
    }
}
