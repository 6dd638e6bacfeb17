/*
 * Checks that each of Intro's three buttons opens its screen. opened launches the app afresh with
 * consent stored, expects Intro on top, taps the given view, follows to the activity that comes
 * up, checks its window is shown and returns its class. Each of the three calls starts from a new
 * launch, so one tap never runs on the screen left by another.
 */
package com.valvanor.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.account.LoginActivity;
import com.valvanor.cloud.ui.account.RegisterActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intro, reached from the launcher when signed out: Login, Register and Language open their screens. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        PrefUtil.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void buttonsOpenLoginRegisterAndLanguage() throws Exception {
        assertEquals(LoginActivity.class, opened(R.id.cc_intro_login_tv));
        assertEquals(RegisterActivity.class, opened(R.id.cc_intro_register_tv));
        assertEquals(LanguageActivity.class, opened(R.id.change_language));
    }

    /** Starts the app, taps a view of Intro and returns the screen that comes up. */
    private Class<?> opened(int id) throws Exception {
        Activity intro = AppHarness.follow(AppHarness.launch());
        assertTrue(intro instanceof IntroActivity);
        intro.findViewById(id).performClick();
        Activity next = AppHarness.follow(intro);
        assertTrue(next.getWindow().getDecorView().isShown());
        return next.getClass();
    }
}
