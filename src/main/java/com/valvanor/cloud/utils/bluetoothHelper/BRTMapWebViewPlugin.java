// Native side of the indoor map page (opened with bluetooth=true): the page's share and details calls.
package com.valvanor.cloud.utils.bluetoothHelper;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

public class BRTMapWebViewPlugin {

    public interface BRTWebViewPluginCallback {
        void onShare(String shareData);

        void onDetails(String id);
    }

    private final Activity mActivity;
    private BRTWebViewPluginCallback mCallback;

    /**
     * Registers the page interface "brtMap" on the web view.
     */
    public BRTMapWebViewPlugin(Activity activity, WebView webView, FrameLayout container) {
        mActivity = activity;
        webView.addJavascriptInterface(this, "brtMap");
    }

    public void setCallback(BRTWebViewPluginCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void share(final String shareData) {
        mActivity.runOnUiThread(() -> {
            if (mCallback != null) {
                mCallback.onShare(shareData);
            }
        });
    }

    @JavascriptInterface
    public void details(final String id) {
        mActivity.runOnUiThread(() -> {
            if (mCallback != null) {
                mCallback.onDetails(id);
            }
        });
    }
}
