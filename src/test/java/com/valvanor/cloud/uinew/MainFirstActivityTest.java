/*
 * Checks the one-page home, MainFirstActivity, against a local CloudServer. The tests cover what
 * its list of blocks shows after sign-in and whether a pull-to-refresh picks up changed server
 * state. They also check that reading messages lowers the header badge, where each header entry
 * leads, and how the home loads with location denied. setUp sets static fields of both home
 * activities back to their start values before each test. blocks turns each RecyclerView item into
 * its list of texts, and block picks the first list that contains a title, so the assertions can
 * name blocks by title rather than by position.
 */
package com.valvanor.cloud.uinew;

import static com.valvanor.cloud.ui.MainActivityTest.item;
import static com.valvanor.cloud.ui.MainActivityTest.names;
import static com.valvanor.cloud.ui.MainActivityTest.started;
import static com.valvanor.cloud.ui.MainActivityTest.startedClass;
import static com.valvanor.cloud.ui.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.MainActivityTest;
import com.valvanor.cloud.ui.message.MessagesTest;
import com.valvanor.cloud.ui.mine.MeFragmentActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.park.LocationActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.ui.score.ScoreActivity;
import com.valvanor.cloud.ui.servicx.SearchServiceActivityNew;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The one-page home: what it draws from the server, pull-to-refresh, its badge, its header and the denied-location path. */
@RunWith(RobolectricTestRunner.class)
public class MainFirstActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // These popup flags are static and so are not reset when activities are recreated; both
        // are set back to 0.
        MainActivity.isShowPopupWin = 0;
        MainFirstActivity.isShowPopupWin = 0;
        // a fresh start of the app: the home has not loaded yet
        MainFirstActivity.mCurrentIndex = 0;
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    /** Signs in with the one-page style chosen before, as the launcher then opens it. */
    private MainFirstActivity signInToHome() throws Exception {
        // The style preference decides which home the launcher opens after sign-in.
        PrefUtil.setNewVersion(true);
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(home instanceof MainFirstActivity);
        return (MainFirstActivity) home;
    }

    /** The texts of each item of the home's list (the header with banners and recent services, then one item a block). */
    private static List<List<String>> blocks(Activity home) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.content_listview);
        List<List<String>> blocks = new ArrayList<>();
        // Counts come from the adapter rather than the laid-out children, so each block is read
        // through item by its position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            blocks.add(AppHarness.texts(item(list, i)));
        }
        return blocks;
    }

    private static List<String> block(List<List<String>> blocks, String title) {
        // The first block containing the title is returned; null means that no block has it, which
        // the denied-location test checks.
        for (List<String> block : blocks) {
            if (block.contains(title)) {
                return block;
            }
        }
        return null;
    }

    /** The banners of the header (the list's first item). */
    private static int bannerCount(Activity home) throws InterruptedException {
        // The header is item 0, and the adapter count of its banner pager is the number of
        // banners.
        return ((ViewPager) item(home.findViewById(R.id.content_listview), 0).findViewById(R.id.ad_viewpager)).getAdapter().getCount();
    }

    /**
     * Pulls a refresh layout down from its top, as a finger does. The spinner then animates into
     * place and its animation's end tells the layout's listener; the host draws no frames, so that
     * last step is done here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Ten moves of 60 pixels each, 20 ms apart, drag from y=10 to y=610 over 200 ms; the up
        // event comes 20 ms later at the same y.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue("the pull starts a refresh", layout.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection; a
        // change to that field's name would break this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppHarness.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTheStyleSwitchTheHomeShowsTheParkFromTheServer() throws Exception {
        AppHarness.setLocation(31.23, 121.47);
        MainActivity main = MainActivityTest.signIn(server);
        // Goes from the classic home through the Me tab's settings to the style switch, which
        // opens MainFirstActivity.
        tap(MainActivityTest.showTab(main, R.id.tab_mine).getView().findViewById(R.id.setting_lineary));
        Activity settings = AppHarness.follow(main);
        tap(settings.findViewById(R.id.change_new_old));
        Activity home = AppHarness.follow(settings);
        assertTrue(home instanceof MainFirstActivity);

        assertEquals("示例园区", text(home, R.id.park_name));
        assertEquals("晴 26℃", text(home, R.id.tv_weather));
        // Formats the current date in the CHINA locale, so the expected text is whatever day the
        // test runs on.
        assertEquals(new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(new Date()), text(home, R.id.tv_date));
        assertEquals(2, bannerCount(home));
        List<List<String>> blocks = blocks(home);
        assertEquals(Arrays.asList("2", "停车缴费", "会议室预订", "更多"), blocks.get(0));   // the user's recent services
        assertEquals(Arrays.asList("端午节放假安排"), blocks.get(1));                       // notices of the part's url
        // Each of the two services in this block contributes its name twice to the texts.
        assertEquals(Arrays.asList("热门推荐", "大家都在用", "更多", "员工餐厅", "员工餐厅", "企业招聘", "企业招聘"), blocks.get(2));
        // blocks that need the location get the services nearest to it first
        assertEquals(Arrays.asList("附近服务", "离你最近", "健身中心", "健身中心", "园区班车", "园区班车"), blocks.get(3));
        assertEquals(Arrays.asList("周边出行", "健身中心", "园区班车"), block(blocks, "周边出行"));
        assertEquals(Arrays.asList("办事大厅", "一站办理", "会议室预订", "访客登记", "报事报修"), block(blocks, "办事大厅"));
        assertEquals(Arrays.asList("物业服务", "报事报修", "物业缴费", "2", "停车缴费"), block(blocks, "物业服务"));
        // These blocks are checked with containsAll, so other texts within them do not fail the
        // test.
        assertTrue(block(blocks, "新鲜事").containsAll(Arrays.asList("物业缴费", "会议室预订", "员工餐厅", "企业招聘")));
        assertTrue(block(blocks, "运动健身").containsAll(Arrays.asList("羽毛球馆", "3个", "可预订", "128次")));
        assertTrue(block(blocks, "美食推荐").containsAll(Arrays.asList("湘味小馆", "地址:园区B座一层美食...", "轻食沙拉")));
        // Ten items: the header item plus nine blocks.
        assertEquals(10, blocks.size());
    }

    @Test
    public void pullToRefreshLoadsWhatChangedOnTheServer() throws Exception {
        AppHarness.setLocation(31.23, 121.47);
        MainFirstActivity home = signInToHome();
        // Counted before the change, so that the last check shows the refresh replaced the blocks
        // rather than adding to them.
        int items = blocks(home).size();
        // Adds a newer notice and sets the third banner's status to 1; after the refresh the
        // notices item shows the new title and the header shows three banners.
        server.state.getAsJsonArray("notices").add(JsonParser.parseString(
                "{\"id\": \"n4\", \"parkId\": \"1\", \"noticeType\": \"notice\", \"noticeTitle\": \"周末市集开张\", \"createTime\": \"2024-06-01 09:00:00\"}"));
        server.state.getAsJsonArray("banners").get(2).getAsJsonObject().addProperty("status", 1);

        item(home.findViewById(R.id.content_listview), 0);
        pull(home.findViewById(R.id.swipe_layout));

        List<List<String>> blocks = blocks(home);
        // Item 1 now shows the new notice in place of the one shown before.
        assertEquals(Arrays.asList("周末市集开张"), blocks.get(1));
        assertEquals(3, bannerCount(home));
        assertEquals(items, blocks.size());
        // The spinner has stopped once the reload has finished.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void readingInTheMessageCentreUpdatesTheBadge() throws Exception {
        AppHarness.setLocation(31.23, 121.47);
        MainFirstActivity home = signInToHome();
        // The badge starts at two unread messages.
        assertEquals("2", text(home, R.id.red_dot_view));
        tap(home.findViewById(R.id.frame_message));
        Activity centre = AppHarness.follow(home);
        View page = MessagesTest.page(centre);

        // one notice read in its category's list, then 全部已读 from the centre's bar
        ((ViewGroup) page.findViewById(R.id.recycler_vertical_list)).getChildAt(0).performClick();
        Activity category = AppHarness.follow(centre);
        ((ListView) category.findViewById(R.id.cc_common_list)).getChildAt(1).performClick();
        AppHarness.settle();
        assertEquals("1", text(home, R.id.red_dot_view));
        category.finish();
        page.findViewById(R.id.yg_toolsbar_right).performClick();
        // The mark-all-read button sits in a popup window, found through the latest popup that the
        // application's shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_btn_cancelo).performClick();
        AppHarness.settle();
        // With nothing unread after the centre is closed, the home hides its badge entirely.
        centre.finish();

        assertEquals(View.GONE, home.findViewById(R.id.red_dot_view).getVisibility());
    }

    @Test
    public void headerEntriesOpenTheirScreens() throws Exception {
        AppHarness.setLocation(31.23, 121.47);
        MainFirstActivity home = signInToHome();

        tap(home.findViewById(R.id.search_liner));
        // Each tap is checked at once against the activity that it started.
        assertEquals(SearchServiceActivityNew.class.getName(), startedClass(home));
        tap(home.findViewById(R.id.scan_mage));
        assertEquals(CaptureActivity.class.getName(), startedClass(home));
        tap(home.findViewById(R.id.frame_message));
        assertEquals(MessageActivity.class.getName(), startedClass(home));
        tap(home.findViewById(R.id.kf_mage));
        // The service entry opens a web page whose address begins with the server's
        // property_feedbackAPP path; the rest of the address is not checked.
        assertTrue(started(home).getStringExtra("url_url").startsWith(server.baseUrl() + "property_feedbackAPP/"));
        tap(home.findViewById(R.id.cc_clock_in));
        assertEquals(ScoreActivity.class.getName(), startedClass(home));
        tap(home.findViewById(R.id.park_name));
        assertEquals(LocationActivity.class.getName(), startedClass(home));
        tap(home.findViewById(R.id.cc_mine_icon));
        Activity me = AppHarness.follow(home);
        assertTrue(me instanceof MeFragmentActivity);
        // the Me page of the one-page style's config
        assertEquals(Arrays.asList("我的消息", "全部服务", "我的订单"), names((GridView) me.findViewById(R.id.cc_mine_list_grid)));
    }

    @Test
    public void withLocationDeniedTheHomeStillLoads() throws Exception {
        // This test sets no location, unlike the others in this class.
        MainFirstActivity home = signInToHome();
        // Before the permission answer arrives, the header's banner pager is not yet in the view
        // hierarchy.
        assertEquals(null, home.findViewById(R.id.ad_viewpager));

        // Answers request code 200 with both location permissions denied, as the system does after
        // the user refuses.
        home.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppHarness.settle();

        assertEquals("晴 26℃", text(home, R.id.tv_weather));
        assertEquals(2, bannerCount(home));
        List<List<String>> blocks = blocks(home);
        assertTrue(block(blocks, "热门推荐").contains("员工餐厅"));
        assertTrue(block(blocks, "办事大厅").contains("访客登记"));
        assertTrue(block(blocks, "美食推荐").contains("湘味小馆"));
        // blocks that need the location are left out
        assertEquals(null, block(blocks, "附近服务"));
        assertEquals(null, block(blocks, "周边出行"));
        // the denial is handled once: each block shows once
        assertEquals(8, blocks.size());
        // The denial leaves the home open rather than closing it.
        assertFalse(home.isFinishing());
    }
}
