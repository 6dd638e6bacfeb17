/*
 * Checks that the language choice is saved, recreates the open Intro in that language and sets the
 * language of later requests. A lifecycle callback records the last resumed activity, because
 * recreation replaces Intro with a new instance that the test has no other handle on. English is
 * picked at row 2 and Chinese at row 1, and Login is opened after each choice, so that the
 * language of the request made then can be checked. choose opens Language from Intro, clicks a
 * row, saves through the title bar's right text and returns the new Intro.
 */
package com.valvanor.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.ListView;

import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Language: the choice is saved, the open Intro recreates in it, and requests then carry it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private CloudServer server;
    /** The last activity resumed: the recreated Intro is a new instance. */
    private Activity resumed;
    /**
     * Only onActivityResumed does anything; the other callbacks are required by the interface and
     * left empty.
     */
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) {
            resumed = a;
        }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    };

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        PrefUtil.setPrivacyAgreed(true);
        // Registered before launch so the first Intro's resume is seen, and unregistered in
        // tearDown so the callback does not outlive the test.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @After
    public void tearDown() throws Exception {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
        AppHarness.stop(server);
    }

    @Test
    public void englishThenChineseRecreatesIntroAndSetsRequestLanguage() throws Exception {
        Activity intro = AppHarness.follow(AppHarness.launch());
        // The first text is the language label, which shows the current choice once one is made.
        assertEquals("[语言, Cloud, 登录, 注册]", texts(intro).toString());

        intro = choose(intro, 2);
        assertEquals("en", PrefUtil.getLanguage());
        assertEquals("[English, Cloud, Login, Register]", texts(intro).toString());
        intro.findViewById(R.id.cc_intro_login_tv).performClick();
        Activity login = AppHarness.follow(intro);
        assertTrue(texts(login).contains("Login by code"));
        // The stored preference is "en", while the request made while Login opens carries the
        // locale form en_US.
        assertEquals("en_US", server.lastRequest.language);

        // The second choice starts from a new launch, not from the Intro left under Login.
        intro = choose(AppHarness.follow(AppHarness.launch()), 1);
        assertEquals("zh", PrefUtil.getLanguage());
        assertEquals("[简体中文, Cloud, 登录, 注册]", texts(intro).toString());
        intro.findViewById(R.id.cc_intro_login_tv).performClick();
        AppHarness.follow(intro);
        assertEquals("zh_CN", server.lastRequest.language);
    }

    /** Opens Language from Intro, picks a row, saves; returns the Intro that is then on screen. */
    private Activity choose(Activity intro, int position) throws Exception {
        intro.findViewById(R.id.change_language).performClick();
        Activity language = AppHarness.follow(intro);
        ListView list = language.findViewById(R.id.content_listview);
        // getChildAt(position) treats the position as a child index, which holds only while the
        // list's first row is on screen; the position also serves as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        ((TitleBar) language.findViewById(R.id.titlebar)).getRightTv().performClick();
        AppHarness.settle();
        assertTrue(language.isFinishing());
        // The old Intro must be destroyed and a different IntroActivity resumed, which shows it
        // was recreated rather than updated in place.
        assertTrue("Intro recreated", intro.isDestroyed() && resumed instanceof IntroActivity && resumed != intro);
        return resumed;
    }

    private static List<String> texts(Activity activity) {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }
}
