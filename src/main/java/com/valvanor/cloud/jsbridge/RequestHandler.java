// One native function a web page can call through the JS bridge, by its handler name.
package com.valvanor.cloud.jsbridge;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class RequestHandler {
    protected Context mContext;
    protected BridgeInterface mBridgeInterface;
    String mHandlerName;

    /**
     * Does the page's request; the reply goes to the page through responseCallback.
     */
    public abstract void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback);

    public String getHandlerName() {
        return mHandlerName;
    }

    public void log(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onShareResult(String type, boolean result, String message) {
    }

    public void onPayResult(String status, String message) {
    }
}
