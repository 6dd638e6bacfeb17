// Opens the app's screens with the extras each one reads.
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.BannerDetailsActivity;
import com.valvanor.cloud.ui.IntroActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.account.FindPwdActivity;
import com.valvanor.cloud.ui.account.LoginActivity;
import com.valvanor.cloud.ui.account.RegisterActivity;
import com.valvanor.cloud.ui.image.BigImageActivity;
import com.valvanor.cloud.ui.image.ImageMutiPickActivity;
import com.valvanor.cloud.ui.message.CommonMsgActivity;
import com.valvanor.cloud.ui.mine.AboutCcActivity;
import com.valvanor.cloud.ui.mine.AllServiceFragmentActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.mine.MessageControl;
import com.valvanor.cloud.ui.mine.MySmartiActivity;
import com.valvanor.cloud.ui.mine.PersonalInfoActivity;
import com.valvanor.cloud.ui.park.LocationActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.ui.score.ScoreActivity;
import com.valvanor.cloud.uinew.MainFirstActivity;

public class ToActivity {

    // Account

    public static void openLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void openRegister(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    /** isForget: true for a forgotten password (signed out), false to change it (signed in). */
    public static void openFindPassword(Activity activity, boolean isForget) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        intent.putExtra("isForget", isForget);
        activity.startActivity(intent);
    }

    public static void openIntro(Activity activity) {
        activity.startActivity(new Intent(activity, IntroActivity.class));
    }

    // Home

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void startMainFirstActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainFirstActivity.class));
    }

    /**
     * Leaves a screen upwards without calling its finish() (hosts override finish() to come here):
     * signed in, back to the home screen (CLEAR_TOP closes the screens above it); signed out, the
     * app goes to the background.
     */
    public static void navigateUp(Activity activity) {
        if (!PrefUtil.isLoggedIn()) {
            activity.moveTaskToBack(true);
            return;
        }
        Intent intent = new Intent(activity, PrefUtil.isNewVersion() ? MainFirstActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    // Web pages

    public static void openWebPage(Context context, String title, String url) {
        openWebPage(context, title, url, false);
    }

    /** naviUp: closing the page goes up to the home screen. */
    public static void openWebPage(Context context, String title, String url, boolean naviUp) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", title);
        intent.putExtra("url_url", url);
        intent.putExtra("navi_up", naviUp);
        start(context, intent);
    }

    /** A page for the current park: its id goes along as the query's parkId. */
    public static void openWebWithParkId(Context context, String title, String url) {
        openWebPage(context, title, url + (url.contains("?") ? "&" : "?") + "parkId=" + PrefUtil.getCurrentPark().id);
    }

    /** The feedback page of the server. */
    public static void openFeedback(Context context) {
        openWebPage(context, "意见反馈", CCPlusAPI.smartiApiBase + CCPlusAPI.FEEDBACK);
    }

    /** Daily check-in: the points screen with the ways to earn points. */
    public static void openSignIn(Context context) {
        start(context, new Intent(context, ScoreActivity.class));
    }

    /**
     * A service of a grid or list, refused when the user's permission groups lack its permission:
     * a native screen by class name, the message centre or all services for their ccplus:// links,
     * else its page (a relative path on the service server).
     */
    public static void openService(Context context, ServiceDataNew.DataData data) {
        if (data == null) {
            return;
        }
        if (!UserPermissionGroupUtils.getInstance().hasPermission(data.permission)) {
            ToastUtil.showShort("您没有使用该服务的权限");
            return;
        }
        if (!TextUtils.isEmpty(data.className) && !data.isWeb) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), data.className);
            intent.putExtra("serializable_name", data.name);
            intent.putExtra("url_title", data.name);
            start(context, intent);
            return;
        }
        if (TextUtils.isEmpty(data.path)) {
            return;
        }
        if (data.path.contains("ccplus://messageList")) {
            Intent intent = new Intent(context, MessageActivity.class);
            intent.putExtra("serializable_key", false);
            intent.putExtra("serializable_name", "消息");
            start(context, intent);
            return;
        }
        if (data.path.contains("ccplus://moreServices")) {
            Intent intent = new Intent(context, AllServiceFragmentActivity.class);
            intent.putExtra("serializable_key", false);
            start(context, intent);
            return;
        }
        String url = data.path.startsWith("http") ? data.path
                : PrefUtil.getString("get_service_url", CCPlusAPI.smartiApiBase) + data.path;
        openWebPage(context, data.name, url);
    }

    /** A notice or banner: its page, else its text. */
    public static void openBannerDetails(Context context, ServiceBanner.DataBean bean) {
        Intent intent = new Intent(context, BannerDetailsActivity.class);
        intent.putExtra("url_title", !TextUtils.isEmpty(bean.noticeTitle) ? bean.noticeTitle : bean.title);
        intent.putExtra("url_content", bean.content);
        intent.putExtra("url_url", bean.url);
        start(context, intent);
    }

    /** A message: its page or text, marked read on the server when it opens. */
    public static void openBannerDetails(Context context, MessageModel.DataBean bean) {
        Intent intent = new Intent(context, BannerDetailsActivity.class);
        intent.putExtra("url_title", bean.typeName);
        if (bean.message != null) {
            intent.putExtra("url_title", bean.message.noticeTitle);
            intent.putExtra("url_content", bean.message.noticeContent);
            intent.putExtra("url_url", bean.message.handleUrlMobile);
            intent.putExtra("MSSSAGE_ID", bean.message.id);
        }
        start(context, intent);
    }

    /** "ccplus://wxminiprogram?userName=..&path=.." as (userName, path). */
    public static Pair<String, String> parseWeixinMiniParams(String url) {
        Uri uri = Uri.parse(url);
        return new Pair<>(uri.getQueryParameter("userName"), uri.getQueryParameter("path"));
    }

    // Other screens

    public static void openLocation(Activity activity) {
        activity.startActivity(new Intent(activity, LocationActivity.class));
    }

    public static void openSmarti(Context context) {
        start(context, new Intent(context, MySmartiActivity.class));
    }

    /** A user's space page. */
    public static void openPersonalInfo(Context context, String userId, boolean showNameId) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra("serializable_data", userId);
        intent.putExtra("ifShowNameId", showNameId);
        start(context, intent);
    }

    public static void openAboutCc(Context context) {
        start(context, new Intent(context, AboutCcActivity.class));
    }

    /** type "1": push settings, "2": SMS settings. */
    public static void openMessageControl(String type, Context context) {
        Intent intent = new Intent(context, MessageControl.class);
        intent.putExtra("type", type);
        start(context, intent);
    }

    /** The messages of one type. */
    public static void openMessage(Context context, MessageModel.DataBean bean) {
        Intent intent = new Intent(context, CommonMsgActivity.class);
        intent.putExtra("serializable_key", bean);
        start(context, intent);
    }

    /** The gallery picker, to pick pictures for a new post. */
    public static void openImagePicker(Activity activity) {
        activity.startActivity(new Intent(activity, ImageMutiPickActivity.class));
    }

    /** The QR scanner; the host gets the text in onActivityResult(REQUEST_CODE_SCAN). */
    public static void openScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), MainActivity.REQUEST_CODE_SCAN);
    }

    public static void openBigImageWithGif(Context context, Uri uri, boolean showGif) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.setData(uri);
        intent.putExtra("ifshowGif", showGif);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
