/*
 * Base screen for the app's activities. onCreate locks portrait on Android O and later, optionally
 * makes the status bar transparent, registers two in-app broadcast receivers, applies the stored
 * language and pins the font scale to 1.0. The language receiver re-applies the locale and
 * recreates the screen, and the finish receiver closes it, so one broadcast reaches every live
 * subclass instance; onDestroy unregisters both. A static DialogUtil is shared by all instances
 * and tagged with the activity that built it, so only that activity's onStop or onDestroy
 * dismisses it, and showProgress from another activity rebuilds it. Permission results go to
 * EasyPermissions, and a permanent denial opens an AppSettingsDialog.
 */
package com.valvanor.cloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.BangsUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Subclasses may override getTransparentFlag to keep the status bar opaque and getRationaleMessage
 * to change the settings prompt text; permission callbacks arrive here through EasyPermissions.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for EasyPermissions requests; onPermissionsDenied passes the same code to
     * getRationaleMessage so a subclass can word the prompt per request.
     */
    public static final int SDCARD_RC = 191;
    public static final int CAMERA_RC = 192;
    public static final int LOCATION_RC = 193;
    public static final int CALLPHONE_RC = 194;
    final protected static int CONTACTS_RC = 195;
    public static final int PERMISSION_SUM = 196; // 跳转请将这几个value对齐方便查看
    /**
     * Static, so every instance shares one dialog holder. The activity that built it dismisses it
     * and sets it to null when it stops or is destroyed, and the next showProgress builds a new one
     * for the calling activity.
     */
    protected static DialogUtil mDialog;
    /**
     * Activity that built mDialog, compared by reference in onStop, onDestroy and ownDialog so an
     * activity never dismisses or reuses a dialog tied to another window; dismissProgress clears
     * it.
     */
    private static BaseActivity sDialogOwner;
    protected boolean isNetWorkConnected;
    /**
     * Action LanguageReceiver listens for; a sender must broadcast this exact string for every
     * open screen to reload its locale.
     */
    protected static String CHANGE_LANGUAGE_ACTION = "change_language";
    FinishSelfReceiver mFinishSelfReceiver;
    LanguageReceiver mLanguageReceiver;

    /**
     * Returns the launching intent's data Uri, or null when there is no intent or it carries no
     * data.
     */
    public Uri getImageData() {
        if (getIntent() != null && getIntent().getData() != null) {
            return getIntent().getData();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation request is made before super.onCreate and only on Android O and later;
        // any exception it throws is swallowed so the activity still starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
            }
        }
        super.onCreate(savedInstanceState);

        // Subclasses that return false, as BaseListActivity does, skip this step.
        if (getTransparentFlag()) {
            StatusBarUtil.setTransparent(this);
        }
        // Runs on every create and is undone in onDestroy, so each live instance holds one
        // receiver of each kind.
        register();
        // Applies the stored language to this activity's Resources before subclasses call
        // setContentView after super.onCreate, so their layouts inflate with the chosen strings.
        changeLanguage();
        CommonUtils.setup(this, false);

        Resources res = getResources();
        Configuration config = res.getConfiguration();

        // With fontScale forced to 1.0, sp-sized text no longer follows the system font size
        // setting; updateConfiguration writes the change back into this Resources object.
        config.fontScale = 1.0f;//1表示100%

        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 将屏幕密度重置为系统初始密度
     */
    public static void setDefaultDisplay(Context context) {
        // getDefaultDisplayDensity returns -1 when the hidden API is unavailable; keep the density then.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && getDefaultDisplayDensity() > 0) {
            // Overwrites densityDpi so resource lookups use the initial density, e.g. 480 instead
            // of a current 420; the guard above has already ruled out the -1 result.
            Configuration configuration = context.getResources().getConfiguration();
            configuration.densityDpi = getDefaultDisplayDensity();
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Reaches WindowManagerGlobal.getWindowManagerService by reflection, then calls
     * getInitialDisplayDensity on the returned object for the default display. Any failure (class
     * or method missing, access refused, invocation error) is printed and becomes -1, which
     * callers must treat as unknown.
     */
    public static int getDefaultDisplayDensity() {
        try {
            Class clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            // getWindowManagerService is static, so Method.invoke ignores the receiver argument
            // and passing the Class object is harmless.
            Object iWindowManager = method.invoke(clazz);
            Method getInitialDisplayDensity = iWindowManager.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensity.setAccessible(true);
            Object densityInt = getInitialDisplayDensity.invoke(iWindowManager, android.view.Display.DEFAULT_DISPLAY);
            // Unboxes the Integer result; any other type throws ClassCastException, which the
            // catch below turns into -1.
            return (int) densityInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Tries notch checks in a fixed order (Huawei, Oppo, Vivo, Xiaomi, then a generic cutout
     * check) and acts on the first match only. It sets the decor view's top margin to a third of a
     * height and passes the view's current left, right and bottom padding as the other margins.
     * Huawei uses its reported notch size; the rest use the status bar height, e.g. 72 px gives a
     * 24 px margin. Nothing changes when no check matches.
     */
    public void setScreenAdapter() {
        Window w = getWindow();
        View decorView = w.getDecorView();
        if (BangsUtil.hasNotchHuawei(this)) {
            //华为手机
            BangsUtil.setHuaweiNotchFullScreen(w);
            int[] res = BangsUtil.getNotchSizeHuawei(this);
            // Uses the second element of the notch size array; integer division truncates, so 100
            // gives 33.
            setMargins(decorView, decorView.getPaddingLeft(), res[1] / 3, decorView.getPaddingRight(), decorView.getPaddingBottom());
            Log.e("screen", "huawei" + (res[1] / 3));
        } else if (BangsUtil.hasNotchOppo(this)) {
            //oppo手机
            setMargins(decorView, decorView.getPaddingLeft(), UIUtil.getStatusBarHeight(this) / 3, decorView.getPaddingRight(), decorView.getPaddingBottom());
            Log.e("screen", "oppo" + UIUtil.getStatusBarHeight(this));
        } else if (BangsUtil.hasNotchVivo(this)) {
            //vivo手机
            setMargins(decorView, decorView.getPaddingLeft(), UIUtil.getStatusBarHeight(this) / 3, decorView.getPaddingRight(), decorView.getPaddingBottom());
            Log.e("screen", "vivo" + UIUtil.getStatusBarHeight(this));
        } else if (1 == BangsUtil.getXiaomiNotch("", this)) {
            //小米手机
            setMargins(decorView, decorView.getPaddingLeft(), UIUtil.getStatusBarHeight(this) / 3, decorView.getPaddingRight(), decorView.getPaddingBottom());
            Log.e("screen", "xiaomi" + UIUtil.getStatusBarHeight(this));
        } else if (BangsUtil.checkCutout(w)) {
            //其他手机
            setMargins(decorView, decorView.getPaddingLeft(), UIUtil.getStatusBarHeight(this) / 3, decorView.getPaddingRight(), decorView.getPaddingBottom());
            Log.e("screen", "phone" + UIUtil.getStatusBarHeight(this));
        }
    }

    /**
     * 取消状态栏适配
     */
    public void cancelScreenAdapter() {
        Window w = getWindow();
        View decorView = w.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
    }

    /**
     * Does nothing when the layout params are not MarginLayoutParams, including when none are set;
     * otherwise it replaces all four margins and asks for a new layout pass.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Sets the saved language code as the configuration locale, e.g. a stored "en" becomes new
     * Locale("en"), and falls back to Locale.getDefault() when the code is null or empty. Only
     * this activity's Resources change, so views that are already inflated keep their old strings
     * until the activity is recreated.
     */
    public void changeLanguage() {
        String lang = PrefUtil.getLanguage();
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (!TextUtils.isEmpty(lang)) {
            configuration.locale = new Locale(lang);
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            configuration.locale = Locale.getDefault();
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Both receivers are kept in fields so onDestroy can unregister exactly these instances.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHANGE_LANGUAGE_ACTION);
        mLanguageReceiver = new LanguageReceiver();
        registerOwnReceiver(mLanguageReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(CCApplicationDelegate.FINISH_ACTIVITY_ACTION);
        mFinishSelfReceiver = new FinishSelfReceiver();
        registerOwnReceiver(mFinishSelfReceiver, intentFilter2);
    }

    /**
     * Only this app sends these actions; from Android 13 other apps can't reach the receiver.
     */
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33; older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the activity that built the shared dialog dismisses it, so a screen stopping
        // underneath a newer one leaves the newer screen's dialog open.
        if (sDialogOwner == this) {
            dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLanguageReceiver) {
            unregisterReceiver(mLanguageReceiver);
        }

        if (null != mFinishSelfReceiver) {
            unregisterReceiver(mFinishSelfReceiver);
        }

        if (sDialogOwner == this) {
            dismissProgress();
        }
    }

    /**
     * All three overloads go through ownDialog, so a dialog another activity left behind is
     * dismissed and a new one is built on this window before it is shown.
     */
    public void showProgress(@StringRes int message) {
        ownDialog().showProgressDialog(message);
    }

    public void showProgress(String message) {
        ownDialog().showProgressDialog(message);
    }

    public void showProgress(String message, boolean isCancel) {
        ownDialog().showCancelableProgressDialog(message, isCancel);
    }

    /**
     * Not owner-checked: any caller closes and discards the shared dialog and clears the owner,
     * even when another activity built it, and the next showProgress builds a fresh DialogUtil.
     */
    public void dismissProgress() {
        if (null != mDialog) {
            mDialog.dismissProgressDialog();
            mDialog = null;
        }
        sDialogOwner = null;
    }

    /**
     * The shared dialog, built against this activity; one that another activity built sits on
     * that activity's window, so it is dismissed first.
     */
    private DialogUtil ownDialog() {
        if (mDialog != null && sDialogOwner != this) {
            dismissProgress();
        }
        if (mDialog == null) {
            mDialog = new DialogUtil(this);
            sDialogOwner = this;
        }
        return mDialog;
    }

    /**
     * Fully qualified runtime class name, i.e. the subclass, which the receivers use for logging
     * and for the LanguageActivity check.
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied below with the
        // same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows the settings dialog only when at least one permission was denied with "don't ask
        // again"; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("应用权限").setRationale(getRationaleMessage(requestCode)).build().show();
        }
    }

    /**
     * 重写改变提示用语
     */
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.rationale_ask_again_cn);
    }

    /**
     * Inner receiver bound to its enclosing activity; on the finish action it finishes that
     * activity, so one broadcast closes every BaseActivity still registered.
     */
    class FinishSelfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CCApplicationDelegate.FINISH_ACTIVITY_ACTION.equals(intent.getAction())) {
                Timber.e("FinishSelfReceiver in " + getClassName() + ">finish()");
                BaseActivity.this.finish();
            }
        }
    }

    class LanguageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CHANGE_LANGUAGE_ACTION.equals(intent.getAction())) {
                // An activity whose runtime class is LanguageActivity neither reloads its locale
                // nor restarts.
                if (LanguageActivity.class.getName().equals(getClassName())) {
                    Timber.e("LanguageActivity 不进行设置");
                    return;
                }
                Timber.e("LanguageReceiver in " + getClassName() + ">changeLanguage()");
                changeLanguage();
                // recreate rebuilds the activity through onCreate, which applies the new locale
                // and re-inflates views. Below Honeycomb the screen is finished and restarted with
                // an explicit intent naming the same class in this package, which carries none of
                // the original intent's extras or data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Timber.e("LanguageReceiver in " + getClassName() + ">recreate()");
                    BaseActivity.this.recreate();
                } else {
                    BaseActivity.this.finish();
                    Intent mIntent = new Intent();
                    mIntent.setClassName(CCApplicationDelegate.getAppContext().getPackageName(), getClassName());
                    startActivity(mIntent);
                }
            }
        }
    }

    /**
     * The default true makes onCreate call StatusBarUtil.setTransparent; BaseListActivity returns
     * false.
     */
    protected boolean getTransparentFlag() {
        return true;
    }

}
