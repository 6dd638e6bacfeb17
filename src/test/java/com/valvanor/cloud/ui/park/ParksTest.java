/*
 * Covers choosing a park from sign-in onward: the first binding screen that sign-in leads lisi to,
 * the LocationActivity switcher opened from the home's park name, choosing default and often-used
 * parks on a list screen that answers by result, and changing the default company from the
 * profile. The location is faked at Wuhan or Shanghai coordinates, which decides which server
 * parks the nearby list puts first. A successful switch is checked in three places: the server's
 * grant for the new access token, the park stored in PrefUtil, and a ParkRefreshEvent this test
 * receives once it registers on the default EventBus. Refused cases are made by deleting a park
 * from the server's state after the list is already shown.
 */
package com.valvanor.cloud.ui.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.mine.MySmartiActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Park binding, the park switcher, default and often-used parks, default company, from sign-in. */
@RunWith(RobolectricTestRunner.class)
// a tall phone, so that the switcher's nearby list has room for its rows under the labels and grid
@Config(qualifiers = "+h900dp")
public class ParksTest {

    /** Near the Guanggu park in Wuhan. */
    static final double WUHAN_LAT = 30.51, WUHAN_LON = 114.40;
    /** Near the Zhangjiang park in Shanghai. */
    static final double SHANGHAI_LAT = 31.21, SHANGHAI_LON = 121.59;

