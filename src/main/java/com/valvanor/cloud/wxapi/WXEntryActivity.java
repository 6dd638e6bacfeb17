/*
 * Receives callbacks from the WeChat SDK: the helper's handleIntent parses the launching intent
 * and calls onReq or onResp on this activity. onResp branches on the response type. A mini-program
 * launch is only logged. A login response has its code traded for an access token and then for the
 * user profile, which is stored in preferences and posted on the EventBus. Any other response is
 * treated as a share result that posts a ShareEvent and may show a toast. Every onResp path ends
 * with finish(), so the activity lasts for one callback.
 */
package com.valvanor.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valvanor.cloud.api.WxAuthApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ShareEvent;
import com.valvanor.cloud.model.WxToken;
import com.valvanor.cloud.model.WxUserInfo;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.WeixinHelper;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and reused by onNewIntent, which Android calls only on an instance that has
     * already been created.
     */
    WeixinHelper weixinHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weixinHelper = WeixinHelper.getInstance(this);
        weixinHelper.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest callback intent rather than the one that
        // first started the activity.
        setIntent(intent);
        weixinHelper.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Timber.d("微信回调onReq:openid = " + baseReq.openId);
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // A mini-program launch response is only logged here. It then finishes without reaching
        // the errCode switch below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            Timber.d("微信回调: errCode = " + launchMiniProgramResp.extMsg + "====" + launchMiniProgramResp.extMsg);
            finish();
            return;
        }

        // A login response carries a one-time code in resp.code. It is used in two chained
        // requests, token first and then user info, because the profile request needs the token's
        // access_token and openid.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            WxAuthApi.requestAccessToken(resp.code, new Callback<WxToken>() {
                @Override
                public void success(WxToken wxToken, Response response) {
                    handleAccessToken(wxToken, response);
                }

                @Override
                public void failure(HttpError error) {
                    error.printStackTrace();
                }

                // Stops on a null token or a nonzero errcode. In either case no profile request is
                // made and nothing is posted, apart from the log line.
                private void handleAccessToken(WxToken wxToken, Response response) {
                    if (wxToken == null) return;
                    Timber.e("token: " + wxToken.toJson());
                    if (wxToken.errcode != 0) {
                        Timber.d("wx_getAccessToken error: " + wxToken.errmsg);
                        return;
                    }
                    WxAuthApi.requestUserInfo(wxToken.access_token, wxToken.openid, new Callback<WxUserInfo>() {
                        @Override
                        public void success(WxUserInfo wxUserInfo, Response response) {
                            handleUserInfo(wxUserInfo, response);
                        }

                        @Override
                        public void failure(HttpError error) {
                            error.printStackTrace();
                        }

                        private void handleUserInfo(WxUserInfo userInfo, Response response) {
                            if (userInfo == null) return;
                            Timber.e("userinfo: " + userInfo.toJson());
                            // The profile is stored under the key wx_userinfo and then posted as
                            // the event object itself, so subscribers receive it by listening for
                            // WxUserInfo.
                            PrefUtil.saveObject("wx_userinfo", userInfo);
                            EventBus.getDefault().post(userInfo);
                        }
                    });
                }
            });
            // finish() runs as soon as the token request is queued, not after it completes. The
            // nested callbacks use only Timber, PrefUtil and EventBus, not this activity's views,
            // so they still run after the activity closes.
            finish();
            return;
        }

        String result = "";

        // Every response that is not a login or a mini-program launch ends up here. Only ERR_OK and
        // ERR_USER_CANCEL set a toast text; the other codes post a failure event without a toast.
        switch (baseResp.errCode) {
            // Each branch posts exactly one ShareEvent tagged weixin, and only ERR_OK posts it
            // with true.
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                EventBus.getDefault().post(new ShareEvent("weixin", true, "微信分享成功"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                EventBus.getDefault().post(new ShareEvent("weixin", false, "微信分享已取消"));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "";
                Timber.d("微信分享认证失败");
                EventBus.getDefault().post(new ShareEvent("weixin", false, "微信分享失败"));
                break;
            default:
                result = "";

                Timber.d("微信分享未知错误");
                EventBus.getDefault().post(new ShareEvent("weixin", false, "微信分享失败"));

                break;
        }

        if (!TextUtils.isEmpty(result)) {
            ToastUtil.showWithDuration(result, Toast.LENGTH_LONG);
        }

        finish();
    }
}
