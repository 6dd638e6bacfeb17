/*
 * Signs in through the Login screen, then clears the server's tokens so the next authenticated
 * request is rejected. The password-change screen's code request is that request; the app reacts
 * by starting DialogActivity from the application context. Confirming the dialog must sign out,
 * close open screens and start LoginActivity.
 */
package com.valvanor.cloud.ui.account;

import static com.valvanor.cloud.ui.account.LoginTest.next;
import static com.valvanor.cloud.ui.account.LoginTest.openLogin;
import static com.valvanor.cloud.ui.account.LoginTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;

/** Session expiry: a 401 "登录状态已过期" reply opens DialogActivity; confirming signs out and leads to Login. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // An empty token and a privacy agreement already given make the launch go to Login without
        // the consent dialog.
        Global.saveAccessToken("");
        PrefUtil.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void expiredSessionOpensDialogAndConfirmLeadsToLogin() throws Exception {
        Activity login = openLogin();
        submit(server, login, "zhangsan", "abc12345");
        assertEquals(MainActivity.class.getName(), next(login));
        Activity screen = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class)
                .putExtra("isForget", false));
        // With every issued token dropped, the server rejects the stored one on the next request.
        server.tokens.clear();
        screen.findViewById(R.id.validcode_btn).performClick();
        AppHarness.settle();

        // The dialog is started from the application context, so its intent is read from the
        // application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), opened.getComponent().getClassName());
        Activity dialog = AppHarness.start(opened);
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("登录状态已过期，请重新登录"));
        dialog.findViewById(R.id.da_confirm_btn).performClick();
        AppHarness.settle();

        assertFalse(PrefUtil.isLoggedIn());
        assertEquals("", Global.getAccessToken());
        // Screens opened before the expiry are finished, not left behind the login screen.
        assertTrue("open screens closed", screen.isFinishing());
        assertTrue(dialog.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(dialog));
    }
}
