/*
 * Receives WeChat SDK callbacks for payments. An IWXAPI built in onCreate parses each incoming
 * intent and calls onResp, which maps a pay response's errCode to a PayEvent on the EventBus and a
 * toast, then closes the activity. Incoming requests are ignored.
 */
package com.valvanor.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.PayEvent;
import com.valvanor.cloud.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent for later intents delivered to this same
     * instance.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Timber.d("微信支付回调");

        String result = "";

        // 5 is the pay response type
        if (resp.getType() == 5) {
            // Each errCode posts exactly one PayEvent. Only ERR_OK uses the two-argument form,
            // with no message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new PayEvent("wx", "success"));
                    result = "成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    EventBus.getDefault().post(new PayEvent("wx", "fail", "用户取消支付"));

                    result = "取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:

                    EventBus.getDefault().post(new PayEvent("wx", "fail", "微信支付认证失败"));

                    Timber.d("微信支付认证失败");
                    result = "失败";
                    break;
                default:

                    EventBus.getDefault().post(new PayEvent("wx", "fail", "微信支付未知错误"));

                    Timber.d("微信支付未知错误");
                    result = "未知错误";
                    break;
            }
        }

        // The resource prefix is always added, so for a non-pay response result stays empty and
        // the toast shows the prefix alone. For ERR_USER_CANCEL the toast is the prefix followed
        // by the cancel word set above. text is empty only if the resource string is empty.
        String text = getString(R.string.pay_result_callback_msg) + result;
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.showWithDuration(text, Toast.LENGTH_LONG);
        }

        finish();
    }
}
