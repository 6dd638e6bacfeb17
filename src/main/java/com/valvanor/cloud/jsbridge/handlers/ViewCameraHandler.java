/*
 * Takes a camera-view request from the page and reports any result that comes back under request
 * code CPLAY. handle keeps the callback and parses the request into LiveCameraInfo, showing a
 * toast when the server user name or password is an empty string; exceptions are only printed.
 * onActivityResult answers the stored callback with the returned path extra on success, or with a
 * failed JSResult for any other CPLAY result.
 */
package com.valvanor.cloud.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.LiveCameraInfo;
import com.valvanor.cloud.model.js.JSResult;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.ToastUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class ViewCameraHandler extends RequestHandler {

    private static final int CPLAY = 101;

    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    @Override
    public void handle(JSONObject jsonObject, WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            mResponseCallback = responseCallback;
            Timber.e(jsonObject.toString());
            LiveCameraInfo liveCameraInfo = GsonUtil.fromJson(jsonObject.toString(), LiveCameraInfo.class);
            // Only values that are exactly the empty string trigger the toast.
            if ("".equals(liveCameraInfo.serverUserName) || "".equals(liveCameraInfo.serverPassword)) {
                ToastUtil.showShort("用户名或密码不能为空");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面返回
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        结果数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && CPLAY == requestCode && data!=null) {
            String finalVideoPath = data.getStringExtra("serializable_key");
            if(mResponseCallback !=null) {
                Timber.d(finalVideoPath);
                // The success reply is the raw path string taken from the extra, not a JSON
                // result.
                mResponseCallback.callback(finalVideoPath);
            }
        } else if (CPLAY == requestCode && mResponseCallback != null) {
            mResponseCallback.callback(new JSResult(false).toJson());
        }
    }
}
