/*
 * Shares a link from the web page through ShareDialog. handle parses the request into a
 * ShareToModel and keeps the callback. For the weixin type only, it registers itself with the
 * bridge and shows a dialog filled with the link, the decoded title and description, and the
 * thumbnail. The outcome arrives later in onShareResult, which answers the stored callback.
 */
package com.valvanor.cloud.jsbridge.handlers;

import android.text.TextUtils;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.JSResult;
import com.valvanor.cloud.model.js.ShareToModel;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.widget.ShareDialog;

import org.json.JSONObject;

import timber.log.Timber;

public class ShareToHandler extends RequestHandler {

    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    private ShareDialog mShareDialog;

    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
        ShareToModel shareToModel = GsonUtil.fromJson(data.toString(), ShareToModel.class);
        // Input that cannot be parsed is rejected at once with an error message, and no dialog
        // opens.
        if (shareToModel == null) {
            responseCallback.callback(new JSResult(false).setErrorMessage("传入参数解析错误").toJson());
            return;
        }

        Timber.e(shareToModel.toJson());
        if ("weixin".equals(shareToModel.type)) {
            // Registers with the bridge before the dialog opens, since this is the only place the
            // handler hands itself over for results such as onShareResult.
            mBridgeInterface.setActivityResultCallback(this);
            mShareDialog = new ShareDialog(mBridgeInterface.getActivity());
            mShareDialog.setWebpageUrl(shareToModel.link);
            mShareDialog.setTitle(shareToModel.decode(shareToModel.title));
            mShareDialog.setDescription(shareToModel.decode(shareToModel.desc));
            // The thumbnail is set only when imgUrl is non-empty.
            if (!TextUtils.isEmpty(shareToModel.imgUrl)) {
                mShareDialog.setThumbnail(shareToModel.imgUrl);
            }
            mShareDialog.show();
        } else {
            // Any type other than weixin is answered immediately with an unsupported-type error.
            responseCallback.callback(new JSResult(false).setErrorMessage("不支持的分享类型").toJson());
        }
    }

    @Override
    public void onShareResult(String shareType, boolean succeed, String errMsg) {
        Timber.e("shareto:" + succeed + "  type:" + shareType + "  msg:" + errMsg);
        mResponseCallback.callback(new JSResult(succeed).setErrorMessage(errMsg).toJson());
    }
}
