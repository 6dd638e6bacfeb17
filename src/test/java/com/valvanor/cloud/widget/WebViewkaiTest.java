/*
 * Tests the page's JavaScript interface named "smarti" inside the app's web activity. Each test
 * starts a local CloudServer, saves a token issued for "zhangsan", opens the server's meeting.html
 * through ToActivity.openWebPage, starts the activity that call queued and takes its WebView. The
 * tests drive the WebView's client callbacks through Robolectric shadows and call the interface
 * reflectively with callPage, which WXPayEntryActivityTest also uses. getTokenInfo gives the token
 * only after onPageStarted has reported one of the server's own pages, so that call has to come
 * first.
 */
package com.valvanor.cloud.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.WebActivityTest;
import com.valvanor.cloud.ui.onerelease.ChoseGroupManActivity;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The page's "smarti" interface: token and the contacts picker (its WeChat pay: WXPayEntryActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class WebViewkaiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private Activity web;
    private WebView page;
    private String token;

    @Before
    public void setUp() throws Exception {
        // The token must be saved before the page opens, since it is what getTokenInfo hands back.
        server = AppHarness.startServer();
        token = server.issueToken("zhangsan");
        Global.saveAccessToken(token);
        ToActivity.openWebPage(app, "通讯录", server.baseUrl() + "front/mobile/meeting.html");
        web = AppHarness.start(shadowOf(app).getNextStartedActivity());
        page = WebActivityTest.systemView(web);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void tokenInfoIsTokenNonceAndSign() throws Exception {
        // Reports the server's own page as started; with a foreign URL the same call yields ""
        // (see the next test).
        shadowOf(page).getWebViewClient().onPageStarted(page, server.baseUrl() + "front/mobile/meeting.html", null);
        // The answer has three parts joined by "_": token, nonce and signature.
        String[] parts = ((String) callPage(page, "smarti", "getTokenInfo")).split("_");
        assertEquals(token, parts[0]);
        // The signature is StringUtil.sign of the nonce with the token as its second argument.
        assertEquals(StringUtil.sign(parts[1], token), parts[2]);
    }

    @Test
    public void onlyTheAppsServerPagesGetTheTokenAndTheLocation() throws Exception {
        // A one-element array, so the lambda can record the answer while the captured local stays
        // effectively final.
        boolean[] allowed = new boolean[1];
        GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed[0] = allow;
        String own = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(own, answer);
        assertTrue(allowed[0]);

        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/page.html", null);
        // An empty string, not the token, for a page from another origin.
        assertEquals("", callPage(page, "smarti", "getTokenInfo"));
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example", answer);
        assertFalse(allowed[0]);
    }

    @Test
    public void selectMailListHandsThePickedContactsToThePage() throws Exception {
        callPage(page, "smarti", "selectMailList");
        Intent pick = shadowOf(web).getNextStartedActivity();
        Activity picker = AppHarness.start(pick);
        assertTrue(picker instanceof ChoseGroupManActivity);
        // The extra "from_Web" carries its own key as its value.
        assertEquals("from_Web", pick.getStringExtra("from_Web"));
        ListView list = picker.findViewById(R.id.contacts_listview);
        // The server's contact list gives the picker three entries.
        assertEquals(3, list.getAdapter().getCount());
        // Scans every entry, and the last one whose text starts with 赵六 is picked.
        int person = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith("赵六")) {
                person = i;
            }
        }
        list.performItemClick(list.getChildAt(person), person, person);
        // The toolbar's right button confirms the choice, which finishes the picker.
        picker.findViewById(R.id.yg_toolsbar_right).performClick();
        assertTrue(picker.isFinishing());

        // Robolectric does not return the result on its own, so the picker's result code and
        // intent are handed to the web activity here.
        shadowOf(web).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:getAppReturnData("));
        // The contacts reach the page as escaped JSON inside a script string, so each quote
        // appears as \"; only the picked contact appears, and 王五 does not.
        assertTrue(script, script.contains("\\\"name\\\":\\\"赵六\\\"") && !script.contains("王五"));
    }

    /** Calls a method of a JS interface object of the page, as the page script does. */
    public static Object callPage(WebView page, String name, String method, String... args) throws Exception {
        Object target = shadowOf(page).getJavascriptInterface(name);
        // Every parameter is typed String, so the method must take exactly args.length String
        // parameters.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(method, types);
        // Lets the call through when the interface object's class is not public.
        m.setAccessible(true);
        Object result = m.invoke(target, (Object[]) args);
        AppHarness.settle();
        return result;
    }
}
