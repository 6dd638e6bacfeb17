/*
 * Drives the services screens end to end against a local CloudServer that is started before each
 * test and stopped after it. Each test signs in as one user and taps through real views by their
 * visible text. It then checks what the screens show and what the server's JSON state holds
 * afterwards. Among the private helpers, find walks the visible view tree for an exact text, and
 * click climbs from that view to something that takes a tap. gridAfter climbs from a title to the
 * nearest enclosing grid. webUrl takes the next started intent from the activity's Robolectric
 * shadow, so it is called once for each opened service.
 */
package com.valvanor.cloud.ui.servicx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.mine.AllServiceFragmentActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.score.ScoreActivity;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.widget.TitleBar;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Services from sign-in: more, favourites, recently used, both searches, my services, catalogue pages, opening a service. */
@RunWith(RobolectricTestRunner.class)
// a tall phone, so that the lists show all their rows
@Config(qualifiers = "+h900dp")
public class ServicesTest {

    /**
     * A new server for each test; its state field is a JSON tree that the tests read to check what
     * the app saved through it.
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
    public void moreServicesOfAFolder() throws Exception {
        MainActivity main = signIn();
        View me = tab(main, R.id.tab_mine);
        click(me.findViewById(R.id.cc_mine_app_grid), "企业服务");
        // The tap on the Me grid starts a new activity, and follow yields that activity so its
        // views can be inspected.
        Activity more = AppHarness.follow(main);

        assertTrue(more instanceof MoreServiceActivity);
        // the clear title bar lies over the light header image, its back text dark
        TitleBar bar = more.findViewById(R.id.titlebar);
        // Equal screen positions show that the title bar is drawn over the header image rather
        // than stacked above it.
        int[] barAt = new int[2], imageAt = new int[2];
        bar.getLocationOnScreen(barAt);
        more.findViewById(R.id.more_service_top_image).getLocationOnScreen(imageAt);
        assertArrayEquals(imageAt, barAt);
        // 0xFF333333 is an opaque dark grey, so the back text has been set to contrast with the
        // light image behind it.
        assertEquals(0xFF333333, bar.getLeftTv().getCurrentTextColor());
        assertEquals(Arrays.asList("企业招聘", "会议室预订"), AppHarness.texts(more.findViewById(R.id.cc_more_service_gridview)));
        click(more.findViewById(R.id.cc_more_service_gridview), "企业招聘");
        AppHarness.settle();
        // The expected address is built on the server's base URL, and webUrl also checks that the
        // started screen is WebActivity.
        assertEquals(server.baseUrl() + "h5/jobs/index.html", webUrl(more));
        // The tap is recorded on the server: the newest entry of the user's recent list, at index
        // 0, is the opened service's id s9.
        assertEquals("s9", recent().get(0).getAsString());
    }

    @Test
    public void favouritesChosenOnTheServerShowOnTheCard() throws Exception {
        MainActivity main = signIn();
        View services = tab(main, R.id.tab_message);
        // names reads the grid's adapter items rather than its child views, so it lists every
        // favourite the adapter holds.
        assertEquals(Arrays.asList("报事报修", "访客登记"), names(gridAfter(services, "我的收藏")));

        click(services, "编辑");
        Activity edit = AppHarness.follow(main);
        assertTrue(edit instanceof MyUseServiceActivity);
        ViewGroup list = edit.findViewById(R.id.content_listview);
        assertEquals(Arrays.asList("会议室预订", "访客登记", "报事报修", "物业缴费", "健身中心", "员工餐厅", "停车缴费", "园区班车", "企业招聘",
                "积分中心", "物业管理"), AppHarness.texts(list));
        // Only the two current favourites start ticked, in the order the list shows them.
        assertEquals(Arrays.asList("访客登记", "报事报修"), ticked(list));

        // Unticking 报事报修 and ticking 会议室预订 leaves 会议室预订 and 访客登记, which the server then stores as
        // the ids s1 and s2 in that order.
        box(list, "报事报修").performClick();
        box(list, "会议室预订").performClick();
        // The toolbar's right button saves; the editor closes after the settle that follows.
        edit.findViewById(R.id.yg_toolsbar_right).performClick();
        AppHarness.settle();

        assertTrue(edit.isFinishing());
        assertEquals("[\"s1\",\"s2\"]", server.state.getAsJsonObject("favoriteServices").get("zhangsan").toString());
        // The card on the still-open services tab now shows the new favourites, in the saved
        // order.
        assertEquals(Arrays.asList("会议室预订", "访客登记"), names(gridAfter(services, "我的收藏")));
    }

    @Test
    public void recentlyUsedListsTheOpenedServicesLastFirst() throws Exception {
        MainActivity main = signIn();
        View services = tab(main, R.id.tab_message);
        // Each open is checked at once, because webUrl takes one started intent; the second check
        // therefore sees only the bus page.
        click(gridAfter(services, "热门应用"), "员工餐厅");
        assertEquals(server.baseUrl() + "h5/canteen/index.html", webUrl(main));
        click(gridAfter(services, "出行服务"), "园区班车");
        assertEquals(server.baseUrl() + "h5/bus/index.html", webUrl(main));

        click(services, "更多");
        Activity recent = AppHarness.follow(main);
        assertTrue(recent instanceof RecentylyServiceActivity);
        // Newest first: the two services just opened come before 停车缴费 and 会议室预订, which the user's
        // recent list already held.
        assertEquals(Arrays.asList("园区班车", "员工餐厅", "停车缴费", "会议室预订"), AppHarness.texts(recent.findViewById(R.id.content_listview)));
    }

    @Test
    public void searchListsOnlyMatchingServices() throws Exception {
        MainActivity main = signIn();
        click(tab(main, R.id.tab_message), "搜索服务");
        Activity search = AppHarness.follow(main);
        assertTrue(search instanceof SearchServiceActivity);

        ((TextView) search.findViewById(R.id.cc_search_edit)).setText("缴费");
        // The submit button starts the search for the text set just above.
        search.findViewById(R.id.cc_search_submit_cancel).performClick();
        AppHarness.settle();
        ViewGroup results = search.findViewById(R.id.cc_search_list);
        // Only names containing 缴费 appear, in the same relative order as in the favourites
        // editor's full list.
        assertEquals(Arrays.asList("物业缴费", "停车缴费"), AppHarness.texts(results));

        click(results, "停车缴费");
        AppHarness.settle();
        assertEquals(server.baseUrl() + "h5/parking/pay.html", webUrl(search));
        assertEquals("s3", recent().get(0).getAsString());
    }

    @Test
    public void searchOfTheOnePageHome() throws Exception {
        // The one-page style is chosen before sign-in, so the launcher opens MainFirstActivity
        // instead of MainActivity.
        PrefUtil.setNewVersion(true);
        // a fresh start of the app: the home has not loaded yet
        MainFirstActivity.mCurrentIndex = 0;
        AppHarness.setLocation(31.23, 121.47);
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(home instanceof MainFirstActivity);
        home.findViewById(R.id.search_liner).performClick();
        Activity search = AppHarness.follow(home);
        assertTrue(search instanceof SearchServiceActivityNew);

        // The hot words of the flow layout and the two tabs of the bottom catalogue both come from
        // the server.
        assertEquals(Arrays.asList("办公", "生活"), AppHarness.texts(search.findViewById(R.id.id_flowlayout)));
        assertEquals(Arrays.asList("常用", "企业"), AppHarness.texts(search.findViewById(R.id.tablayout_bottom)));
        ViewGroup categories = search.findViewById(R.id.content_listview);
        // Category headings and their services sit in one flat list, so their texts interleave.
        assertEquals(Arrays.asList("会议访客", "会议室预订", "访客登记", "物业", "报修缴费"), AppHarness.texts(categories));

        ((TextView) search.findViewById(R.id.cc_search_edit)).setText("停车");
        search.findViewById(R.id.cc_search_submit_cancel).performClick();
        AppHarness.settle();
        ViewGroup suggestions = search.findViewById(R.id.cc_search_list);
        assertEquals(Arrays.asList("停车缴费"), AppHarness.texts(suggestions));
        click(suggestions, "停车缴费");
        AppHarness.settle();
        assertEquals(server.baseUrl() + "h5/parking/pay.html", webUrl(search));

        // the history, asked again, holds the service opened from the results, and opens it
        Activity again = AppHarness.start(new Intent(search, SearchServiceActivityNew.class));
        // A new instance rebuilds the history from what was stored when the search result was
        // tapped.
        ViewGroup history = again.findViewById(R.id.histroy_service_grid_search);
        assertEquals(Arrays.asList("停车缴费"), AppHarness.texts(history));
        click(history, "停车缴费");
        AppHarness.settle();
        assertEquals(server.baseUrl() + "h5/parking/pay.html", webUrl(again));

        // a category opens its services in the dialog
        click(again.findViewById(R.id.content_listview), "报修缴费");
        Activity dialog = AppHarness.follow(again);
        assertTrue(dialog instanceof SearchDialogActivity);
        // The dialog's texts run: title, close button, the group's heading, its count of 2, and
        // then its two services.
        assertEquals(Arrays.asList("报修缴费", "关闭", "物业一站办", "2", "报事报修", "物业缴费"), AppHarness.texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void myServicesSavedOnTheServerShowAfterTheReload() throws Exception {
        MainActivity main = signIn();
        click(myServicesBlock(main), "全部服务");
        Activity list = AppHarness.follow(main);
        assertTrue(list instanceof ServiceListActivity);
        GridView mine = list.findViewById(R.id.my_service_list_gv);
        ViewGroup suggested = list.findViewById(R.id.suggest_service_gv);
        // Before any edits there are two saved services and two suggestions.
        assertEquals(Arrays.asList("报修", "停车缴费"), AppHarness.texts(mine));
        assertEquals(Arrays.asList("会议室预订", "访客邀约"), AppHarness.texts(suggested));

        // The first press of the right toolbar button enters edit mode; the second press, after
        // the edits, saves.
        list.findViewById(R.id.yg_toolsbar_right).performClick();
        // In edit mode, tapping a suggestion adds it to my services.
        click(suggested, "会议室预订");
        AppHarness.settle();
        // The operate icon on the first cell removes 报修, leaving 停车缴费 followed by the added 会议室预订.
        mine.getChildAt(0).findViewById(R.id.cc_opreate_iv).performClick();
        AppHarness.settle();
        assertEquals(Arrays.asList("停车缴费", "会议室预订"), AppHarness.texts(mine));
        // Lets two seconds of fake time pass on the main looper before the same button is pressed
        // a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.yg_toolsbar_right).performClick();
        AppHarness.settle();
        // The saved list is stored as ids in the displayed order: cs4 for 停车缴费 first, then cs1.
        assertEquals("[\"cs4\",\"cs1\"]", server.state.getAsJsonArray("customServices").get(0).getAsJsonObject().get("serviceIds").toString());

        // A fresh activity reads the lists again, so these texts show that the save persisted; the
        // added service has left the suggestions.
        Activity reloaded = AppHarness.start(new Intent(list, ServiceListActivity.class));
        assertEquals(Arrays.asList("停车缴费", "会议室预订"), AppHarness.texts(reloaded.findViewById(R.id.my_service_list_gv)));
        assertEquals(Arrays.asList("访客邀约"), AppHarness.texts(reloaded.findViewById(R.id.suggest_service_gv)));
    }

    @Test
    public void catalogueTabShowsItsServices() throws Exception {
        MainActivity main = signIn();
        View services = tab(main, R.id.tab_message);
        // The pager shows one catalogue fragment per indicator tab, and shownPage reads the view
        // of the current one.
        ViewPager pager = services.findViewById(R.id.viewPager);
        assertEquals(Arrays.asList("会议与访客", "会议室预订", "访客登记", "物业服务", "报事报修", "物业缴费"), AppHarness.texts(shownPage(pager)));
        // its banner block shows the park's published banners
        RecyclerView blocks = shownPage(pager).findViewById(R.id.content_listview);
        // Scrolling to position 1 makes the RecyclerView lay out the banner block before its pager
        // is looked up.
        blocks.scrollToPosition(1);
        AppHarness.settle();
        ViewPager banners = shownPage(pager).findViewById(R.id.ad_viewpager);
        assertEquals(2, banners.getAdapter().getCount());

        // Tapping the indicator's 生活 label moves the pager, and shownPage then follows the new
        // current item.
        click(services.findViewById(R.id.customIndicatorView), "生活");
        assertEquals(Arrays.asList("餐饮与健身", "健身中心", "员工餐厅"), AppHarness.texts(shownPage(pager)));
    }

    @Test
    public void openingAServiceFollowsItsKindAndTheUsersPermissions() throws Exception {
        MainActivity main = signIn();
        ViewGroup mine = tab(main, R.id.tab_mine).findViewById(R.id.cc_mine_list_grid);
        click(mine, "我的订单");
        // An entry of the web kind opens WebActivity with the order list's address.
        assertEquals(server.baseUrl() + "h5/order/list.html", webUrl(main));
        click(mine, "我的消息");
        // An entry of the native kind starts its activity class directly; each check takes the one
        // intent that its tap started.
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(mine, "全部服务");
        assertEquals(AllServiceFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the user's groups in this park hold park_staff, not property_admin
        GridView services = myServicesBlock(main);
        click(services, "积分中心");
        assertEquals(ScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(services, "物业管理");
        // With the permission missing, nothing is started and a toast says so.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您没有使用该服务的权限", ShadowToast.getTextOfLatestToast());
    }

    // ---

    private MainActivity signIn() throws Exception {
        Activity main = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Taps a tab of the main screen and returns the page it shows. */
    private static View tab(MainActivity main, int id) throws Exception {
        // the tabs ignore a tap within half a second of the last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(id).performClick();
        AppHarness.settle();
        // Every tab shows its page in the same R.id.content container, so the caller gets the page
        // that was just shown.
        return main.findViewById(R.id.content);
    }

