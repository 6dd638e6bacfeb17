package com.valvanor.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.MineMsgResultZL;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.message.CommonMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the server pushes to the signed-in user's client id becomes a notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void pushedMessageBecomesANotificationThatOpensIt() throws Exception {
        AppHarness.signIn(server, "zhangsan", "abc12345");
        // Signing in must have registered the push SDK's client id with the server under the user
        // name.
        assertEquals(PushManager.getInstance().getClientid(app), server.messages.clientIds.get("zhangsan"));

        String url = server.baseUrl() + "front/mobile/notice.html";
        String id = server.messages.push("zhangsan", notice("GG", "消防演练通知", url));
        assertNotNull(id);
        AppHarness.settle();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("消防演练通知", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the PendingIntent, and starting it stands for the user tapping
        // the notification.
        Activity opened = AppHarness.start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        assertTrue(opened instanceof WebActivity);
        assertEquals(1, message(id).get("isRead").getAsInt());

        // with push off, nothing arrives
        PushManager.getInstance().turnOffPush(app);
        // A null id from push means the server delivered nothing, so the notification count stays
        // at 1.
        assertNull(server.messages.push("zhangsan", notice("GG", "电梯检修通知", url)));
        AppHarness.settle();
        assertEquals(1, notifications().size());

        // a new client id from the push SDK is registered in its place
        new CPushIntentService().onReceiveClientId(app, "cid-renewed");
        AppHarness.settle();
        assertEquals("cid-renewed", server.messages.clientIds.get("zhangsan"));
    }

    @Test
    public void reportAndActivityNotificationsOpenTheListOfTheirType() throws Exception {
        AppHarness.signIn(server, "zhangsan", "abc12345");
        String id = server.messages.push("zhangsan", notice("TopicReport", "您的话题被举报", null));
        AppHarness.settle();

        Notification report = notifications().get(0);
        // The notification title here is the type's name, not the notice title, unlike the GG
        // notice above.
        assertEquals("举报", report.extras.getString(Notification.EXTRA_TITLE));
        Activity list = AppHarness.start(shadowOf(report.contentIntent).getSavedIntent());
        assertTrue(list instanceof CommonMsgActivity);
        assertEquals("举报", ((TextView) list.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        ListView rows = list.findViewById(R.id.cc_common_list);
        // The test treats two adapter items as not being messages and reads the single message at
        // position 1.
        assertEquals(1, rows.getAdapter().getCount() - 2);
        assertEquals("您的话题被举报", ((MineMsgResultZL.DataBean.ListBean) rows.getAdapter().getItem(1)).noticeTitle);
        assertEquals(1, message(id).get("isRead").getAsInt());

        server.messages.push("zhangsan", notice("Activity", "读书会报名开始", null));
        AppHarness.settle();
        // Both notifications remain in the manager, and the test does not rely on their order, so
        // it picks whichever one is not the report.
        Notification activity = notifications().get(0) == report ? notifications().get(1) : notifications().get(0);
        Activity activities = AppHarness.start(shadowOf(activity.contentIntent).getSavedIntent());
        assertTrue(activities instanceof CommonMsgActivity);
        assertEquals("活动", ((TextView) activities.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        rows = activities.findViewById(R.id.cc_common_list);
        assertEquals("读书会报名开始", ((MineMsgResultZL.DataBean.ListBean) rows.getAdapter().getItem(1)).noticeTitle);
    }

    /**
     * url may be null, in which case Gson stores JsonNull for handleUrlMobile. simpleDesc repeats
     * the title and noticeContent adds a full stop to it.
     */
    public static JsonObject notice(String type, String title, String url) {
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeType", type);
        notice.addProperty("noticeTitle", title);
        notice.addProperty("simpleDesc", title);
        notice.addProperty("noticeContent", title + "。");
        notice.addProperty("handleUrlMobile", url);
        return notice;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Scans state's messages array for the id and throws an AssertionError if none matches, which
     * fails the test.
     */
    private JsonObject message(String id) {
        for (JsonElement e : server.state.getAsJsonArray("messages")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }
}
