// Settings of the enterprise (app center) part, in the same default SharedPreferences as PrefUtil.
package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.utils.PrefUtil;

public class PrefHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Never null when def is not null. */
    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** Whether the user belongs to a company: the signed-in user has one, or the stored company's name was found in the user's companies. */
    public static boolean isRegistered(Context context) {
        SmartiInfo info = PrefUtil.getSmartiInfo();
        return info != null && info.org != null || prefs(context).getBoolean("company_registered", false);
    }

    public static void setCompanyNameFetched(Context context, boolean fetched) {
        prefs(context).edit().putBoolean("company_registered", fetched).apply();
    }
}