    /**
     * The backend and the received events belong to one test. JUnit makes a new instance per test,
     * so events always starts empty.
     */
    private CloudServer server;
    private final List<ParkRefreshEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Clears any token left by an earlier test, so the first sign-in starts from no session.
        Global.saveAccessToken("");
    }

    @After
    public void tearDown() throws Exception {
        // Only the switch tests register. The default bus is process-wide, so a registration left
        // behind would keep delivering to this finished instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppHarness.stop(server);
    }

    @Subscribe
    public void onParkRefresh(ParkRefreshEvent event) {
        // Collects every park refresh posted while this test is registered.
        events.add(event);
    }

    @Test
    public void firstParkBinding() throws Exception {
        // From this fix Guanggu is the nearest park, and lisi is sent to the binding screen.
        AppHarness.setLocation(WUHAN_LAT, WUHAN_LON);
        Activity binding = AppHarness.signIn(server, "lisi", "lisi2024");
        assertTrue(binding instanceof SetDefaultParkActivityNew);

        // the fix brings the server's parks, nearest first
        ViewGroup nearby = binding.findViewById(R.id.expandable_listview);
        // The first five texts are city headers, each followed by its parks. Wuhan comes first
        // because its parks are nearest.
        assertEquals(Arrays.asList("武汉", "光谷园区", "东湖园区", "杭州", "滨江园区"), AppHarness.texts(nearby).subList(0, 5));
        assertEquals("光谷园区", text(binding, R.id.cc_loc_park_tv));

        ((TextView) binding.findViewById(R.id.et_park_search)).setText("东湖");
        binding.findViewById(R.id.image_search).performClick();
        AppHarness.settle();
        ViewGroup found = binding.findViewById(R.id.cc_search_list);
        assertEquals(Arrays.asList("东湖园区"), AppHarness.texts(found));

        // Tapping the result binds park 2. The token's grant, the account's parkId, the current
        // and default parks, and the home config must all move to 2.
        found.getChildAt(0).performClick();
        AppHarness.settle();
        Activity home = AppHarness.follow(binding);

        assertTrue(home instanceof MainActivity);
        // A grant array holds the park id at [0] and, as defaultCompany shows, the company id at
        // [1].
        assertEquals("2", server.grants.get(Global.getAccessToken())[0]);
        assertEquals("lisi", server.tokens.get(Global.getAccessToken()));
        assertEquals("2", PrefUtil.getCurrentPark().id);
        assertEquals("东湖园区", PrefUtil.getDefaultPark().name);
        assertEquals("2", server.findUser("lisi").get("parkId").getAsString());
        assertHomeConfigOfPark("2");
    }

    @Test
    public void firstBindingTheServerRefusesKeepsNoPark() throws Exception {
        Activity binding = AppHarness.signIn(server, "lisi", "lisi2024");
        ((TextView) binding.findViewById(R.id.et_park_search)).setText("东湖");
        binding.findViewById(R.id.image_search).performClick();
        AppHarness.settle();
        // the park closes while the list is shown
        server.state.getAsJsonArray("parks").asList().removeIf(park -> park.getAsJsonObject().get("id").getAsString().equals("2"));
        ((ViewGroup) binding.findViewById(R.id.cc_search_list)).getChildAt(0).performClick();
        AppHarness.settle();

        // After the refusal no park is stored and the binding screen stays open.
        assertNull(PrefUtil.getCurrentPark().id);
        assertNull(PrefUtil.getDefaultPark().id);
        assertFalse(binding.isFinishing());
    }

    @Test
    public void parkSwitcher() throws Exception {
        // The switcher re-locates every 5 s. Moving the fix and idling 5 s makes it reload the
        // nearby parks from Shanghai.
        LocationActivity switcher = openSwitcher();
        // the user moves: the next fix (every 5 s) reloads the nearby parks from there
        AppHarness.setLocation(SHANGHAI_LAT, SHANGHAI_LON);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHarness.settle();

        // The current and default parks stay park 1. Only the located park follows the new fix.
        assertEquals("示例园区", text(switcher, R.id.cc_now_park_tv));
        assertEquals("示例园区", text(switcher, R.id.cc_default_park_tv));
        assertEquals("张江园区", text(switcher, R.id.cc_loc_park_tv));
        // The often-used list ends with an add row. The nearby list is now led by Shanghai.
        assertEquals(Arrays.asList("示例园区", "东湖园区", "+添加"), AppHarness.texts(switcher.findViewById(R.id.content_listview)));
        assertEquals(Arrays.asList("上海", "张江园区", "示例园区", "杭州", "滨江园区"),
                AppHarness.texts(switcher.findViewById(R.id.expandable_listview)).subList(0, 5));
        // No animation on the refresh icon means the reload has finished.
        assertNull(switcher.findViewById(R.id.fresh_image).getAnimation());

        String before = Global.getAccessToken();
        // Registering only now means the only event recorded is the one from the switch below.
        EventBus.getDefault().register(this);
        row(switcher.findViewById(R.id.content_listview), "东湖园区").performClick();
        AppHarness.settle();

        // A switch issues a new token granted for park 2. The account's stored parkId stays 1, so
        // the default park does not change.
        assertNotEquals(before, Global.getAccessToken());
        assertEquals("2", server.grants.get(Global.getAccessToken())[0]);
        assertEquals("2", PrefUtil.getCurrentPark().id);
        assertEquals("1", server.findUser("zhangsan").get("parkId").getAsString());
        // Exactly one change event, carrying the new park's id.
        assertEquals(1, events.size());
        assertEquals(ParkRefreshEvent.Type.change, events.get(0).type);
        assertEquals("2", events.get(0).data.id);
        assertHomeConfigOfPark("2");
        assertTrue(switcher.isFinishing());
        assertTrue(AppHarness.follow(switcher) instanceof MainActivity);
    }

    @Test
    public void locatedParkIsTheNearestAndATapSwitchesToIt() throws Exception {
        LocationActivity switcher = openSwitcher();
        assertEquals("光谷园区", text(switcher, R.id.cc_loc_park_tv));
        switcher.findViewById(R.id.cc_loc_park_tv).performClick();
        AppHarness.settle();

        // Guanggu is park 4. Tapping the located park switches to it the same way as a list row.
        assertEquals("4", server.grants.get(Global.getAccessToken())[0]);
        assertEquals("4", PrefUtil.getCurrentPark().id);
        assertTrue(switcher.isFinishing());
    }

    @Test
    public void switchTheServerRefusesChangesNothing() throws Exception {
        LocationActivity switcher = openSwitcher();
        String before = Global.getAccessToken();
        // the park closes while the list is shown
        server.state.getAsJsonArray("parks").asList().removeIf(park -> park.getAsJsonObject().get("id").getAsString().equals("2"));
        EventBus.getDefault().register(this);
        row(switcher.findViewById(R.id.content_listview), "东湖园区").performClick();
        AppHarness.settle();

        // After a refused switch the app shows the network-error toast and keeps the old token and
        // park 1. It posts no event and the switcher stays open.
        assertEquals(switcher.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Global.getAccessToken());
        assertEquals("1", PrefUtil.getCurrentPark().id);
        assertTrue(events.isEmpty());
        assertFalse(switcher.isFinishing());
    }

    @Test
    public void defaultPark() throws Exception {
        LocationActivity switcher = openSwitcher();
        switcher.findViewById(R.id.cc_set_default_park_tv).performClick();
        // The list screen is started for a result. The test starts it itself and later hands its
        // result back with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(switcher).getNextStartedActivityForResult();
        Activity all = AppHarness.start(started.intent);

        // grouped by letter, then city
        assertEquals(Arrays.asList("北京", "中关村园区", "杭州", "滨江园区", "上海"),
                AppHarness.texts(all.findViewById(R.id.content_listview)).subList(0, 5));
        row(all.findViewById(R.id.content_listview), "滨江园区").performClick();
        ((TitleBar) all.findViewById(R.id.titlebar)).getRightTv().performClick();
        AppHarness.settle();

        assertTrue(all.isFinishing());
        // The server now stores park 5 as zhangsan's default.
        assertEquals("5", server.findUser("zhangsan").get("parkId").getAsString());
        shadowOf(switcher).receiveResult(started.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals("滨江园区", text(switcher, R.id.cc_default_park_tv));
        // Setting a default changes only the default label, not the current park.
        assertEquals("示例园区", text(switcher, R.id.cc_now_park_tv));
    }

    @Test
    public void oftenUsedParks() throws Exception {
        LocationActivity switcher = openSwitcher();
        row(switcher.findViewById(R.id.content_listview), "+添加").performClick();
        ShadowActivity.IntentForResult started = shadowOf(switcher).getNextStartedActivityForResult();
        Activity all = AppHarness.start(started.intent);

        ViewGroup list = all.findViewById(R.id.content_listview);
        // Park 1 starts checked. The taps check 滨江园区 and uncheck 示例园区, leaving ["5","2"] stored on
        // the server.
        assertTrue(checked(row(list, "示例园区")));
        assertFalse(checked(row(list, "滨江园区")));
        row(list, "滨江园区").performClick();
        row(list, "示例园区").performClick();
        ((TitleBar) all.findViewById(R.id.titlebar)).getRightTv().performClick();
        AppHarness.settle();

        assertTrue(all.isFinishing());
        assertEquals("[\"5\",\"2\"]", server.state.getAsJsonObject("oftenParks").get("zhangsan").toString());
        shadowOf(switcher).receiveResult(started.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        AppHarness.settle();
        // Once the result is handed back, the switcher reloads its often-used list, which becomes
        // 5, then 2, then the add row.
        assertEquals(Arrays.asList("滨江园区", "东湖园区", "+添加"), AppHarness.texts(switcher.findViewById(R.id.content_listview)));
    }

    @Test
    public void defaultCompany() throws Exception {
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        // Sign-in stores the default company, here the one marked (默认) in the list below.
        assertEquals("示例科技有限公司", PrefUtil.getSmartiInfo().org.name);
        // what the Me tab's profile cell starts
        Intent intent = new Intent();
        intent.setClassName(home.getPackageName(), MySmartiActivity.class.getName());
        intent.putExtra("serializable_name", home.getString(R.string.profile));
        intent.putExtra("url_title", home.getString(R.string.profile));
        Activity profile = AppHarness.start(intent);
        profile.findViewById(R.id.setting_company).performClick();
        Activity companies = AppHarness.follow(profile);
        assertTrue(companies instanceof SetDefaultCompanyActivity);

        ViewGroup list = companies.findViewById(R.id.content_listview);
        assertEquals(Arrays.asList("示例科技有限公司(默认)", "云帆数据有限公司"), AppHarness.texts(list));
        row(list, "云帆数据有限公司").performClick();
        AppHarness.settle();
        companies.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();

        // Choosing company 12 updates the account and the grant's [1]. The park at [0] stays 1.
        assertEquals("12", server.findUser("zhangsan").get("orgId").getAsString());
        assertEquals("12", server.grants.get(Global.getAccessToken())[1]);
        assertEquals("1", server.grants.get(Global.getAccessToken())[0]);
        assertEquals("云帆数据有限公司", PrefUtil.getSmartiInfo().org.name);
        assertEquals("12", PrefUtil.getSmartiInfo().org.id);
        assertTrue(companies.isFinishing());
    }

    /** Signs zhangsan in near Wuhan and opens the switcher from the home's park name. */
    private LocationActivity openSwitcher() throws Exception {
        // zhangsan already has a park, so sign-in goes straight to MainActivity.
        AppHarness.setLocation(WUHAN_LAT, WUHAN_LON);
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(home instanceof MainActivity);
        home.findViewById(R.id.park_name).performClick();
        Activity switcher = AppHarness.follow(home);
        assertTrue(switcher instanceof LocationActivity);
        return (LocationActivity) switcher;
    }

    /** The index config the home holds now is the one the server gives for that park (the token's). */
    private static void assertHomeConfigOfPark(String parkId) {
        // The list must not be empty, otherwise the loop would pass without checking anything.
        IndexConfig config = PrefUtil.getIndexConfig();
        assertFalse(config.data.partList.isEmpty());
        for (IndexConfig.DataBean.PageNavDataBean part : config.data.partList) {
            assertEquals(parkId, part.parkId);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row of a list or grid that holds the text. */
    private static View row(ViewGroup list, String text) {
        // Only children currently laid out are searched, and the first match wins. The error
        // message lists what was shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown in " + AppHarness.texts(list));
    }

    private static boolean checked(View row) {
        // Reads the selection box of a row on the park choice screen.
        return ((CheckBox) row.findViewById(R.id.item_park_select_status_cb)).isChecked();
    }
}
