/*
 * Opens the details screen through ToActivity.openBannerDetails with two kinds of bean, starting
 * the intent read back from the application's shadow. A MessageModel bean built from the first
 * stored message loads its mobile URL, shows its title and gets the message marked read on the
 * server. A ServiceBanner bean has its HTML content loaded through loadDataWithBaseURL under its
 * own title. Each test ends by unregistering the activity from the default EventBus, so it does
 * not stay subscribed on the shared bus.
 */
package com.valvanor.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlario.Global;
import com.google.gson.JsonObject;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.utils.ToActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message opens its page and is marked read on the server; a banner shows its HTML text. */
@RunWith(RobolectricTestRunner.class)
public class BannerDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        Global.saveAccessToken(server.issueToken("zhangsan"));
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void messagePageIsShownAndMarkedRead() throws Exception {
        JsonObject stored = server.state.getAsJsonArray("messages").get(0).getAsJsonObject();
        MessageModel.DataBean bean = new MessageModel.DataBean();
        // MessageBean is an inner class, so it is created through the bean instance.
        bean.message = bean.new MessageBean();
        bean.message.id = stored.get("id").getAsString();
        bean.message.noticeTitle = stored.get("noticeTitle").getAsString();
        bean.message.handleUrlMobile = server.baseUrl() + "front/mobile/noticeDetail.html?id=" + bean.message.id;
        ToActivity.openBannerDetails(app, bean);
        Activity details = AppHarness.start(shadowOf(app).getNextStartedActivity());

        // The page must be the URL built from the stored id, loaded as is.
        assertEquals(bean.message.handleUrlMobile, shadowOf(webView(details)).getLastLoadedUrl());
        // The expected title is the noticeTitle copied from the first stored message.
        assertEquals("停车场维护通知", ((TextView) details.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        // stored is the object held in server.state itself, so the read flag set by the server
        // shows here without fetching again.
        assertEquals(1, stored.get("isRead").getAsInt());
        EventBus.getDefault().unregister(details);
    }

    @Test
    public void bannerTextIsShownAsHtml() throws Exception {
        ServiceBanner.DataBean bean = new ServiceBanner.DataBean();
        bean.title = "园区通知";
        bean.content = "<p>本周六停车场维护。</p>";
        ToActivity.openBannerDetails(app, bean);
        Activity details = AppHarness.start(shadowOf(app).getNextStartedActivity());

        assertTrue(shadowOf(webView(details)).getLastLoadDataWithBaseURL().data.contains("<p>本周六停车场维护。</p>"));
        assertEquals("园区通知", ((TextView) details.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        EventBus.getDefault().unregister(details);
    }

    /**
     * The layout holds a com.tencent.smtt.sdk WebView; getView gives the Android WebView beneath
     * it, whose shadow records loaded URLs and data.
     */
    private static WebView webView(Activity activity) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.yg_common_webview)).getView();
    }
}
