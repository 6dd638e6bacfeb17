/*
 * Tests OfficeActivity's app center, its add-app screen and the company change, using a
 * CloudServer started for each test. setUp points the ec_base_url preference at that server plus
 * EC_PATH, so that the app center's requests reach it too; this has to happen before openOffice
 * builds the activity. openOffice signs in, builds the activity through an ActivityController kept
 * in a field, and settles. tearDown can then take that activity through the rest of its lifecycle
 * before the server stops. server.appCenter.appListRequests counts the grid's app-list fetches,
 * and the tests use it to tell whether the grid reloaded after a result or an event.
 */
package com.valvanor.cloud.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.appcenter.AppCenterFragmentTab;
import com.fenlario.common.utils.CacheUtil;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.AppCenterRoutes;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.company.CompanyChangeActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The office app center (OfficeActivity), its add-app screen and the company change, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfficeActivityTest {

    /**
     * Started in setUp and stopped in tearDown; the tests read its appCenter counter, files,
     * grants and account data.
     */
    private CloudServer server;
    /**
     * Null until openOffice runs, which is why tearDown checks it before driving the lifecycle.
     */
    private ActivityController<OfficeActivity> office;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // the app center's server is the stand-in, as base_smarti_api is
        PrefUtil.setString("ec_base_url", server.baseUrl() + AppCenterRoutes.EC_PATH);
    }

    @After
    public void tearDown() throws Exception {
        // the grid's fragment stays subscribed to EventBus until its screen is destroyed
        if (office != null) {
            // Pause, stop and destroy follow Android's order; destroying is what makes the grid's
            // fragment leave EventBus, so no later test receives its events.
            office.pause().stop().destroy();
        }
        AppHarness.stop(server);
    }

    private ActivityController<OfficeActivity> openOffice(String user, String password) throws Exception {
        AppHarness.signIn(server, user, password);
        // setup() takes the activity through create, start and resume. The settle afterwards lets
        // its first company and app-list requests finish.
        office = Robolectric.buildActivity(OfficeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficeActivity.class)).setup();
        AppHarness.settle();
        return office;
    }

    private static TextView title(Activity office) {
        return office.findViewById(R.id.apps_company_title_tv);
    }

    /** Taps the grid's last tile, the add tile, and opens the add-app screen it starts. */
    private static AppCenterFragmentTab openAddApps(Activity office, Intent[] started) throws Exception {
        GridView grid = office.findViewById(R.id.appcenter_dynamic_grid);
        // The add tile is the adapter's last position, count minus one.
        int last = grid.getAdapter().getCount() - 1;
        // getView with a null convertView builds that tile's view directly from the adapter, so
        // the click works even if the tile is not a laid-out child.
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        // The add screen is started for a result, so its intent is kept in started[0]; callers use
        // it later to hand the result back to the office.
        started[0] = shadowOf(office).getNextStartedActivityForResult().intent;
        return (AppCenterFragmentTab) AppHarness.start(started[0]);
    }

    private static List<String> rows(Activity tab) {
        // Flattens every text in the hot-app list, so several texts of one row appear one after
        // another.
        return AppHarness.texts(tab.findViewById(R.id.app_center_hot_app_listview));
    }

    @Test
    public void appCenterShowsTheUsersCompanyAndSplitsTheServersApps() throws Exception {
        Activity office = openOffice("zhangsan", "abc12345").get();

        assertEquals("示例科技有限公司", title(office).getText().toString());
        assertEquals(View.GONE, office.findViewById(R.id.frame_unreg_rl).getVisibility());
        // Exactly one app-list request after setup, which the reload tests count up from.
        assertEquals(1, server.appCenter.appListRequests);

        AppCenterFragmentTab tab = openAddApps(office, new Intent[1]);
        assertEquals(List.of("访客登记", "办公", "添加"), rows(tab));
        tab.findViewById(R.id.app_center_tab_market).performClick();
        AppHarness.settle();
        // The market tab lists two entries here, each ending in "下载", whereas the first tab's
        // single entry ends in "添加".
        assertEquals(List.of("移动考勤", "办公", "下载", "企业网盘", "工具", "下载"), rows(tab));
    }

    @Test
    public void marketDownloadFetchesThePackageOffersTheInstallAndTheGridReloads() throws Exception {
        Activity office = openOffice("zhangsan", "abc12345").get();
        Intent[] started = new Intent[1];
        AppCenterFragmentTab tab = openAddApps(office, started);
        tab.findViewById(R.id.app_center_tab_market).performClick();
        AppHarness.settle();
        ListView list = tab.findViewById(R.id.app_center_hot_app_listview);
        View row = list.getChildAt(0);
        TextView button = row.findViewById(R.id.tv_app_download);

        button.performClick();
        AppHarness.settle();

        File file = new File(CacheUtil.cacheDir, "attendance.apk");
        // The saved file in the cache directory must equal, byte for byte, what the server serves
        // at that path.
        assertArrayEquals(server.files.get("/ec/files/attendance.apk"), Files.readAllBytes(file.toPath()));
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.progressbar_app)).getProgress());
        // With the download complete, the row shows full progress, the size as downloaded over
        // total, and the button switches to "安装".
        assertEquals("0.04M/0.04M", ((TextView) row.findViewById(R.id.tv_app_size)).getText().toString());
        assertEquals("安装", button.getText().toString());

        tab.findViewById(R.id.app_center_back).performClick();
        assertTrue(tab.isFinishing());
        // Robolectric does not deliver results between activities on its own, so the add screen's
        // result code and intent are passed to the office by hand. That result is what makes the
        // grid fetch again, taking the count from 1 to 2.
        shadowOf(office).receiveResult(started[0], shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
        AppHarness.settle();
        assertEquals(2, server.appCenter.appListRequests);
    }

    @Test
    public void companyChangeListsTheServersCompaniesAndStoresTheChosenOne() throws Exception {
        openOffice("zhangsan", "abc12345");
        title(office.get()).performClick();
        // The company screen is started without a result, so it is read with
        // getNextStartedActivity rather than the for-result variant.
        Intent change = shadowOf(office.get()).getNextStartedActivity();
        assertEquals(CompanyChangeActivity.class.getName(), change.getComponent().getClassName());
        // Pauses and stops the office as if it had gone to the background, so it can be restarted
        // later and refresh its title.
        office.pause().stop();
        Activity companies = AppHarness.start(change);

        ListView list = companies.findViewById(R.id.content_listview);
        assertEquals(List.of("示例科技有限公司", "云帆数据有限公司", "东湖生物有限公司"), AppHarness.texts(list));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.icon)).isChecked());

        // Checks row 1, the second company, before the title bar's right button confirms the
        // choice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ((TitleBar) companies.findViewById(R.id.titlebar)).getRightTv().performClick();
        AppHarness.settle();

        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(companies.isFinishing());
        // The server records the grant under the token now stored as ec_token, so the change was
        // sent with the token the app holds.
        assertArrayEquals(new String[] {"1", "12"}, server.grants.get(PrefUtil.getString("ec_token", "")));
        // the grid was told to reload
        assertEquals(2, server.appCenter.appListRequests);
        // Bringing the office back through restart, start and resume makes it read the stored
        // company again for its title.
        office.restart().start().resume();
        AppHarness.settle();
        assertEquals("云帆数据有限公司", title(office.get()).getText().toString());

        // opened again, the stored company is the one chosen
        companies = AppHarness.start(change);
        list = companies.findViewById(R.id.content_listview);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.icon)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.icon)).isChecked());
    }

    @Test
    public void userWithoutCompanyKeepsTheOverlayAndFetchesNoApps() throws Exception {
        // lisi belongs to no company on the server, so the unregistered overlay stays visible.
        Activity office = openOffice("lisi", "lisi2024").get();

        assertEquals(View.VISIBLE, office.findViewById(R.id.frame_unreg_rl).getVisibility());
        assertEquals("公司", title(office).getText().toString());
        // No app-list request is made while there is no company.
        assertEquals(0, server.appCenter.appListRequests);
        office.findViewById(R.id.apps_start_now).performClick();
        assertEquals("请联系公司管理员,加入公司!", ShadowToast.getTextOfLatestToast());
        title(office).performClick();
        // With no company, tapping the title starts no activity.
        assertNull(shadowOf(office).getNextStartedActivity());
    }
}
