/*
 * Drives the sign-in screens through Robolectric against a CloudServer started for each test.
 * setUp clears the stored access token and sets the privacy flag, and openLogin then asserts that
 * a fresh launch reaches Intro. The static helpers openLogin, submit, type and next are shared
 * with RegisterTest. submit reads the captcha the server issued, so the form passes the code
 * check, and next returns the class name of the screen a login started. Success is checked by
 * mapping the saved token back to a user through server.tokens, and failure by the latest toast,
 * an empty token table and no started screen.
 */
package com.valvanor.cloud.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.IntroActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.park.SetDefaultParkActivityNew;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Password and SMS-code sign-in from Intro, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started anew in setUp and stopped in tearDown; the assertions read its account, tokens and
     * lastRequest fields.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Global is static, so an empty token keeps a sign-in from an earlier test from carrying
        // over; later assertions read Global.getAccessToken to learn who signed in.
        Global.saveAccessToken("");
        PrefUtil.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    /** Opens Login from the launcher's Intro. */
    public static Activity openLogin() throws Exception {
        // The launcher's first screen must be Intro; the Login tap below only makes sense there.
        Activity intro = AppHarness.follow(AppHarness.launch());
        assertTrue(intro instanceof IntroActivity);
        intro.findViewById(R.id.cc_intro_login_tv).performClick();
        return AppHarness.follow(intro);
    }

    /** Fills Login's form, with the captcha text the server drew, and submits it. */
    public static void submit(CloudServer server, Activity login, String user, String password) throws Exception {
        // Exactly one captcha must be outstanding, so the single value taken below is the one the
        // form is checked against; with two, the pick would be ambiguous.
        assertEquals(1, server.account.captchas.size());
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        type(login, R.id.code_et, server.account.captchas.values().iterator().next());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The agreement box is ticked before the tap; settle then lets the request and the
        // handling of its reply finish before callers assert.
        login.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one started intent; null when nothing was started, which lets a
        // failed login assert that it navigated nowhere.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void passwordLoginOpensTheMainScreenTheSettingNames() throws Exception {
        // The same login runs under both values of the new-version flag: false expects
        // MainActivity, true expects MainFirstActivity.
        for (boolean newVersion : new boolean[] {false, true}) {
            PrefUtil.setNewVersion(newVersion);
            Activity login = openLogin();
            submit(server, login, "zhangsan", "abc12345");

            // The token the app stored must be one the server issued for this user.
            assertEquals("zhangsan", server.tokens.get(Global.getAccessToken()));
            assertTrue(PrefUtil.isLoggedIn());
            // The file server setting is the server's base url plus files/.
            assertEquals(server.baseUrl() + "files/", PrefUtil.getString("base_file_server", ""));
            assertEquals("张三", PrefUtil.getSmartiInfo().user.nickName);
            assertEquals("示例园区", PrefUtil.getCurrentPark().name);
            assertEquals((newVersion ? MainFirstActivity.class : MainActivity.class).getName(), next(login));
            assertTrue(login.isFinishing());
            // Signs out before the loop's second pass opens Login again.
            CCApplicationDelegate.getInstance().loginOut(null);
        }
    }

    @Test
    public void userWithoutParkIsSentToParkBinding() throws Exception {
        Activity login = openLogin();
        // This account has no park, so the app must route to park binding instead of the main
        // screen.
        submit(server, login, "13800000002", "lisi2024");

        assertEquals("lisi", server.tokens.get(Global.getAccessToken()));
        assertEquals(SetDefaultParkActivityNew.class.getName(), next(login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = openLogin();
        submit(server, login, "zhangsan", "wrong123");

        // The toast carries the server's message; no token was issued, the logged-in flag stays
        // false and no screen was started.
        assertEquals("用户不存在/密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.tokens.isEmpty());
        assertFalse(PrefUtil.isLoggedIn());
        assertNull(next(login));
    }

    @Test
    public void emptyFieldShowsItsOwnMessageAndSendsNothing() throws Exception {
        Activity login = openLogin();
        type(login, R.id.username_et, "zhangsan");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The password field is left empty.
        login.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The last request is still the /api/code call made when Login opened (the captcha submit
        // relies on), so the empty password stopped the submit before any login call.
        assertEquals("/api/code", server.lastRequest.path);
    }

    @Test
    public void smsCodeLoginWithCountdown() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.to_vertifycode_login).performClick();
        // Moves from Login to the SMS-code screen it opened.
        Activity byCode = AppHarness.follow(login);
        assertTrue(byCode instanceof LoginByCodeActivity);
        type(byCode, R.id.username_et, "13800000001");
        TextView button = byCode.findViewById(R.id.validcode_btn);
        button.performClick();
        AppHarness.settle();

        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        // Reads the countdown from the button's text; after three more settles it must be lower,
        // which shows that the timer ticks and the button is not only disabled.
        int first = seconds(button);
        AppHarness.settle();
        AppHarness.settle();
        AppHarness.settle();
        assertTrue(button.getText() + " after " + first, seconds(button) < first);

        // The SMS code is the one the server recorded for this phone number.
        type(byCode, R.id.validcode_et, server.account.smsCodes.get("13800000001"));
        ((CheckBox) byCode.findViewById(R.id.checkbox)).setChecked(true);
        byCode.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();

        assertEquals("zhangsan", server.tokens.get(Global.getAccessToken()));
        // A successful code login must start MainActivity.
        assertEquals(MainActivity.class.getName(), next(byCode));
    }

    private static int seconds(TextView button) {
        // The whole text must match the resend label followed by a number in brackets; for
        // example, a label ending in (59) gives 59. Any other text fails the assertion with that
        // text as the message.
        Matcher m = Pattern.compile("重新获取\\((\\d+)\\)").matcher(button.getText());
        assertTrue(button.getText().toString(), m.matches());
        return Integer.parseInt(m.group(1));
    }
}
