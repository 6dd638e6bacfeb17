/*
 * Covers both modes of FindPwdActivity: isForget from the Login link, and isForget false when
 * signed in. setPassword requests an SMS code, reads the code the server stored for phone
 * 13800000001 and submits it with a new password. Success is proven by signing in again with that
 * password. The rule test shows that a password breaking the format rule is refused by a toast on
 * screen.
 */
package com.valvanor.cloud.ui.account;

import static com.valvanor.cloud.ui.account.LoginTest.next;
import static com.valvanor.cloud.ui.account.LoginTest.openLogin;
import static com.valvanor.cloud.ui.account.LoginTest.submit;
import static com.valvanor.cloud.ui.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password (from Login) and password change (signed in): the new password signs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Starting signed out with the privacy agreement given lets openLogin reach the login
        // screen directly.
        Global.saveAccessToken("");
        PrefUtil.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void forgottenPasswordIsResetFromLogin() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.to_forgetpwd_tv).performClick();
        Activity find = AppHarness.follow(login);
        assertTrue(AppHarness.texts(find.getWindow().getDecorView()).contains("忘记密码"));
        // The forgotten-password screen takes the phone number, which the server maps to zhangsan.
        type(find, R.id.username_et, "13800000001");
        setPassword(find, "newpass99");

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        // The server stores the password in the user record, so the new value is read back
        // directly.
        assertEquals("newpass99", server.findUser("zhangsan").get("password").getAsString());
        submit(server, login, "zhangsan", "newpass99");
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void signedInUserChangesPassword() throws Exception {
        Activity login = openLogin();
        submit(server, login, "zhangsan", "abc12345");
        assertEquals(MainActivity.class.getName(), next(login));
        Activity change = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class)
                .putExtra("isForget", false));
        assertTrue(AppHarness.texts(change.getWindow().getDecorView()).contains("修改密码"));
        // In change mode the phone field is disabled, since the signed-in account is fixed.
        assertFalse("phone locked", change.findViewById(R.id.username_et).isEnabled());
        setPassword(change, "changed77");

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The change request is sent as PUT.
        assertEquals("PUT", server.lastRequest.method);
        // Signing out before reopening Login, so the new password is checked by a fresh sign-in.
        CCApplicationDelegate.getInstance().loginOut(null);
        login = openLogin();
        submit(server, login, "zhangsan", "changed77");
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void passwordBreakingTheRuleIsRefusedOnScreen() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.to_forgetpwd_tv).performClick();
        Activity find = AppHarness.follow(login);
        type(find, R.id.username_et, "13800000001");
        // In order: letters only, digits only, 4 characters, and 21 characters; each breaks the 5
        // to 20 rule or the mixed rule.
        for (String bad : new String[] {"abcdefg", "1234567", "a1b2", "abc123456789012345678"}) {
            type(find, R.id.password_et, bad);
            type(find, R.id.validcode_et, "123456");
            find.findViewById(R.id.submit_btn).performClick();
            AppHarness.settle();
            assertEquals(bad, "密码为5-20位，不能是纯数字或纯字母", ShadowToast.getTextOfLatestToast());
        }
        // The server's last recorded request must be on /api/code, not a password submit.
        assertEquals("/api/code", server.lastRequest.path);
    }

    /** Requests the SMS code, enters what the server sent and the new password, submits. */
    private void setPassword(Activity screen, String password) throws Exception {
        screen.findViewById(R.id.validcode_btn).performClick();
        AppHarness.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is read from the server's smsCodes for the fixed phone number, so both flows
        // depend on zhangsan having 13800000001.
        type(screen, R.id.validcode_et, server.account.smsCodes.get("13800000001"));
        type(screen, R.id.password_et, password);
        screen.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();
    }
}
