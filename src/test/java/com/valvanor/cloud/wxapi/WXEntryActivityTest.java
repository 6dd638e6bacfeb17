/*
 * Tests WeChat sign-in through WXEntryActivity. setUp points the static WxAuthApi.baseUrl at a
 * local CloudServer, which plays WeChat's auth service, then clears the saved token and marks
 * privacy as agreed so Login can open; tearDown restores the URL for later tests. The test opens
 * Login, builds the intent WeChat would send with a SendAuth response and starts the entry
 * activity. It checks that the activity finishes, that the new saved token maps to "zhangsan" on
 * the server, that the unionid is stored as OPENID, and that Login then goes on to MainActivity.
 */
package com.valvanor.cloud.wxapi;

import static com.valvanor.cloud.ui.account.LoginTest.next;
import static com.valvanor.cloud.ui.account.LoginTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlario.Global;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.api.WxAuthApi;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat sign-in: WeChat starts WXEntryActivity with its SendAuth response while Login is open. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private CloudServer server;
    private String wxBase;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // An empty token leaves the app signed out, so the sign-in starts from Login.
        Global.saveAccessToken("");
        PrefUtil.setPrivacyAgreed(true);
        wxBase = WxAuthApi.baseUrl;
        WxAuthApi.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        WxAuthApi.baseUrl = wxBase;
        AppHarness.stop(server);
    }

    @Test
    public void authResponseSignsInByUnionid() throws Exception {
        Activity login = openLogin();
        SendAuth.Resp resp = new SendAuth.Resp();
        // An auth code that the server ties to this unionid.
        resp.code = server.account.wxAuthCode("uWx0zhangsan");
        resp.state = "wechat_login";
        Activity entry = AppHarness.start(fromWeChat(resp));

        assertTrue(entry.isFinishing());
        // server.tokens maps each issued token to its user name.
        assertEquals("zhangsan", server.tokens.get(Global.getAccessToken()));
        assertEquals("uWx0zhangsan", PrefUtil.getString("OPENID", ""));
        assertEquals(MainActivity.class.getName(), next(login));
    }

    /** The intent WeChat sends back: the response bundle plus the extras the SDK's handleIntent checks. */
    public static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=test";
        int sdkVersion = 0x28000000;
        String appPackage = "com.tencent.mm";
        // The checksum is computed by the SDK's own class over the same content, version and
        // package, so the SDK's handleIntent accepts the intent.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage));
    }
}
