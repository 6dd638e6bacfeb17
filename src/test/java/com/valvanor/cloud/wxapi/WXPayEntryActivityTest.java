/*
 * Tests how payment results reach the pay page. setUp starts a local server and opens its pay.html
 * in the web activity. In the WeChat Pay test the page calls ccWeiXinPay, which starts an activity
 * carrying the prepay id. payResponse then has the WeChat SDK's sender build the intent WeChat
 * would return, and starting WXPayEntryActivity with it must show a toast and load the result URL
 * into the page. In the Alipay test an alipays: link with no installed client ends with a dialog,
 * and no activity is started.
 */
package com.valvanor.cloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.WebActivityTest;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.WebViewkaiTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment results: WeChat Pay's answer reaches the page; without an Alipay client nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private CloudServer server;
    private Activity web;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ToActivity.openWebPage(app, "缴费", server.baseUrl() + "front/mobile/pay.html");
        web = AppHarness.start(shadowOf(app).getNextStartedActivity());
        page = WebActivityTest.systemView(web);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void weChatPayResultLoadsTheResultPage() throws Exception {
        String resultUrl = server.baseUrl() + "front/mobile/payResult.html";
        // The page's two arguments: prepay id and the URL to load once paid.
        WebViewkaiTest.callPage(page, "smarti", "ccWeiXinPay", "wx20261216", resultUrl);
        assertEquals("wx20261216", shadowOf(web).getNextStartedActivity().getStringExtra("prePayId"));

        Activity entry = AppHarness.start(payResponse(BaseResp.ErrCode.ERR_OK));
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The prepay id and the outcome are appended to the result URL:
        // ...payResult.html?chargePaidNo=wx20261216&flag=success.
        assertEquals(resultUrl + "?chargePaidNo=wx20261216&flag=success", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void alipayWithoutItsClientPaysNothing() throws Exception {
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity matches, as on a device without the Alipay client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // the page hands the order to the Alipay client, which is not installed
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=20000067");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Null means the failed start left nothing recorded.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    /** The intent WeChat starts the pay entry with, built by the WeChat SDK's own sender. */
    public static Intent payResponse(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same token key that WXEntryActivityTest puts in its intent.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // Targets the app's own WXPayEntryActivity through its package name.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // Under Robolectric the SDK's start is only recorded, so the built intent is read back
        // here and the test starts it itself.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
