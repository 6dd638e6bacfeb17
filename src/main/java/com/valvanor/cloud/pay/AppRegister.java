/*
 * Broadcast receiver that, on any intent it gets, creates a WeChat API handle and registers the
 * app id with it; the intent's contents are not read.
 */
package com.valvanor.cloud.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 返回接收
 */

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
