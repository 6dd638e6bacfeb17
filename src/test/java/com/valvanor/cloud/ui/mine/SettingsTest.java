/*
 * Drives the settings screen reached from the Me tab, end to end, against a local CloudServer that
 * is started before each test and stopped after it. The helpers chain together: meTab signs in and
 * taps the fourth tab, settings taps the settings row and follows the activity that tap started,
 * and click lets a second of main-looper time pass before each tap. The tests then check three
 * things: what PrefUtil and Global now store, what the server recorded, and which intents the taps
 * started. opened collects those intents one at a time, in the order they were started.
 */
package com.valvanor.cloud.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.service.DownLoadUpdateService;
import com.google.gson.JsonParser;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.push.PushTest;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.IntroActivity;
import com.valvanor.cloud.ui.LanguageActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.account.FindPwdActivity;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen from the Me tab: style switch, cache, its screens, push settings, cancellation, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh fake backend for each test. The tests read and change its state, files, tokens and
     * accounts directly.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Starts each test with a blank stored token. The logout and cancellation tests later
        // expect the token to be this same empty string again.
        Global.saveAccessToken("");
    }

    @After
    public void tearDown() throws Exception {
        // An @After method runs even when the test fails, so the server is always stopped.
        AppHarness.stop(server);
    }

    /** Signs in and opens the Me tab, the fourth of the main screen. */
    static Activity meTab(CloudServer server) throws Exception {
        // The other tests rely on this account showing phone 13800000001 and park 1.
        return meTab(AppHarness.signIn(server, "zhangsan", "abc12345"));
    }

    /** Opens the Me tab of the main screen sign-in led to. */
    static Activity meTab(Activity main) throws Exception {
        assertTrue(main instanceof MainActivity);
        // Index 3 assumes the tabs are the container's children, in screen order.
        ViewGroup tabs = main.findViewById(R.id.tabs_container);
        tabs.getChildAt(3).performClick();
        // Lets the tab switch finish before the caller looks up the Me screen's views.
        AppHarness.settle();
        return main;
    }

    /** The settings button of the Me screen shown in a host. */
    private static Activity settings(Activity host) throws Exception {
        // The row sits in whichever host shows the Me screen: MainActivity's tab, or the
        // standalone MeFragmentActivity in the style-switch test.
        click(host.findViewById(R.id.setting_lineary));
        Activity settings = AppHarness.follow(host);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** A tap a second after the last one: the screens ignore taps closer than that. */
    static void click(View view) throws Exception {
        // idleFor also runs any work that falls due within that second, so delayed work from the
        // previous step lands before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppHarness.settle();
    }

    /** Taps a button of the dialog on top. */
    static void confirm(int button) throws Exception {
        ((AlertDialog) AppHarness.shownDialog()).getButton(button).performClick();
        // Settling lets the button's result, such as a server call or a started screen, finish
        // before the next assertion.
        AppHarness.settle();
    }

    @Test
    public void styleSwitchMovesBetweenTheTwoMainScreens() throws Exception {
        // the one-page screen fills its header once it has a location fix
        AppHarness.setLocation(31.23, 121.47);
        // The style switch sets the flag and then finishes both the main screen and settings, so
        // only the one-page screen is left.
        Activity main = meTab(server);
        Activity settings = settings(main);
        click(settings.findViewById(R.id.change_new_old));
        assertTrue(PrefUtil.isNewVersion());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        // follow picks up the activity that the settings screen started.
        Activity first = AppHarness.follow(settings);
        assertTrue(first instanceof MainFirstActivity);

        // the one-page screen's avatar opens the Me screen on its own
        click(first.findViewById(R.id.cc_mine_icon));
        Activity me = AppHarness.follow(first);
        assertTrue(me instanceof MeFragmentActivity);
        // Here settings is opened from MeFragmentActivity. Switching back also finishes the
        // one-page screen (first) and starts MainActivity again.
        settings = settings(me);
        click(settings.findViewById(R.id.change_new_old));
        assertFalse(PrefUtil.isNewVersion());
        assertTrue(first.isFinishing());
        assertTrue(AppHarness.follow(settings) instanceof MainActivity);
    }

    @Test
    public void settingsClearTheCacheAndOpenTheirScreens() throws Exception {
        // Writing 3072 zero bytes gives 3072 / 1024 = 3, so the screen shows "3.00KB". After the
        // clear it shows "0KB" and the file is gone.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3072]);
        Activity settings = settings(meTab(server));
        TextView size = settings.findViewById(R.id.cache_size_tv);
        assertEquals("3.00KB", size.getText().toString());
        click(settings.findViewById(R.id.setting_clear_cache));
        // The clear happens only after the confirm dialog's positive button is pressed.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());

        // Each opened call takes the next started intent, so each row is checked only against the
        // intent its own tap started.
        assertEquals(FindPwdActivity.class.getName(), opened(settings, R.id.setting_change_psw).getComponent().getClassName());
        assertEquals(LanguageActivity.class.getName(), opened(settings, R.id.setting_language_cc).getComponent().getClassName());
        Intent push = opened(settings, R.id.setting_push_message);
        assertEquals(MessageControl.class.getName(), push.getComponent().getClassName());
        // The push row passes its type as the string "1", not as an int.
        assertEquals("1", push.getStringExtra("type"));
        assertEquals(AboutCcActivity.class.getName(), opened(settings, R.id.setting_about_cc_ll).getComponent().getClassName());
        assertEquals(AccountCancellationActivity.class.getName(),
                opened(settings, R.id.setting_account_cancellation).getComponent().getClassName());
        // the agreements are the current park's
        Intent terms = opened(settings, R.id.userterm_tv);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        // The agreement URLs are built from the server's base URL with parkId=1, zhangsan's
        // current park.
        assertEquals(server.baseUrl() + "front/app/AppUserDeal.html?parkId=1", terms.getStringExtra("url_url"));
        assertEquals(server.baseUrl() + "front/app/AppPrivacy.html?parkId=1", opened(settings, R.id.privacy_tv).getStringExtra("url_url"));
    }

    @Test
    public void aboutShowsTheVersionAndDownloadsANewerOne() throws Exception {
        Activity settings = settings(meTab(server));
        Activity about = about(settings);
        assertEquals("App v1.0", text(about, R.id.app_version_tv));
        assertEquals(server.baseUrl() + "front/app/AppUserDeal.html?parkId=1",
                opened(about, R.id.smarti_function_wrapper).getStringExtra("url_url"));
        // With no newer version on the server, the label, the toast on tap and the absence of a
        // dialog all show the up-to-date case.
        assertEquals("已是最新版本", text(about, R.id.smarti_update_tv));
        click(about.findViewById(R.id.smarti_update_wrapper));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.shownDialog());

        // Adds a newer Android release to the server's list while the app runs. The about screen
        // is then reopened so its version check runs again.
        server.state.getAsJsonArray("appVersions").add(JsonParser.parseString("{\"appId\": \"com.valvanor.cloud\", \"type\": \"Android\","
                + " \"version\": \"2\", \"code\": \"2.0\", \"description\": \"修复已知问题\", \"forceUpdate\": \"0\", \"file\": \"cloud-2.0.apk\"}"));
        // Write permission is granted up front. The test then expects the confirm to start the
        // download service directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about = about(settings);
        assertEquals("发现新版本", text(about, R.id.smarti_update_tv));
        click(about.findViewById(R.id.smarti_update_wrapper));
        // The dialog's texts in order: the title, the description from the added server entry,
        // then the two buttons.
        assertEquals(Arrays.asList("版本更新", "修复已知问题", "下次再说", "更新"), AppHarness.texts(AppHarness.shownDialog().getWindow().getDecorView()));
        confirm(DialogInterface.BUTTON_POSITIVE);
        // the services started so far: the push SDK's at sign-in, then the download
        Intent download;
        // Started services form a queue. The loop skips the push SDK's service from sign-in until
        // it reaches the download service, or ends on null, which then fails assertNotNull.
        do {
            download = shadowOf(about).getNextStartedService();
        } while (download != null && !DownLoadUpdateService.class.getName().equals(download.getComponent().getClassName()));
        assertNotNull(download);

        // The test runs the captured intent on the service itself, calling startCommand with flags
        // 0 and startId 1.
        Robolectric.buildService(DownLoadUpdateService.class, download).create().startCommand(0, 1);
        AppHarness.settle();
        File apk = new File(CacheUtil.cacheDir, "cloud-2.0.apk");
        // The saved apk must match the bytes the server serves at that path. Its file name comes
        // from the added version entry.
        assertArrayEquals(server.files.get("/download/cloud-2.0.apk"), Files.readAllBytes(apk.toPath()));
        // Once the download ends, the install is started as a VIEW of the apk type through the
        // app's file provider authority.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valvanor.cloud.fileProvider", install.getData().getAuthority());
    }

    /** The about screen from settings, once its version check has answered. */
    private static Activity about(Activity settings) throws Exception {
        // Reopening the screen each time starts a new version check against the server's current
        // list.
        click(settings.findViewById(R.id.setting_about_cc_ll));
        Activity about = AppHarness.follow(settings);
        assertTrue(about instanceof AboutCcActivity);
        return about;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pushSwitchesAreTheServersAndAFlipIsSaved() throws Exception {
        Activity settings = settings(meTab(server));
        click(settings.findViewById(R.id.setting_push_message));
        Activity control = AppHarness.follow(settings);
        ListView list = control.findViewById(R.id.cc_common_list);
        // One row per push kind the server returns. All three rows fit on screen, so the child
        // count equals the row count.
        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("园区通知", "园区发布的通知和公告"), AppHarness.texts(list.getChildAt(0)));
        // The server's starting states: the first two kinds on, the third off.
        assertEquals(Arrays.asList(true, true, false), switches(list));

        // Flipping the third switch saves it on the server. The check uses the entry stored under
        // "zhangsan/1", that is user/park, at index 2.
        list.getChildAt(2).findViewById(R.id.switch_park_notice).performClick();
        AppHarness.settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(true, true, true), switches(list));
        assertTrue(server.mine.pushSettings.get("zhangsan/1").getAsJsonArray("pushSettingDetailList")
                .get(2).getAsJsonObject().get("noticeStatus").getAsBoolean());

        // with 园区通知 off a park notice is kept for the message centre but not pushed; an activity still is
        list.getChildAt(0).findViewById(R.id.switch_park_notice).performClick();
        AppHarness.settle();
        // push returns null when nothing is delivered to the device. The notice is still appended
        // to the server's messages.
        assertNull(server.messages.push("zhangsan", PushTest.notice("GG", "消防演练通知", null)));
        assertEquals("消防演练通知", server.state.getAsJsonArray("messages").get(server.state.getAsJsonArray("messages").size() - 1)
                .getAsJsonObject().get("noticeTitle").getAsString());
        // A notice of type Activity is still delivered while the park-notice switch is off.
        assertNotNull(server.messages.push("zhangsan", PushTest.notice("Activity", "读书会报名开始", null)));
    }

    @Test
    public void accountIsCancelledWithTheSmsCode() throws Exception {
        Activity main = meTab(server);
        Activity cancel = cancellation(settings(main));
        // A wrong code is refused with a toast. The account remains and the session stays signed
        // in.
        enterCode(cancel, "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.findUser("zhangsan"));
        assertTrue(PrefUtil.isLoggedIn());

        // null makes enterCode use the code the server recorded for the phone.
        enterCode(cancel, null);
        assertNull(server.findUser("zhangsan"));
        // Cancellation removes the account and every server token, blanks the local token, signs
        // out, finishes the main screen and starts IntroActivity.
        assertTrue(server.tokens.isEmpty());
        assertEquals("", Global.getAccessToken());
        assertFalse(PrefUtil.isLoggedIn());
        assertTrue(main.isFinishing());
        assertTrue(AppHarness.follow(cancel) instanceof IntroActivity);
    }

    @Test
    public void logoutClearsTheSessionAndClosesEveryScreen() throws Exception {
        Activity main = meTab(server);
        Activity settings = settings(main);
        // Logout goes through a confirm dialog. It then clears the same session state as
        // cancellation and leaves IntroActivity as the only new screen.
        click(settings.findViewById(R.id.cc_loginout_btn));
        confirm(DialogInterface.BUTTON_POSITIVE);

        assertEquals("", Global.getAccessToken());
        assertFalse(PrefUtil.isLoggedIn());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(AppHarness.follow(settings) instanceof IntroActivity);
    }

    /** The cancellation screen from settings, with the user's phone shown. */
    private static Activity cancellation(Activity settings) throws Exception {
        click(settings.findViewById(R.id.setting_account_cancellation));
        Activity cancel = AppHarness.follow(settings);
        // The phone shown must be zhangsan's, because enterCode looks up the server's code by this
        // same number.
        assertEquals("13800000001", ((TextView) cancel.findViewById(R.id.tv_mobile)).getText().toString());
        return cancel;
    }

    /** Asks for the code (the one the server sent when code is null), enters it and confirms. */
    private void enterCode(Activity cancel, String code) throws Exception {
        // The code is requested first, so the server has one stored for the phone before the
        // lookup below.
        click(cancel.findViewById(R.id.validcode_btn));
        if (code == null) {
            code = server.account.smsCodes.get("13800000001");
        }
        ((TextView) cancel.findViewById(R.id.validcode_et)).setText(code);
        click(cancel.findViewById(R.id.submit_btn));
        // Submitting raises a confirm dialog, and the cancellation request goes out only after its
        // positive button.
        confirm(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a row and returns the intent it started. */
    private static Intent opened(Activity screen, int row) throws Exception {
        click(screen.findViewById(row));
        // getNextStartedActivity removes the intent from the queue and returns null if none was
        // started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Reads the switch of every shown row, in list order.
     */
    private static List<Boolean> switches(ListView list) {
        List<Boolean> states = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(((CheckBox) list.getChildAt(i).findViewById(R.id.switch_park_notice)).isChecked());
        }
        return states;
    }
}
