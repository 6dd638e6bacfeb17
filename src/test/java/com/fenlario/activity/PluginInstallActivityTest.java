package com.fenlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The office plugin page, from its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class PluginInstallActivityTest {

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
    public void installButtonOpensTheStorePageAndCloses() throws Exception {
        AppHarness.signIn(server, "zhangsan", "abc12345");
        // start returns only after the main looper has settled, so the texts below are read from
        // the finished layout.
        Activity plugin = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), PluginInstallActivity.class));

        assertEquals(List.of("返回", "推荐安装WPS查看该文档", "安装WPS APP后，即可阅读各种格式的文档，并提供符合原文排版的阅读体验", "安装"),
                AppHarness.texts(plugin.findViewById(android.R.id.content)));
        plugin.findViewById(R.id.wps_install_view).performClick();

        // The started activity is read from the shadow and not run, because an implicit store
        // intent belongs to another app.
        Intent store = shadowOf(plugin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=cn.wps.moffice_eng", store.getDataString());
        assertTrue(plugin.isFinishing());
    }
}
