/*
 * Opens the QR capture screen for the web page and delivers the scan. handle parses the request
 * into qrCodeReq, keeps the callback and starts CaptureActivity under
 * MainActivity.REQUEST_CODE_SCAN. onActivityResult then either returns the scanned text to the
 * page, or reports success and shows the text in ScanResultActivity.
 */
package com.valvanor.cloud.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.JSResult;
import com.valvanor.cloud.model.js.QRCodeReq;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.ui.qrcode.ScanResultActivity;
import com.valvanor.cloud.utils.GsonUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class ScanQRCodeHandler extends RequestHandler {
    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;
    private QRCodeReq qrCodeReq;

    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        log(getHandlerName(), data.toString());
        mResponseCallback = responseCallback;

        // Kept for onActivityResult; if parsing yields null, the branch that shows the result
        // screen is taken later.
        qrCodeReq = GsonUtil.fromJson(data.toString(), QRCodeReq.class);
        Intent intent = new Intent(mBridgeInterface.getActivity(), CaptureActivity.class);
        mBridgeInterface.startActivityForResult(this, intent, MainActivity.REQUEST_CODE_SCAN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult in hanlder");
        if (requestCode == MainActivity.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {

            String result = data.getExtras().getString("result");
            Timber.d(result);

            // Only needResult equal to 1 sends the raw text back to the page; any other value, or
            // a null request, sends plain success and opens the result screen instead.
            if (qrCodeReq != null && 1 == qrCodeReq.needResult) {
                mResponseCallback.callback(new JSResult(result).toJson());
            } else {
                mResponseCallback.callback(new JSResult(true).toJson());
                Intent intent = new Intent(mContext, ScanResultActivity.class);
                intent.putExtra("result", result);
                mContext.startActivity(intent);
            }
        } else if (requestCode == MainActivity.REQUEST_CODE_SCAN) {
            mResponseCallback.callback(new JSResult(false).toJson());
        }
    }
}
