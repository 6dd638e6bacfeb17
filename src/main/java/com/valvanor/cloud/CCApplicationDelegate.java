// The Application: app context, shared thread pool and HTTP client, and the SDK setup run after privacy consent.
package com.valvanor.cloud;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.model.LoginOutModel;
import com.valvanor.cloud.push.CPushIntentService;
import com.valvanor.cloud.push.CPushService;
import com.valvanor.cloud.utils.PrefUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * Its static fields are assigned in onCreate and read across the app, so they are unset only
 * before onCreate has run.
 */
public class CCApplicationDelegate extends Application {

    /** Every open screen finishes itself when this is broadcast. */
    public static final String FINISH_ACTIVITY_ACTION = "com.valvanor.cloud.FINISH_ACTIVITY";

    /**
     * Assigned in onCreate; getInstance returns null before then.
     */
    private static CCApplicationDelegate instance;
    private static Context appContext;

    /**
     * Cached pool: threads are created on demand and reused when idle. Background requests such as
     * those of WxAuthApi run on it.
     */
    public static ExecutorService mThreadPool;
    /** Drives the notice list's auto scroll. */
    public static Handler bannerHandler;

    /** Images chosen in the picker, in the order they were picked, and their number. */
    public static Map<String, ImageInfo> mImageMap = new LinkedHashMap<>();
    public static int count;

    /**
     * The same client is wrapped by mHttpApi, so both share one OkHttp connection pool.
     */
    public OkHttpClient mHttpClient;
    private HttpApi mHttpApi;
    /**
     * Set to false by the plugin download when it completes or is canceled.
     */
    private boolean download;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and the context come first, because the static getters and
        // HttpError.networkError read them.
        instance = this;
        appContext = getApplicationContext();
        // Both must exist before CCPlusAPI is first touched, as its constructor copies them.
        mThreadPool = Executors.newCachedThreadPool();
        mHttpClient = new OkHttpClient();
        mHttpApi = new HttpApi(mHttpClient);
        bannerHandler = new Handler(Looper.getMainLooper());
        // The package name is joined to the version name by an underscore. If the package lookup
        // fails, the version name is empty and the value ends at the underscore.
        Constants.appIdWithVersion = getApplicationIdName(this) + "_" + getVersionName(this);
    }

    /**
     * Setup that may only run after the user has agreed to the privacy policy.
     */
    public static void init() {
        // The debug tree is planted only once, so calling init again does not log each line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        Global.loadAccessToken(appContext);
        // Push setup uses the application context, so it does not hold on to any screen.
        PushManager.getInstance().initialize(appContext, CPushService.class);
        PushManager.getInstance().registerPushIntentService(appContext, CPushIntentService.class);
        // Registers the app id so that the WeChat client accepts calls from this app.
        WXAPIFactory.createWXAPI(appContext, Constants.WX_APP_ID, true).registerApp(Constants.WX_APP_ID);
    }

    public static CCApplicationDelegate getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public HttpApi getHttpApi() {
        return mHttpApi;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /**
     * Ends the session on this device: the token and the logged-in flag are cleared. No server
     * call is made; every caller passes null.
     */
    public void loginOut(Callback<LoginOutModel> callback) {
        // The callback argument is not used, and nothing is sent to the server.
        Global.saveAccessToken("");
        PrefUtil.setLoggedIn(false);
    }

    public static void finishAllActivity() {
        // Sent through the application context; only screens registered for FINISH_ACTIVITY_ACTION
        // react to it.
        appContext.sendBroadcast(new Intent(FINISH_ACTIVITY_ACTION));
    }

    public static String getApplicationIdName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here and the empty string in getVersionName are the fallbacks when getPackageInfo
        // returns null.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 are enough, because only the basic fields versionCode and versionName are
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null lets getVersionCode and getVersionName fall back to 0 and the empty string.
            return null;
        }
    }

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process whose name equals the package name decides the answer; the app's
            // other processes are not checked.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. The result is false when the list is empty or the top
        // activity is unknown, and className must not be null because equals is called on it.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }
}
