// Message side of the JS bridge: the page script, the handlers by name, and page call -> handler -> page reply.
package com.valvanor.cloud.jsbridge;

import android.content.Context;

import com.valvanor.cloud.jsbridge.handlers.DeviceInfoHandler;
import com.valvanor.cloud.jsbridge.handlers.ImageChooseHandler;
import com.valvanor.cloud.jsbridge.handlers.LocationHandler;
import com.valvanor.cloud.jsbridge.handlers.NetWorkTypeHanlder;
import com.valvanor.cloud.jsbridge.handlers.ScanQRCodeHandler;
import com.valvanor.cloud.jsbridge.handlers.ShareToHandler;
import com.valvanor.cloud.jsbridge.handlers.UploadHandler;
import com.valvanor.cloud.jsbridge.handlers.ViewCameraHandler;
import com.valvanor.cloud.jsbridge.handlers.WXPayHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Subclasses supply evaluateJavascript. registerHandlers must run before dispatchMessage; until it
 * does, every message finds no handler and is only logged.
 */
public abstract class WebViewJavaScriptBridgeBase {

    /**
     * Each dispatched message gets one of these. Calling it sends data to the page callback stored
     * under that message's callbackId.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /** Name of the native object the page script posts its messages to. */
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /**
     * Page side, injected when a page has loaded: window.WebViewJavascriptBridge.callHandler(name, data, callback)
     * posts {handlerName, data, callbackId}; the native reply comes back through _handleMessageFromNative.
     */
    static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(handlerName,data,callback){"
            + "var callbackId='cb_'+(++uid)+'_'+new Date().getTime();"
            + "if(callback){callbacks[callbackId]=callback;}"
            + NATIVE_NAME + ".send(JSON.stringify({handlerName:handlerName,data:data||{},callbackId:callbackId}));},"
            + "_handleMessageFromNative:function(message){"
            + "var callback=callbacks[message.callbackId];"
            + "if(callback){delete callbacks[message.callbackId];callback(message.responseData);}}};"
            + "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);})();";

    /**
     * Keyed by the name the page passes as handlerName. A second register call under the same name
     * replaces the earlier handler.
     */
    private final Map<String, RequestHandler> mHandlers = new HashMap<>();

    /**
     * Registers the page functions under the names a page calls.
     */
    void registerHandlers(Context context, BridgeInterface bridgeInterface) {
        // Each handler is given its name, the context and the bridge interface before it is
        // stored. Calling registerHandlers again swaps in nine fresh handler instances.
        register("getDeviceInfo", new DeviceInfoHandler(), context, bridgeInterface);
        register("chooseImage", new ImageChooseHandler(), context, bridgeInterface);
        register("getLocation", new LocationHandler(), context, bridgeInterface);
        register("getNetworkType", new NetWorkTypeHanlder(), context, bridgeInterface);
        register("scanQRCode", new ScanQRCodeHandler(), context, bridgeInterface);
        register("shareTo", new ShareToHandler(), context, bridgeInterface);
        register("uploadImage", new UploadHandler(), context, bridgeInterface);
        register("viewCamera", new ViewCameraHandler(), context, bridgeInterface);
        register("wxPay", new WXPayHandler(), context, bridgeInterface);
    }

    private void register(String name, RequestHandler handler, Context context, BridgeInterface bridgeInterface) {
        // These fields are set directly on the handler. It can rely on them from its first handle
        // call onward.
        handler.mHandlerName = name;
        handler.mContext = context;
        handler.mBridgeInterface = bridgeInterface;
        mHandlers.put(name, handler);
    }

    /**
     * Hands one page message {handlerName, data, callbackId} to its handler.
     */
    void dispatchMessage(String message) {
        try {
            JSONObject jo = new JSONObject(message);
            // optString returns "" when handlerName is absent. No handler is registered under "",
            // so such a message is logged and dropped.
            RequestHandler handler = mHandlers.get(jo.optString("handlerName"));
            if (handler == null) {
                Timber.e("no handler for " + message);
                return;
            }
            // When data is missing or is not a JSON object, the handler gets an empty object
            // instead of null.
            JSONObject data = jo.optJSONObject("data");
            // A missing callbackId becomes "". The page script stores a callback only under an id
            // it generated, so a reply carrying "" finds no callback and is ignored there.
            handler.handle(data == null ? new JSONObject() : data, new ResponseCallback(jo.optString("callbackId")));
        } catch (JSONException e) {
            Timber.e(e, "bad bridge message " + message);
        }
    }

    /**
     * Runs a script in the page.
     */
    abstract void evaluateJavascript(String script);

    /**
     * Inner class, so it reaches the outer evaluateJavascript. The reply travels through the same
     * bridge instance that received the message.
     */
    private class ResponseCallback implements WVJBResponseCallback {
        private final String mCallbackId;

        ResponseCallback(String callbackId) {
            mCallbackId = callbackId;
        }

        @Override
        public void callback(Object data) {
            try {
                JSONObject reply = new JSONObject();
                reply.put("callbackId", mCallbackId);
                // org.json removes the key when put is given null. The page callback then receives
                // undefined as responseData.
                reply.put("responseData", data);
                // JSON text is a valid JavaScript object literal, so the reply is pasted straight
                // into the call, e.g.
                // _handleMessageFromNative({"callbackId":"cb_3_…","responseData":{…}}).
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + reply.toString() + ");");
            } catch (JSONException e) {
                // put throws for a non-finite number such as NaN. In that case the reply is logged
                // and the page callback never fires.
                Timber.e(e);
            }
        }
    }
}
