/*
 * Walks the registration form end to end against a CloudServer started for each test, reusing
 * LoginTest's type and next helpers. It picks the second park from the list dialog, requests an
 * SMS code and reads it back from the server, fills in name and password, and submits. It then
 * checks three things: the server stored the chosen park id, the app moved to Login with the phone
 * number prefilled, and signing in from there ends on MainActivity with that park as current.
 */
package com.valvanor.cloud.ui.account;

import static com.valvanor.cloud.ui.account.LoginTest.next;
import static com.valvanor.cloud.ui.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from Intro: park, SMS code, name and password; the new user then signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Starts signed out, as LoginTest does, so the run begins at Intro.
        Global.saveAccessToken("");
        PrefUtil.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void newUserRegistersAndSignsIn() throws Exception {
        Activity intro = AppHarness.follow(AppHarness.launch());
        intro.findViewById(R.id.cc_intro_register_tv).performClick();
        Activity register = AppHarness.follow(intro);
        register.findViewById(R.id.park_tv).performClick();
        AppHarness.settle();
        // The park tap opens a list dialog; settle runs first so that the dialog and its rows
        // exist.
        ListView parks = ((AlertDialog) AppHarness.shownDialog()).getListView();
        // Position 1 is the second park; the field must then show its name, and the server later
        // stores id "2" for it.
        parks.performItemClick(parks.getChildAt(1), 1, 1);
        assertEquals("东湖园区", ((TextView) register.findViewById(R.id.park_tv)).getText().toString());

        type(register, R.id.username_et, "13900000009");
        register.findViewById(R.id.validcode_btn).performClick();
        AppHarness.settle();
        // The code is requested for the number typed above and read from the server's record of
        // SMS codes for that number.
        type(register, R.id.validcode_et, server.account.smsCodes.get("13900000009"));
        type(register, R.id.name_et, "王五");
        type(register, R.id.password_et, "wangwu88");
        register.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.findUser("13900000009").get("parkId").getAsString());
        // After success the register screen opens Login, whose username field must already hold
        // the new phone number.
        Activity login = AppHarness.follow(register);
        assertTrue(login instanceof LoginActivity);
        assertEquals("13900000009", ((TextView) login.findViewById(R.id.username_et)).getText().toString());
        // Only the captcha is typed here, yet the sign-in must succeed, so Login arrives with the
        // rest of the form filled.
        type(login, R.id.code_et, server.account.captchas.values().iterator().next());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();

        // The token maps to the phone number, which is the new account's user name on the server.
        assertEquals("13900000009", server.tokens.get(Global.getAccessToken()));
        assertEquals("东湖园区", PrefUtil.getCurrentPark().name);
        assertEquals(MainActivity.class.getName(), next(login));
    }
}
