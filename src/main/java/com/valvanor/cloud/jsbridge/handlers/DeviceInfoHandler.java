/*
 * Answers a bridge request with device details: it logs the request, builds a DeviceInfo marked
 * successful and returns its JSON form, which is built using the handler's context.
 */
package com.valvanor.cloud.jsbridge.handlers;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.DeviceInfo;

import org.json.JSONObject;

public class DeviceInfoHandler extends RequestHandler {
    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        log(getHandlerName(), data.toString());
        DeviceInfo info = new DeviceInfo(true);
        responseCallback.callback(info.toJson(mContext));
    }
}