    /** The services tab's last block, "我的服务". */
    private static GridView myServicesBlock(MainActivity main) throws Exception {
        View services = tab(main, R.id.tab_message);
        RecyclerView page = services.findViewById(R.id.content_listview_data);
        // The block is the adapter's last item; scrolling there makes the RecyclerView bind it, so
        // that find can reach its title.
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        AppHarness.settle();
        return gridAfter(services, "我的服务");
    }

    /** Taps the visible item that shows a text: the view that takes the tap, or the list item. */
    private static void click(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Stops at the first ancestor with a click listener, or at a direct child of an
        // AdapterView, so that a list row is tapped as an item.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // The list item click is given the row's adapter position and item id, as the list
            // passes them on a real tap.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        AppHarness.settle();
    }

    private static View find(View view, String text) {
        // A view that is not visible prunes its whole subtree, so text inside hidden or collapsed
        // views never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full; the depth-first walk returns the first match in child
        // order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first grid in the card or block whose title shows a text. */
    private static GridView gridAfter(View page, String title) {
        View view = find(page, title);
        assertNotNull("no " + title, view);
        // Climbs one ancestor at a time and searches each whole subtree, so the grid found is the
        // one nearest the title.
        while (true) {
            view = (View) view.getParent();
            GridView grid = grid(view);
            if (grid != null) {
                return grid;
            }
        }
    }

    private static GridView grid(View view) {
        // Depth-first: returns the view itself when it is a GridView, or else the first GridView
        // among its descendants.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = grid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is cast to ServiceDataNew.DataData; its name field is what the
            // card shows.
            names.add(((ServiceDataNew.DataData) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static List<String> ticked(ViewGroup list) {
        List<String> ticked = new ArrayList<>();
        // Walks only the rows that are laid out; the tall screen set in @Config lets every row of
        // these lists be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.item_select_status_cb)).isChecked()) {
                ticked.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            }
        }
        return ticked;
    }

    private static CheckBox box(ViewGroup list, String name) {
        View row = find(list, name);
        // Climbs from the matching text to the row that is a direct child of the list, then
        // returns that row's checkbox.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.item_select_status_cb);
    }

    /** The view of the catalogue page the pager shows. */
    private static View shownPage(ViewPager pager) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The page the activity opened last: its web view's address. */
    private static String webUrl(Activity activity) {
        // Takes the next started intent; it must target WebActivity, whose address travels in the
        // url_url extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url_url");
    }

    /** The user's click records on the server, last first. */
    private JsonArray recent() {
        // The user's entry in the recentServices object of the server's state, keyed by user name.
        return server.state.getAsJsonObject("recentServices").getAsJsonArray("zhangsan");
    }
}
