/*
 * Tests the Me tab's profile, personal space, WeChat binding and phone change against a
 * CloudServer started for each test. WxAuthApi.baseUrl is static, so setUp saves its value, points
 * it at the server, and tearDown puts the saved value back. The tests reach the Me tab through
 * SettingsTest.meTab, tap with SettingsTest.click, and use LoginTest for sign-in and typing.
 * Robolectric does not pass activity results back by itself, so input and the phone test hand each
 * finished screen's result to the screen that started it, in the order they close.
 */
package com.valvanor.cloud.ui.mine;

import static com.valvanor.cloud.ui.mine.SettingsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlario.Global;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.WxAuthApi;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.account.AccountTipsActivity;
import com.valvanor.cloud.ui.account.ChangePhoneActivity;
import com.valvanor.cloud.ui.account.LoginTest;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.wxapi.WXEntryActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The Me tab's profile and personal space: names and gender, WeChat binding, the phone change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private CloudServer server;
    /**
     * Holds WxAuthApi.baseUrl as it was before setUp changed it; without it, tests that run later
     * would keep calling a stopped server.
     */
    private String wxBase;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        Global.saveAccessToken("");
        wxBase = WxAuthApi.baseUrl;
        // WeChat grant exchanges now go to the test server, which can answer the codes issued by
        // server.account.wxAuthCode.
        WxAuthApi.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        WxAuthApi.baseUrl = wxBase;
        AppHarness.stop(server);
    }

    @Test
    public void namesAndGenderAreSavedAndShown() throws Exception {
        Activity smarti = profile(SettingsTest.meTab(server));
        assertEquals("张三", text(smarti, R.id.smarti_username));
        assertEquals("张三", text(smarti, R.id.smarti_nickname));
        assertEquals("男", text(smarti, R.id.smarti_gender));
        // The phone view holds the signed-in user's number before any change.
        assertEquals("13800000001", text(smarti, R.id.phone_verify));

        input(smarti, R.id.smarti_username_wrapper, "张小三");
        input(smarti, R.id.smarti_nickname_wrapper, "小张");
        click(smarti.findViewById(R.id.smarti_gender_wrapper));
        AlertDialog gender = (AlertDialog) AppHarness.shownDialog();
        // Picks list row 1 of the gender dialog. The screen then shows "女" and the server receives
        // sex "1".
        gender.getListView().performItemClick(gender.getListView().getChildAt(1), 1, 1);
        AppHarness.settle();

        assertEquals("张小三", text(smarti, R.id.smarti_username));
        assertEquals("小张", text(smarti, R.id.smarti_nickname));
        assertEquals("女", text(smarti, R.id.smarti_gender));
        assertEquals("张小三", server.findUser("zhangsan").get("realName").getAsString());
        assertEquals("小张", server.findUser("zhangsan").get("nickName").getAsString());
        // Checks the server's user record as well as the screen, so the names and gender were
        // saved and not only displayed.
        assertEquals("1", server.findUser("zhangsan").get("sex").getAsString());
    }

    @Test
    public void weChatIsUnboundAndBoundAgain() throws Exception {
        // Marks the privacy terms as agreed, so that the login screen lets the sign-in through.
        PrefUtil.setPrivacyAgreed(true);
        Activity login = LoginTest.openLogin();
        LoginTest.submit(server, login, "zhangsan", "abc12345");
        Activity main = AppHarness.follow(login);
        // the system destroys the finished sign-in screen, which then stops listening for WeChat's answer
        EventBus.getDefault().unregister(login);
        Activity smarti = profile(SettingsTest.meTab(main));
        assertEquals("已绑定", text(smarti, R.id.bind_name));

        weChatRow(smarti, "您确定解绑微信吗?");
        assertEquals("未绑定", text(smarti, R.id.bind_name));
        // The failure message includes the whole server state, to show where the binding went.
        assertFalse(server.state.toString(), server.state.getAsJsonArray("wxAccounts").get(0).getAsJsonObject().has("userName"));

        weChatRow(smarti, "您确定绑定微信吗?");
        assertEquals("已绑定", text(smarti, R.id.bind_name));
        assertEquals("zhangsan", server.state.getAsJsonArray("wxAccounts").get(0).getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void personalSpaceShowsTheServersUser() throws Exception {
        Activity main = SettingsTest.meTab(server);
        // The nickname is changed on the server after the Me tab has loaded, so seeing "小张" in the
        // space proves it was fetched when the space opened.
        server.findUser("zhangsan").addProperty("nickName", "小张");
        click(main.findViewById(R.id.cc_mine_top_frame));
        Activity space = AppHarness.follow(main);
        assertTrue(space instanceof PersonalInfoActivity);
        assertEquals("小张", text(space, R.id.name));

        click(space.findViewById(R.id.edit_my_profile));
        assertTrue(AppHarness.follow(space) instanceof MySmartiActivity);

        // a scanned friend's space: the server answers only for the signed-in user, so not with that
        ToActivity.openPersonalInfo(main, "102", false);
        // The server returns no user for id "102", so the name view stays empty.
        assertEquals("", text(AppHarness.follow(main), R.id.name));
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        Activity smarti = profile(SettingsTest.meTab(server));
        click(smarti.findViewById(R.id.phone_verify_wrapper));
        Intent toTips = shadowOf(smarti).getNextStartedActivity();
        Activity tips = AppHarness.start(toTips);
        assertTrue(tips instanceof AccountTipsActivity);
        assertEquals("您的手机号: 13800000001", text(tips, R.id.cc_u_account_tv));
        click(tips.findViewById(R.id.cc_u_submit_tv));
        Intent toChange = shadowOf(tips).getNextStartedActivity();
        Activity change = AppHarness.start(toChange);
        assertTrue(change instanceof ChangePhoneActivity);

        // a registered number is refused at the code
        LoginTest.type(change, R.id.username_et, "13800000002");
        // Requesting a code for a number that is already registered is refused with a toast,
        // before any code is sent.
        click(change.findViewById(R.id.validcode_btn));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        LoginTest.type(change, R.id.username_et, "13900000009");
        click(change.findViewById(R.id.validcode_btn));
        LoginTest.type(change, R.id.validcode_et, "000000");
        click(change.findViewById(R.id.submit_btn));
        // A code other than the one the server sent is refused, and the change screen stays open
        // for another try.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // server.account.smsCodes maps each number to the code sent to it, so the test types the
        // code the server actually issued.
        LoginTest.type(change, R.id.validcode_et, server.account.smsCodes.get("13900000009"));
        click(change.findViewById(R.id.submit_btn));
        assertEquals("13900000009", server.findUser("zhangsan").get("phonenumber").getAsString());
        assertTrue(change.isFinishing());
        // Results go back in the order the screens close: first the change screen's result to
        // tips, which then finishes, then the tips result to the profile, which shows the new
        // number.
        shadowOf(tips).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(tips.isFinishing());
        shadowOf(smarti).receiveResult(toTips, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        assertEquals("13900000009", text(smarti, R.id.phone_verify));
        // the cached profile has the new number: account cancellation shows it
        assertEquals("13900000009", text(AppHarness.start(new Intent(smarti, AccountCancellationActivity.class)), R.id.tv_mobile));
    }

    /** The Me tab's profile cell. */
    private static Activity profile(Activity main) throws Exception {
        // Scans only the grid's laid-out children for the cell whose texts include "个人资料". If none
        // matches, it fails and lists every text in the grid.
        GridView menu = main.findViewById(R.id.cc_mine_app_grid);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppHarness.texts(menu.getChildAt(i)).contains("个人资料")) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                Activity smarti = AppHarness.follow(main);
                assertTrue(smarti instanceof MySmartiActivity);
                return smarti;
            }
        }
        throw new AssertionError("no profile cell among " + AppHarness.texts(menu));
    }

    /** Opens a name's input screen from its row, enters the text and hands the result back. */
    private static void input(Activity smarti, int row, String value) throws Exception {
        // Each name row starts its input screen as a plain started activity, whose intent is then
        // used for the returned result.
        click(smarti.findViewById(row));
        Intent toInput = shadowOf(smarti).getNextStartedActivity();
        Activity input = AppHarness.start(toInput);
        LoginTest.type(input, R.id.username_et, value);
        click(input.findViewById(R.id.yg_toolsbar_right));
        // The toast and the finishing screen together show that the server accepted the new value
        // before the result is handed back.
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        shadowOf(smarti).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /**
     * Taps the WeChat row and confirms the dialog's question; the app asks WeChat for a grant (no
     * WeChat is installed here, so the test gives WeChat's answer: its callback screen with the grant).
     */
    private void weChatRow(Activity smarti, String question) throws Exception {
        click(smarti.findViewById(R.id.smarti_bind_wrapper));
        Dialog dialog = AppHarness.shownDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        click(dialog.findViewById(R.id.dialog_btn_sure));
        // Builds the answer WeChat would deliver: a code issued by the server for the user's
        // WeChat id, plus the state string the app sent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.account.wxAuthCode("uWx0zhangsan");
        resp.state = "wechat_login";
        // Starting WeChat's callback screen with that answer carries the grant to the app, which
        // then binds or unbinds on the server.
        AppHarness.start(WXEntryActivityTest.fromWeChat(resp));
        AppHarness.settle();
    }

    /**
     * Reads a TextView's text as a String; it throws if no view with this id exists on the
     * activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
