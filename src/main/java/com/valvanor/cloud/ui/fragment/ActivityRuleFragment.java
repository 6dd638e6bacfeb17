/*
 * Shows rule text in a WebView. onCreateView inflates the layout and configures the WebView.
 * loadRule turns the given key into HTML on the application's thread pool and posts the result to
 * mHandler, which loads it on the main thread with the app's asset folder as base URL.
 */
package com.valvanor.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.StringUtil;

public class ActivityRuleFragment extends BaseFragment {

    /**
     * Null until onCreateView has run, which is why loadRule returns early before then.
     */
    WebView webView;


    public static ActivityRuleFragment newInstance() {
        return new ActivityRuleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ac_rule, container, false);
        webView = (WebView) view.findViewById(R.id.rule_webview);
        configureWebView(webView);
        return view;
    }

    public void loadRule(final String ruleKey) {
        if (webView == null || TextUtils.isEmpty(ruleKey)) {
            return;
        }
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The key itself is the text that is converted, with "" given as the default.
                String content = StringUtil.toStringOrDefault(ruleKey, "");
                String text = StringUtil.toHtml(content);
                // Sends the HTML as message what=1 to the main-looper handler, because WebView
                // calls must happen on the UI thread.
                mHandler.obtainMessage(1, text).sendToTarget();
            }
        });
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String html = (String) msg.obj;
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
    };

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled"})
    void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // Database and geolocation data share one private "database" directory.
        String dir = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dir);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        // App cache is capped at 5242880 bytes (5 MiB) and kept in the private "cache" directory.
        settings.setAppCacheMaxSize(5242880L);
        settings.setAppCachePath(CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // These two file-URL setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认的cache模式
        String userAgent = settings.getUserAgentString();
        // Appends a space and Constants.appIdWithVersion to the WebView's default user agent.
        settings.setUserAgentString(userAgent + " " + Constants.appIdWithVersion);
    }


}
