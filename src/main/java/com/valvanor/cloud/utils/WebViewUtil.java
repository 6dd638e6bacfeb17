// Settings and stored-data cleanup for the app's X5 web views.
package com.valvanor.cloud.utils;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

public class WebViewUtil {

    /**
     * Settings for the H5 pages: script, DOM storage, page fits the screen.
     */
    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Clears the pages' web storage and web view databases.
     */
    public static void clearWebViewData(Context context) {
        WebStorage.getInstance().deleteAllData();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
