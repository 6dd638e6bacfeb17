/*
 * Starts a payment screen for the web page and relays its outcome. handle keeps the callback, puts
 * the page's prePayId into a PayActivity intent, registers itself with the bridge and starts the
 * activity. onPayResult later answers the callback; only the status "success" counts as success,
 * and the error message is passed through unchanged.
 */
package com.valvanor.cloud.jsbridge.handlers;

import android.content.Intent;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.JSResult;
import com.valvanor.cloud.pay.PayActivity;

import org.json.JSONObject;

public class WXPayHandler extends RequestHandler {

    private static final int WXPAY = 155;
    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            mResponseCallback = responseCallback;
            // optString turns a missing prePayId into an empty string rather than null.
            String prepayId = data.optString("prePayId");
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("prePayId", prepayId);
            mBridgeInterface.setActivityResultCallback(this);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onPayResult(String status, String errorMsg) {
        JSResult jsResult = new JSResult(("success".equals(status)));
        jsResult.errorMessage = errorMsg;
        mResponseCallback.callback(jsResult.toJson());
    }
}
