/*
 * Exercises the activities page under the main screen's third tab against a CloudServer started
 * for each test. openFound signs in, taps that tab and takes the ActivityFragment from the found
 * fragment's children, and page returns whichever label page the pager is showing. names reads
 * titles from the page adapter's data rather than from the drawn rows, so it counts loaded items
 * even when they are off screen. Joining is checked both on screen, by the row button's label, and
 * on the server, through the per-user array under activityJoins in server.state, which joined and
 * countOf read.
 */
package com.valvanor.cloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.ActivityListAdapter2;
import com.valvanor.cloud.ui.mine.PersonalInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Park activities: the "发现" tab's labels and lists, joining and leaving, the joined tab. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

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
    public void labelsAndPages() throws Exception {
        ActivityFragment activities = openFound();
        // mTabLayout holds the label tabs; texts lists their titles in order, so the index used by
        // getTabAt below follows this list.
        TabLayout tabs = activities.mTabLayout;
        assertEquals(Arrays.asList("全部", "文化", "运动", "讲座"), AppHarness.texts(tabs));

        // 全部: the park's eleven published activities, ten a page; scrolling to the end loads the last
        SubActivitiesFragmemt all = page(activities);
        assertEquals(10, names(all).size());
        assertEquals("园区开放日", names(all).get(0));
        // A scroll far past the end reaches the list's bottom; idling the main looper two seconds
        // lets the scroll finish before settle runs the next-page load.
        all.mListView.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHarness.settle();
        assertEquals(11, names(all).size());
        assertEquals("创业讲堂第8期", names(all).get(10));

        // Each label page lists only its category's activities, the adapter being replaced per
        // page, so names is read from page() again after every switch.
        tabs.getTabAt(1).select();
        AppHarness.settle();
        assertEquals(Arrays.asList("园区开放日", "午间读书会"), names(page(activities)));
        tabs.getTabAt(2).select();
        AppHarness.settle();
        assertEquals(Arrays.asList("羽毛球友谊赛"), names(page(activities)));
    }

    @Test
    public void joinAndLeave() throws Exception {
        ActivityFragment activities = openFound();
        // Index 3 is the fourth label; its first row is the first lecture, which the server knows
        // as a11.
        activities.mTabLayout.getTabAt(3).select();
        AppHarness.settle();
        View row = page(activities).mListView.getChildAt(0);
        TextView join = row.findViewById(R.id.join_tv);
        assertEquals("创业讲堂第1期", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("立即参与", join.getText().toString());

        // Joining changes the button label and puts a11 into the server's joined array.
        join.performClick();
        AppHarness.settle();
        assertEquals("已报名", join.getText().toString());
        assertTrue(joined().contains(new JsonPrimitive("a11")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap on the same button toggles back: the label returns and a11 leaves the
        // server's array.
        join.performClick();
        AppHarness.settle();
        assertEquals("立即参与", join.getText().toString());
        assertFalse(joined().contains(new JsonPrimitive("a11")));
    }

    @Test
    public void joinRefusedShowsTheServersMessage() throws Exception {
        ActivityFragment activities = openFound();
        activities.mTabLayout.getTabAt(3).select();
        AppHarness.settle();
        TextView join = page(activities).mListView.getChildAt(0).findViewById(R.id.join_tv);
        // the user joined meanwhile elsewhere: the list still offers to join, the server refuses
        joined().add("a11");

        // The server refuses and its message is toasted; the button keeps its join label, and a11
        // is still listed exactly once, so the refused request added no duplicate.
        join.performClick();
        AppHarness.settle();
        assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
        assertEquals("立即参与", join.getText().toString());
        assertEquals(1, countOf("a11"));
    }

    @Test
    public void joinedTabListsOnlyJoined() throws Exception {
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        // the Me header opens the profile with no extras
        Activity profile = AppHarness.start(new Intent(home, PersonalInfoActivity.class));
        // Keeps the last SubActivitiesFragmemt the profile's fragment manager holds; if there is
        // none, joined stays null and the next line fails.
        SubActivitiesFragmemt joined = null;
        for (Fragment f : ((PersonalInfoActivity) profile).getSupportFragmentManager().getFragments()) {
            joined = f instanceof SubActivitiesFragmemt ? (SubActivitiesFragmemt) f : joined;
        }
        // Only the activity this user has already joined on the server is listed, both in the
        // adapter data and in the first drawn row.
        assertEquals(Arrays.asList("羽毛球友谊赛"), names(joined));
        assertEquals("羽毛球友谊赛", ((TextView) joined.mListView.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** Signs in and opens the third tab, "发现"; returns its activities page. */
    private ActivityFragment openFound() throws Exception {
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(home instanceof MainActivity);
        ViewGroup tabs = home.findViewById(R.id.tabs_container);
        // The third tab's first text must be the found label, so a reordered tab bar fails here
        // rather than later.
        assertEquals("发现", AppHarness.texts(tabs.getChildAt(2)).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.getChildAt(2).performClick();
        AppHarness.settle();
        // The activities page is a child fragment of mFoundFragment, not of the activity's own
        // fragment manager.
        for (Fragment f : ((MainActivity) home).mFoundFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) {
                return (ActivityFragment) f;
            }
        }
        throw new AssertionError("no activities page");
    }

    /** The label page on screen. */
    private static SubActivitiesFragmemt page(ActivityFragment activities) {
        // getCurrentFragment is the page shown now, so callers select the tab and settle before
        // calling.
        return (SubActivitiesFragmemt) activities.pagerAdapter.getCurrentFragment();
    }

    /** The names of the activities a page's list holds. */
    private static List<String> names(SubActivitiesFragmemt page) {
        List<String> names = new ArrayList<>();
        // The cast assumes every adapter item is an ActivityEntity.
        for (Object entity : ((ActivityListAdapter2) page.mAdapter).getData()) {
            names.add(((ActivityTotalData.ActivityEntity) entity).name);
        }
        return names;
    }

    /** How often the user's joined list on the server holds an activity. */
    private int countOf(String id) {
        int n = 0;
        for (JsonElement e : joined()) {
            // Counts exact matches; for example, an array of a11 and a11 gives 2, which is how
            // joinRefusedShowsTheServersMessage would see a duplicate join.
            n += id.equals(e.getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** The user's joined activities on the server. */
    private JsonArray joined() {
        // Gson returns the live member, so adding to this array, as
        // joinRefusedShowsTheServersMessage does, changes what the server sees.
        return server.state.getAsJsonObject("activityJoins").getAsJsonArray("zhangsan");
    }
}
