/*
 * Opens WebActivity through ToActivity, through an explicit intent and through the splash consent
 * links, then checks what its underlying WebView was asked to load. systemView reaches the
 * platform WebView beneath the X5 view, so Robolectric's shadow records loads, back navigation and
 * reloads. The client's shouldOverrideUrlLoading and onPageFinished are called directly to act as
 * the page. Each test starts a fresh server.
 */
package com.valvanor.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.utils.ToActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web container: a page opened from ToActivity, an activity's history page, the splash's agreement links. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private CloudServer server;
    /**
     * Intents started from the application context, as openWebPage and the session code do, are
     * read off this object's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void openPageLoadsUrlHandlesLinksAndToolbar() throws Exception {
        String url = server.baseUrl() + "front/mobile/page.html";
        ToActivity.openWebPage(app, "园区热点", url);
        // openWebPage only queues the intent; starting it here creates the activity under test.
        Activity web = AppHarness.start(shadowOf(app).getNextStartedActivity());
        WebView page = systemView(web);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(AppHarness.texts(web.getWindow().getDecorView()).contains("园区热点"));

        // links the page follows: http loads in place (Alipay intercepts none), tel: dials, file: is blocked
        String next = server.baseUrl() + "front/mobile/next.html";
        // Returning true means the app handled the link itself, loading the next url in the same
        // view.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // A file: url is replaced by about:blank rather than loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///sdcard/secret.html");
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

        // with history: back goes back, the close button shows and closes
        shadowOf(page).setCanGoBack(true);
        // Finishing a page with history is what makes the toolbar show the close button.
        shadowOf(page).getWebViewClient().onPageFinished(page, next);
        web.findViewById(R.id.yg_toolsbar_back).performClick();
        AppHarness.settle();
        // Back with history calls goBack once instead of finishing the screen.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        View close = web.findViewById(R.id.yg_toolsbar_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void activityHistoryIsFetchedShownRefreshedAndShared() throws Exception {
        // A valid token for zhangsan, so the activity's history request is accepted.
        Global.saveAccessToken(server.issueToken("zhangsan"));
        Bundle extra = new Bundle();
        // isActivity switches the screen to activity mode, which fetches the content for a1 and
        // replaces the page title.
        extra.putBoolean("isActivity", true);
        extra.putString("shareUrl", "a1");
        Intent intent = new Intent(app, WebActivity.class)
                .putExtra("url_title", "园区开放日")
                .putExtra("url_url", server.baseUrl() + "front/mobile/activity.html?id=a1")
                .putExtra("extra", extra);
        Activity web = AppHarness.start(intent);
        WebView page = systemView(web);

        assertEquals("园区开放日回顾", ((TextView) web.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        // The fetched text is rendered through loadDataWithBaseURL, not by loading the url.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("开放日当天共有三百位访客参观园区。"));

        web.findViewById(R.id.yg_toolsbar_refresh).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());

        web.findViewById(R.id.yg_toolsbar_right).performClick();
        Dialog share = AppHarness.shownDialog();
        assertNotNull("share dialog", share);
        // Sharing to a chat session with the client not installed ends in a toast instead of a
        // share.
        share.findViewById(R.id.share_wx_session).performClick();
        AppHarness.settle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashAgreementLinksOpenTheirPages() throws Exception {
        // Span 0 of the consent text opens the user agreement and span 1 the privacy policy, each
        // on the smartiApiBase host.
        assertEquals(CCPlusAPI.smartiApiBase + CCPlusAPI.userAgreementPath, openedByLink(0));
        assertEquals(CCPlusAPI.smartiApiBase + CCPlusAPI.privacyPolicyPath, openedByLink(1));
    }

    /** Starts the app, taps a link of the consent text and returns the URL the page loads. */
    private String openedByLink(int index) throws Exception {
        Activity splash = AppHarness.launch();
        TextView text = AppHarness.shownDialog().findViewById(R.id.title_text);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
        Activity web = AppHarness.follow(splash);
        assertTrue(web instanceof WebActivity);
        // The default EventBus is process-wide, so this activity is taken off it before the second
        // call launches another.
        EventBus.getDefault().unregister(web);
        return shadowOf(systemView(web)).getLastLoadedUrl();
    }

    /** The system WebView that the X5 view uses under the host. */
    public static WebView systemView(Activity activity) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.yg_common_webview);
        // getView returns the platform WebView only when the X5 view runs on the system core;
        // otherwise the cast fails.
        return (WebView) x5.getView();
    }
}
