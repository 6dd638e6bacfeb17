// WeChat SDK access: share to a chat or Moments, mini-program launch, sign-in, and WeChat's callback intents.
package com.valvanor.cloud.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinHelper {
    /** The app id registered with WeChat (as in pay/PayActivity). */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WeixinHelper sInstance;

    private final IWXAPI mApi;

    private WeixinHelper(Context context) {
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public static synchronized WeixinHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeixinHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Hands an intent that WeChat started us with to the handler's onReq/onResp.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mApi.handleIntent(intent, handler);
    }

    private boolean checkInstalled() {
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.showShort("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * WeChat sign-in; the code comes back to wxapi/WXEntryActivity.
     */
    public boolean sendAuth() {
        if (!checkInstalled()) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        return mApi.sendReq(req);
    }

    public boolean sendWXLaunchMiniProgram(String userName, String path) {
        if (!checkInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return mApi.sendReq(req);
    }

    /**
     * Shares a web page to a chat, or to Moments when timeline is true; the result comes back to
     * wxapi/WXEntryActivity.
     */
    public boolean shareWebpage(String url, String title, String description, Bitmap thumbnail, boolean timeline) {
        if (!checkInstalled()) {
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumbnail != null) {
            message.setThumbImage(thumbnail);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return mApi.sendReq(req);
    }
}
