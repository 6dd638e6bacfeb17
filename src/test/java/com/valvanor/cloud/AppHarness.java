package com.valvanor.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fenlario.common.utils.CacheUtil;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.account.LoginTest;
import com.valvanor.cloud.utils.PrefUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import timber.log.Timber;

/** What the host does for the tests and StartApp: server stand-in, setting, launcher, screens. */
public final class AppHarness {

    /** The screens start() opened, which the host closes when the test ends. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private AppHarness() {
    }

    /** Starts the server stand-in and points the app's setting at it; clears what a run leaves. */
    public static CloudServer startServer() throws Exception {
        CloudServer server = CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putString("base_smarti_api", server.baseUrl()).commit();
        // CCPlusAPI read the setting when it was loaded; its comment says assigning it redirects later requests
        CCPlusAPI.smartiApiBase = server.baseUrl();
        // the app works out its download folder, and FileProvider its roots, once a process; to them
        // every test is a new process with new folders
        CacheUtil.cacheDir = app.getExternalFilesDir(null).getAbsolutePath() + File.separator;
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        Timber.uprootAll();
        // a fresh event bus: screens that earlier tests left open would answer this test's events
        EventBus.clearCaches();
        field(EventBus.class, "defaultInstance").set(null, null);
        // ButterKnife's click gate: a click shuts it until a main-looper post reopens it, and a test
        // that ends before that post runs leaves it shut for the next one
        field(DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
        return server;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest, as the system does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity an intent names, and lets its loopers and requests run. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        settle();
        return screen.get();
    }

    /**
     * Ends a test as the host ends the process: closes the screens still open, newest first, so that
     * no countdown or answer of theirs runs into the next test's start, then stops the server stand-in.
     */
    public static void stop(CloudServer server) throws InterruptedException {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        screens.clear();
        settle();
        server.stop();
    }

    /** Follows the activities that each one starts, as the system would, and returns the top one. */
    public static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // an implicit intent: another app's part, which the host doesn't run
                System.out.println("Not followed: " + next);
                continue;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Signs in from the launcher as a user does (Intro, then Login) and returns the screen it leads to. */
    public static Activity signIn(CloudServer server, String user, String password) throws Exception {
        PrefUtil.setPrivacyAgreed(true);
        Activity login = LoginTest.openLogin();
        LoginTest.submit(server, login, user, password);
        return follow(login);
    }

    /** Grants location and gives the device a fix, which the location client reports. */
    public static void setLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Runs the main looper until background requests have had time to answer. */
    public static void settle() throws InterruptedException {
        // half a second at least, then on (up to two and a half) while the app's worker threads are
        // busy, so that no answer reaches the main looper after the test has ended
        ThreadPoolExecutor workers = (ThreadPoolExecutor) CCApplicationDelegate.mThreadPool;
        for (int i = 0; i < 100 && (i < 20 || workers != null && workers.getActiveCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing on top, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws a view into target/screens/NAME.png. */
    public static File screenshot(View view, String name) throws Exception {
        Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
