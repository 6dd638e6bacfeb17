package com.valvanor.cloud.ui;

import static com.valvanor.cloud.ui.account.LoginTest.next;
import static com.valvanor.cloud.ui.account.LoginTest.openLogin;
import static com.valvanor.cloud.ui.account.LoginTest.submit;
import static com.valvanor.cloud.ui.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server address: typed in IPSetActivity (from Login's title bar), saved, and later requests go there. */
@RunWith(RobolectricTestRunner.class)
public class IPSetActivityTest {

    private CloudServer server;
    private CloudServer other;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        other = CloudServer.start();
        // Clears the saved token and stores consent, so the app starts signed out without the
        // consent dialog.
        Global.saveAccessToken("");
        PrefUtil.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() throws Exception {
        other.stop();
        AppHarness.stop(server);
    }

    @Test
    public void typedAddressIsSavedAndUsed() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.yg_toolsbar_right).performClick();
        Activity ipSet = AppHarness.follow(login);
        assertTrue(ipSet instanceof IPSetActivity);
        String address = other.baseUrl().replace("http://", "").replaceAll("/$", "");
        type(ipSet, R.id.username_et, address);
        ipSet.findViewById(R.id.submit_btn).performClick();
        AppHarness.settle();

        assertTrue(ipSet.isFinishing());
        // The saved value equals the full base URL, so the scheme and the slash are added back
        // when saving.
        assertEquals(other.baseUrl(), PrefUtil.getString("base_smarti_api", ""));
        // A null lastRequest shows that saving the address sent nothing to the other server.
        assertNull(other.lastRequest);
        login.findViewById(R.id.ivImageCode).performClick();
        AppHarness.settle();
        assertEquals("/api/code", other.lastRequest.path);
        submit(other, login, "zhangsan", "abc12345");
        assertEquals("zhangsan", other.tokens.get(Global.getAccessToken()));
        // The default server issued no token, so sign-in never reached it.
        assertTrue(server.tokens.isEmpty());
        assertEquals(MainActivity.class.getName(), next(login));
    }
}
