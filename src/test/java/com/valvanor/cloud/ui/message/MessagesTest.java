/*
 * Drives the message screens in Robolectric against a CloudServer that setUp starts before each
 * test and tearDown stops after it. Each test signs in as zhangsan, opens the message centre from
 * the home toolbar, taps rows, settles, and then checks two things: the rendered text, and the
 * server's "messages" JSON array. Both openCentre and message read the server field, so setUp has
 * to run first. The rows and titles helpers turn views or adapter items into string lists that can
 * be compared, and message finds one server record by its id.
 */
package com.valvanor.cloud.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.MineMsgResultZL;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.qrcode.ScanResultActivity;
import com.valvanor.cloud.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The message centre, one category's list and the unread badge, from the home after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Reassigned in setUp for every test. The tests edit its JSON state directly, as the notices
     * loop does, and read it back through message.
     */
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
    public void centreShowsCategoriesPinsAndMarksApproveRead() throws Exception {
        Activity centre = openCentre();
        View page = page(centre);

        // Each expected entry is "name:count" as rows builds it, so "活动:0" means that row's unread
        // count view is not visible.
        assertEquals(Arrays.asList("关于我的:1"), rows(page.findViewById(R.id.zl_message_gridview)));
        assertEquals(Arrays.asList("园区公告:1"), rows(page.findViewById(R.id.recycler_vertical_list)));
        assertEquals(Arrays.asList("活动:0"), rows(page.findViewById(R.id.recycler_vertical_list_Bottom)));

        // the pinned row's pin control: the server unpins it, and it moves to the lower list
        ((ViewGroup) page.findViewById(R.id.recycler_vertical_list)).getChildAt(0).findViewById(R.id.tv_top).performClick();
        // Lets the pin request and the lists' reload finish before the lists are read again;
        // without it the old rows would still be shown.
        AppHarness.settle();
        assertEquals(Arrays.asList(), rows(page.findViewById(R.id.recycler_vertical_list)));
        assertEquals(Arrays.asList("园区公告:1", "活动:0"), rows(page.findViewById(R.id.recycler_vertical_list_Bottom)));

        GridView grid = page.findViewById(R.id.zl_message_gridview);
        // Clicks grid position 0 (the first category) through the grid's item listener, the same
        // path a user's tap takes.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHarness.settle();
        // The record m2 changing to isRead 1 shows that the tap was sent to the server as a read.
        assertEquals(1, message("m2").get("isRead").getAsInt());
    }

    @Test
    public void categoryPagesMarksReadAndShowsAMessage() throws Exception {
        // Adds eleven unread GG notices for zhangsan before sign-in, so the category needs a
        // second page of ten. The format's %02d pads the minute, so i=3 gives minute 03 and i=11
        // gives minute 11.
        for (int i = 1; i <= 11; i++) {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", "g" + i);
            notice.addProperty("userName", "zhangsan");
            notice.addProperty("noticeType", "GG");
            notice.addProperty("noticeTitle", "公告" + i);
            notice.addProperty("noticeContent", "内容" + i);
            notice.addProperty("createTime", String.format("2024-05-01 08:%02d:00", i));
            notice.addProperty("isRead", 0);
            server.state.getAsJsonArray("messages").add(notice);
        }
        Activity centre = openCentre();
        ((ViewGroup) page(centre).findViewById(R.id.recycler_vertical_list)).getChildAt(0).performClick();
        // follow returns the activity the centre just started, which must be the category list.
        Activity category = AppHarness.follow(centre);
        assertTrue(category instanceof CommonMsgActivity);
        assertEquals("园区公告", ((TextView) category.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        ListView list = category.findViewById(R.id.cc_common_list);
        assertEquals(10, titles(list).size());
        // None of the added notices is titled this way, because their titles run "公告1" to "公告11".
        // So the first row comes from the server's seeded state.
        assertEquals("停车场维护通知", titles(list).get(0));

        // opening a message marks it read on the server and shows it
        list.getChildAt(1).performClick();
        AppHarness.settle();
        // m1 is the record behind the clicked row; its isRead turning 1 shows the click marked it
        // on the server before the detail opened.
        assertEquals(1, message("m1").get("isRead").getAsInt());
        Activity shown = AppHarness.follow(category);
        assertTrue(shown instanceof ScanResultActivity);
        // The detail shows the notice content with its HTML tags left as plain text.
        assertEquals("<p>本周六停车场维护。</p>", ((TextView) shown.findViewById(R.id.scan_result_tv)).getText().toString());

        // scrolling to the end appends page 2
        list.setSelection(list.getCount() - 1);
        // Selecting the last row makes the list ask for the next page; after settle the count is
        // 10 from page one plus 2 from page two, which makes 12.
        AppHarness.settle();
        assertEquals(12, titles(list).size());
        // A set of the same 12 titles still has size 12, so no row from page one is repeated when
        // page two is appended.
        assertEquals(12, new HashSet<>(titles(list)).size());

        // "全部已读" reads on its bar and marks the type read: this user's notices, not their other types nor another user's
        TitleBar bar = category.findViewById(R.id.titlebar);
        // The right-hand text colour must differ from the bar's background colour, otherwise
        // "全部已读" would not be readable on the bar.
        assertNotEquals(((ColorDrawable) bar.getBackground()).getColor(), bar.getRightTv().getCurrentTextColor());
        category.findViewById(R.id.yg_toolsbar_right).performClick();
        AppHarness.settle();
        // g11 was added last, so its isRead of 1 shows that every GG notice of this user was
        // reached.
        assertEquals(1, message("g11").get("isRead").getAsInt());
        assertEquals(0, message("m2").get("isRead").getAsInt());
        assertEquals(0, message("m4").get("isRead").getAsInt());
    }

    @Test
    public void badgeShowsTheUnreadCountAndDropsAfterReading() throws Exception {
        Activity centre = openCentre();
        MainActivity main = MainActivity.getInstance();
        // The Me tab's texts start with the unread count "2" ahead of its label.
        assertEquals(Arrays.asList("2", "我的"), AppHarness.texts(main.mMineTab));

        page(centre).findViewById(R.id.yg_toolsbar_right).performClick();
        // The right toolbar button opens a PopupWindow, and Robolectric's application shadow
        // returns the one opened most recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView markAll = popup.getContentView().findViewById(R.id.id_btn_cancelo);
        assertEquals("全部已读", markAll.getText().toString());
        markAll.performClick();
        AppHarness.settle();

        // After mark-all has settled, only the label is left, so the badge text is gone once the
        // count drops.
        assertEquals(Arrays.asList("我的"), AppHarness.texts(main.mMineTab));
    }

    /** Signs in and opens the message centre from the home's message icon. */
    private Activity openCentre() throws Exception {
        // Signs in with the seeded user's credentials; the result must be MainActivity, because
        // the message icon lives on it.
        Activity main = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.toolbar_message).performClick();
        Activity centre = AppHarness.follow(main);
        assertTrue(centre instanceof MessageActivity);
        return centre;
    }

    /**
     * Returns the view of the first fragment in the support fragment manager; get(0) throws if the
     * centre has added no fragment.
     */
    public static View page(Activity centre) {
        return ((FragmentActivity) centre).getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Each row's category name and unread count. */
    private static List<String> rows(ViewGroup list) {
        // For a row titled "园区公告" with a visible count "1", the entry becomes "园区公告:1". A hidden
        // count is written as "0" whatever text it holds.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView count = row.findViewById(R.id.unread_msg_tv);
            rows.add(((TextView) row.findViewById(R.id.title_main_tv)).getText()
                    + ":" + (count.getVisibility() == View.VISIBLE ? count.getText() : "0"));
        }
        return rows;
    }

    /**
     * Reads the adapter's items rather than the child views, so rows scrolled off screen still
     * count. Null items are skipped, and every other item is cast to ListBean.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                titles.add(((MineMsgResultZL.DataBean.ListBean) item).noticeTitle);
            }
        }
        return titles;
    }

    /**
     * Searches the server's messages in order and returns the first record whose id matches.
     */
    private JsonObject message(String id) {
        for (JsonElement e : server.state.getAsJsonArray("messages")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // An unknown id fails the test with a clear message instead of a NullPointerException
        // later in the caller.
        throw new AssertionError("no message " + id);
    }
}
