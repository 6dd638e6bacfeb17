/*
 * Answers a bridge request with the current network type, read through NetworkStauts with the
 * handler's context and returned in a successful NetworkTypeResult; the request data is not read.
 */
package com.valvanor.cloud.jsbridge.handlers;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.NetworkTypeResult;
import com.valvanor.cloud.utils.NetworkStauts;

import org.json.JSONObject;

public class NetWorkTypeHanlder extends RequestHandler {


    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        NetworkTypeResult result = new NetworkTypeResult(true);
        result.networkType = NetworkStauts.getNetworkType(mContext);
        responseCallback.callback(result.toJson());
    }
}
