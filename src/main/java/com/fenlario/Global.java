/*
 * Keeps process-wide static state for the app: an access token cached in memory and persisted in
 * preferences under "access_token", a session value, and file-server addresses read from
 * preferences. Tokens written through saveAccessToken go to preferences and the cache together.
 * getAccessToken reloads from preferences whenever the cache is empty, and loadAccessToken can
 * refill it from a given Context.
 */
package com.fenlario;

import android.content.Context;
import android.text.TextUtils;

import com.fenlario.common.utils.PrefHelper;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.utils.PrefUtil;

/**
 * qiyesq中的共通信息部分
 */
public class Global {

    /**
     * An empty string here means "not loaded yet", so getAccessToken reads preferences on its next
     * call.
     */
    private static String accessToken = "";

    private static String sessionValue;

    public static String getSessionValue() {
        // A session value never set, or set to null, is returned as "" so callers can concatenate
        // without null checks.
        return null == sessionValue ? "" : sessionValue;
    }

    public static void setSessionValue(String value) {
        sessionValue = value;
    }

    private static String pendingValue = "";


    public static String getPendingValue() {
        return pendingValue;
    }

    public static String getBaseFileServer() {
        return PrefUtil.getString("base_file_server", CCPlusAPI.fileServerBase);
    }

    public static String getFileUploadUrl(Context context) {
        // The path is appended directly, so the stored base address must end with its own
        // separator.
        return getBaseFileServer() + "fileManager/upload";
    }

    public static String getEcFileUploadUrl() {
        return PrefUtil.getString("ec_file_upload_url", "");
    }


    public static void saveAccessToken(String accessToken) {
        // Persisting first means a token that survives a process restart is the same one cached
        // below.
        PrefHelper.putString(CCApplicationDelegate.getAppContext(),"access_token",accessToken);
        Global.accessToken = accessToken;
    }

    public static String getAccessToken() {
        // A token saved as "" is never cached, so every call reads preferences again.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = PrefHelper.getString(CCApplicationDelegate.getAppContext(),"access_token","");
        }
        return accessToken;
    }

    public static void loadAccessToken(Context context) {
        accessToken = PrefHelper.getString(context,"access_token","");
    }
}
