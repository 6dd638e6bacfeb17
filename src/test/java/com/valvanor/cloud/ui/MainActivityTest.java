/*
 * Drives the signed-in main screen against a local CloudServer. Each test signs in through
 * AppHarness, drives views with the static helpers, and reads back started intents, popups,
 * dialogs and the server's recorded state. tap advances the shadow clock before each click, so the
 * app's double-tap guard never swallows a click. started pops one intent per call off the
 * activity's queue, so each tap is followed by exactly one read of what it launched. Server state
 * such as launch banners and app versions is changed before signIn so the first screen already
 * sees it.
 */
package com.valvanor.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.fragment.AllServiceFragment;
import com.valvanor.cloud.ui.fragment.FoundFragment;
import com.valvanor.cloud.ui.fragment.MeFragment;
import com.valvanor.cloud.ui.fragment.ServiceFragment;
import com.valvanor.cloud.ui.image.ImageMutiPickActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.mine.MySmartiActivity;
import com.valvanor.cloud.ui.mine.PersonalInfoActivity;
import com.valvanor.cloud.ui.mine.SettingsActivity;
import com.valvanor.cloud.ui.park.LocationActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.ui.score.ScoreActivity;
import com.valvanor.cloud.ui.servicx.MoreServiceActivity;
import com.valvanor.cloud.ui.servicx.RecentylyServiceActivity;
import com.valvanor.cloud.ui.servicx.SearchServiceActivity;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tabbed main screen after sign-in: its tabs, the page data each tab draws, the launch advert and the app update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown; tests add banners and
     * versions to its state and read back recorded clicks and logs.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // first focus per process: each test is a fresh start of the app
        MainActivity.isShowPopupWin = 0;
        MainFirstActivity.isShowPopupWin = 0;
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    /**
     * Fails at once if sign-in lands anywhere but MainActivity, so callers can rely on
     * mServiceFragment and mCurrentFragment existing.
     */
    public static MainActivity signIn(CloudServer server) throws Exception {
        Activity main = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Taps a view as a user does, a moment after the last tap (the app ignores double taps). */
    public static void tap(View view) throws InterruptedException {
        // Two seconds on the shadow clock puts each tap well past the previous one, whatever the
        // app's double-tap window is.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here rather than silently doing nothing.
        assertTrue("clickable", view.performClick());
        AppHarness.settle();
    }

    /** The activity the last tap started: its intent, taken off the activity's queue. */
    public static Intent started(Activity activity) {
        // Consuming the intent means a later call sees only what later taps started; an intent
        // left unread would be returned by the next call instead.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    public static String startedClass(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    /** Scrolls a list to one of its items, lays it out and returns the item's view. */
    public static View item(RecyclerView list, int position) throws InterruptedException {
        RecyclerView.ViewHolder holder = null;
        // Up to three passes, because a scroll may need more than one layout before the target
        // holder exists; if it never does, holder stays null and itemView throws.
        for (int tries = 0; holder == null && tries < 3; tries++) {
            list.scrollToPosition(position);
            // Measuring at the list's current size with EXACTLY keeps its bounds fixed while
            // forcing the pass that binds the scrolled-to item.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // Runs work the scroll and layout posted to the main looper before the holder is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The texts of a list's items, scrolled through one by one up to (not including) an item. */
    public static List<String> texts(RecyclerView list, int until) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // Each item is scrolled into view before it is read, since items off screen have no bound
        // view; for example until = 3 reads items 0, 1 and 2.
        for (int i = 0; i < until; i++) {
            texts.addAll(AppHarness.texts(item(list, i)));
        }
        return texts;
    }

    public static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every adapter item is cast to ServiceDataNew.DataData, so this works only on grids
            // backed by that model; anything else throws ClassCastException.
            names.add(((ServiceDataNew.DataData) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    public static Fragment showTab(MainActivity main, int tabId) throws InterruptedException {
        tap(main.findViewById(tabId));
        // Reads the fragment after tap has settled, so it is the one the tab switch made current.
        return main.mCurrentFragment;
    }

    @Test
    public void tabsComeFromTheIndexConfigAndEachShowsItsFragment() throws Exception {
        MainActivity main = signIn(server);

        ViewGroup tabs = main.findViewById(R.id.tabs_container);
        // the Me tab carries the unread count
        assertEquals(Arrays.asList("首页", "服务", "发现", "2", "我的"), AppHarness.texts(tabs));
        // The service tab is current right after sign-in, before any tab is tapped.
        assertTrue(main.mCurrentFragment instanceof ServiceFragment);
        assertTrue(main.mCurrentFragment.isVisible());

        int[] ids = {R.id.tab_message, R.id.tab_found, R.id.tab_mine, R.id.tab_service};
        Class<?>[] fragments = {AllServiceFragment.class, FoundFragment.class, MeFragment.class, ServiceFragment.class};
        // The order ends on the service tab, so the loop also checks that returning to the first
        // tab shows its fragment again.
        for (int i = 0; i < ids.length; i++) {
            Fragment shown = showTab(main, ids[i]);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown));
            assertTrue(shown.isVisible());
            // Exactly one tab is selected after each switch: the one just tapped.
            for (int id : ids) {
                assertEquals(id == ids[i], main.findViewById(id).isSelected());
            }
        }
    }

    @Test
    public void serviceTabDrawsTheParksPageAndItsEntriesOpen() throws Exception {
        MainActivity main = signIn(server);
        View page = main.mServiceFragment.getView();
        RecyclerView list = page.findViewById(R.id.content_listview);

        // every part of the page but the last, the auto-scrolling strip (the host can't run a scroll without end)
        List<String> texts = texts(list, list.getAdapter().getItemCount() - 1);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "常用服务", "会议室预订", "访客登记", "停车缴费", "报事报修",   // service grid
                "园区公告", "端午节放假安排",                                  // notices of the content url
                "园区热点", "人才公寓二期交付", "园区企业年度峰会召开",         // news
                "生活服务", "企业服务", "物业服务", "热门应用",
                "置顶活动", "园区开放日",                                      // activities of the content url
                "办公用品", "A4复印纸", "中性笔")));                            // recommendations
        // The page must show only the signed-in user's park, so a notice belonging to another park
        // must not appear.
        assertFalse("park 2's data", texts.contains("东湖园区停水通知"));

        // a banner opens its page
        ViewGroup pager = (ViewGroup) ((ViewGroup) item(list, 0).findViewById(R.id.banner)).getChildAt(0);
        tap(pager.getChildAt(0));
        Intent banner = started(main);
        // The first pager child is the first banner, whose title is carried in url_title.
        assertEquals(BannerDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("园区开放日", banner.getStringExtra("url_title"));

        // a grid item opens its service, and the server records the click
        GridView grid = item(list, 1).findViewById(R.id.cc_service_app_grid);
        tap(grid.getChildAt(0));
        Intent service = started(main);
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/meeting/index.html", service.getStringExtra("url_url"));
        // The click is stored per user in the server's recentServices, newest first, so s1 at
        // index 0 is the service just opened.
        assertEquals("s1", server.state.getAsJsonObject("recentServices").getAsJsonArray("zhangsan").get(0).getAsString());

        // the toolbar
        assertEquals("示例园区", ((TextView) page.findViewById(R.id.park_name)).getText().toString());
        tap(page.findViewById(R.id.park_name));
        assertEquals(LocationActivity.class.getName(), startedClass(main));
        tap(page.findViewById(R.id.toolbar_scan));
        assertEquals(CaptureActivity.class.getName(), startedClass(main));
        tap(page.findViewById(R.id.toolbar_message));
        assertEquals(MessageActivity.class.getName(), startedClass(main));
        tap(page.findViewById(R.id.cc_service_fix));
        assertTrue(started(main).getStringExtra("url_url").startsWith(server.baseUrl() + "property_feedbackAPP/"));
        tap(page.findViewById(R.id.cc_clock_in));
        assertEquals(ScoreActivity.class.getName(), startedClass(main));
    }

    @Test
    public void allServicesTabShowsTheCatalogueAndTheUsersServices() throws Exception {
        MainActivity main = signIn(server);
        View page = showTab(main, R.id.tab_message).getView();
        RecyclerView list = page.findViewById(R.id.content_listview_data);

        // Item 0 is recently used services and item 1 is favourites; each lists names in the order
        // the server returns them.
        View recent = item(list, 0);
        assertEquals(Arrays.asList("停车缴费", "会议室预订"), names(recent.findViewById(R.id.gv_lately_use_grid)));
        View favourites = item(list, 1);
        assertEquals(Arrays.asList("报事报修", "访客登记"), names(favourites.findViewById(R.id.gv_lately_use_grid)));
        List<String> catalogue = AppHarness.texts(item(list, 2));
        assertTrue(catalogue.toString(), catalogue.containsAll(Arrays.asList("办公", "生活", "会议与访客", "会议室预订", "物业服务", "物业缴费")));

        // Item 0 is looked up again rather than reusing recent, since scrolling to item 2 may have
        // recycled its view.
        tap(item(list, 0).findViewById(R.id.tv_more_use));
        assertEquals(RecentylyServiceActivity.class.getName(), startedClass(main));
        tap(page.findViewById(R.id.cc_search_frame));
        assertEquals(SearchServiceActivity.class.getName(), startedClass(main));
    }

    @Test
    public void foundTabsPlusOffersItsThreeEntries() throws Exception {
        MainActivity main = signIn(server);
        View page = showTab(main, R.id.tab_found).getView();

        int[] entries = {R.id.cc_add_a_activity, R.id.cc_add_a_topic, R.id.cc_add_a_scan};
        Class<?>[] screens = {ImageMutiPickActivity.class, ImageMutiPickActivity.class, CaptureActivity.class};
        // The popup is reopened on each pass because choosing an entry closes it; the two add
        // entries both lead to the image picker.
        for (int i = 0; i < entries.length; i++) {
            tap(page.findViewById(R.id.cc_found_add));
            // The latest popup window of the application is the one just opened by the add button.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            tap(popup.getContentView().findViewById(entries[i]));
            assertEquals(screens[i].getName(), startedClass(main));
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void meTabShowsTheUserAndTheMenuOfItsPageData() throws Exception {
        MainActivity main = signIn(server);
        View page = showTab(main, R.id.tab_mine).getView();

        assertEquals("张三", ((TextView) page.findViewById(R.id.cc_mine_name)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.cc_mine_icon)).getDrawable());
        GridView menu = page.findViewById(R.id.cc_mine_app_grid);
        assertEquals(Arrays.asList("我的空间", "企业服务", "园区指南", "常用工具", "个人资料"), names(menu));
        GridView services = page.findViewById(R.id.cc_mine_list_grid);
        assertEquals(Arrays.asList("我的消息", "全部服务", "我的订单"), names(services));

        // Index 3 (常用工具) starts no activity, so null is expected there; the other four entries
        // each open the class listed.
        String[] screens = {PersonalInfoActivity.class.getName(), MoreServiceActivity.class.getName(),
                WebActivity.class.getName(), null, MySmartiActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // performItemClick goes straight to the grid's item listener without tap's clock
            // advance or clickable check.
            menu.performItemClick(menu.getChildAt(i), i, i);
            AppHarness.settle();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The item name is the failure message, so a mismatch says which menu entry went
            // wrong.
            assertEquals(names(menu).get(i), screens[i], next == null ? null : next.getComponent().getClassName());
        }
        // Child 2 of the services grid is 我的订单, which opens the order list page in the web
        // container.
        tap(services.getChildAt(2));
        assertEquals(server.baseUrl() + "h5/order/list.html", started(main).getStringExtra("url_url"));
        tap(page.findViewById(R.id.setting_lineary));
        assertEquals(SettingsActivity.class.getName(), startedClass(main));
    }

    @Test
    public void launchAdvertShowsOnFirstFocusSkipClosesItATapLogsAndOpensIt() throws Exception {
        // A full-screen launch banner with NO_LIMIT frequency, so it is offered on every app
        // start; it must be in server state before sign-in for the first focus to see it.
        server.state.getAsJsonArray("launchBanners").add(JsonParser.parseString("{\"id\": \"lb1\", \"parkId\": \"platformPark\","
                + " \"typeCode\": \"BANNER_LAUNCH_APP\", \"picture\": \"launch/summer.png\", \"url\": \"http://example.com/summer\","
                + " \"displayTime\": \"5\", \"displayFrequency\": \"NO_LIMIT\", \"displayType\": \"FULL_SCREEN\"}"));
        MainActivity main = signIn(server);

        // Window focus is delivered by hand: the advert is shown on first focus, gated by the
        // static isShowPopupWin reset in setUp.
        main.onWindowFocusChanged(true);
        AppHarness.settle();
        PopupWindow advert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(advert.isShowing());
        TextView skip = advert.getContentView().findViewById(R.id.textView);
        assertEquals(View.VISIBLE, skip.getVisibility());
        tap(skip);
        assertFalse(advert.isShowing());

        // next start of the app: the advert again (no limit), and a tap on it
        MainActivity.isShowPopupWin = 0;
        // A new MainActivity instance stands for the next app start.
        MainActivity again = (MainActivity) AppHarness.start(new Intent(main, MainActivity.class));
        again.onWindowFocusChanged(true);
        AppHarness.settle();
        advert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A tap on the picture, unlike skip, both logs a banner_view action for lb1 on the server
        // and opens the banner's url.
        tap(advert.getContentView().findViewById(R.id.iv_detail_photo));
        assertFalse(advert.isShowing());
        JsonObject log = server.main.actionLogs.get(0).getAsJsonObject();
        assertEquals("lb1", log.get("sourceId").getAsString());
        assertEquals("banner_view", log.get("actionCode").getAsString());
        assertEquals("http://example.com/summer", started(again).getStringExtra("url_url"));
    }

    @Test
    public void newerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The second argument fills the entity's version field, which is the number the app
        // compares (2 here); the third fills code, shown as V.1.1 and used for the file name.
        publishVersion(server, "2", "1.1");
        MainActivity main = signIn(server);

        // The update dialog is up right after sign-in, with no tap needed.
        Dialog dialog = AppHarness.shownDialog();
        assertNotNull("update dialog", dialog);
        assertEquals("V.1.1", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
        // Write permission is granted before confirming, so the download starts without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the file is not served at first: the failed download is tried again until it is
        byte[] served = server.files.remove("/download/cloud-1.1.apk");
        // Confirming with the file removed makes the first download attempt fail.
        tap(dialog.findViewById(R.id.dialog_btn_sure));
        // The file is put back before settle runs the pending work, so a later attempt finds it.
        server.files.put("/download/cloud-1.1.apk", served);
        AppHarness.settle();

        // On success the app hands the file to the installer through an ACTION_VIEW intent with
        // the package archive MIME type.
        Intent install = started(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file lands in CacheUtil.cacheDir under the served file name, and its
        // bytes must match what the server served.
        File apk = new File(com.fenlario.common.utils.CacheUtil.cacheDir + "cloud-1.1.apk");
        assertEquals("Cloud 1.1 for Android", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertFalse(dialog.isShowing());
        // the installer reads the package only once the user confirms, so it stays
        Thread.sleep(5500);
        // Thread.sleep passes real time, unlike the shadow clock moved by tap, so the check also
        // covers anything timed by the wall clock.
        assertTrue(apk.exists());
    }

    @Test
    public void ignoredVersionKeepsTheDialogAwayOnEitherMainScreen() throws Exception {
        publishVersion(server, "2", "1.1");
        MainActivity main = signIn(server);
        Dialog dialog = AppHarness.shownDialog();
        // Ignoring stores the version number, 2, in PrefUtil, which both main screens consult
        // before offering an update.
        tap(dialog.findViewById(R.id.dialog_btn_ignore));
        assertFalse(dialog.isShowing());
        assertEquals(2, PrefUtil.getIgnoredVersionCode());

        // Both main screens are started again after the ignore, and neither shows a dialog for
        // version 2.
        AppHarness.start(new Intent(main, MainActivity.class));
        assertNull(AppHarness.shownDialog());
        AppHarness.start(new Intent(main, MainFirstActivity.class));
        assertNull(AppHarness.shownDialog());

        // only that version is ignored: the next one is offered again
        publishVersion(server, "3", "1.2");
        // Version 3 is above the ignored 2, so the dialog returns showing the new code.
        AppHarness.start(new Intent(main, MainFirstActivity.class));
        assertEquals("V.1.2", ((TextView) AppHarness.shownDialog().findViewById(R.id.tv_update_info)).getText().toString());
    }

    /**
     * Appends to the server's appVersions list, so several calls leave several versions for the
     * server to choose from.
     */
    public static void publishVersion(CloudServer server, String version, String code) {
        JsonObject entity = new JsonObject();
        entity.addProperty("appId", "com.valvanor.cloud");
        entity.addProperty("type", "Android");
        entity.addProperty("version", version);
        entity.addProperty("code", code);
        entity.addProperty("description", "新增园区活动报名");
        entity.addProperty("file", "cloud-" + code + ".apk");
        server.state.getAsJsonArray("appVersions").add(entity);
    }
}
