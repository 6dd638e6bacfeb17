// Notch (screen cutout) detection for the vendors that had their own APIs before Android P.
package com.valvanor.cloud.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Each check asks one vendor's own interface, through reflection or a system feature, and answers
 * false or zero when that interface is missing, so any check can run on any device.
 */
public class BangsUtil {

    /** Huawei's layout flag for drawing into the notch area. */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotchHuawei(Context context) {
        try {
            // Loaded by name through reflection; on other devices the class is missing and the
            // exception yields false.
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /** {width, height} of the Huawei notch; {0, 0} elsewhere. */
    public static int[] getNotchSizeHuawei(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (int[]) c.getMethod("getNotchSize").invoke(null);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /**
     * Sets the notch flag through the vendor's parameter wrapper, which is built on the window's
     * own LayoutParams. That same object is then passed to updateViewLayout, so whatever the
     * wrapper changed takes effect. When the wrapper class is missing, the layout is left as it
     * was.
     */
    public static void setHuaweiNotchFullScreen(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> c = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object ex = c.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
            c.getMethod("addHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            return;
        }
        // updateViewLayout needs the decor view to have been added to the window manager already.
        window.getWindowManager().updateViewLayout(window.getDecorView(), lp);
    }

    public static boolean hasNotchOppo(Context context) {
        // A plain system feature query; no reflection is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchVivo(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    /** The MIUI system property (key, "ro.miui.notch" when empty): 1 when the screen has a notch. */
    public static int getXiaomiNotch(String key, Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = c.getMethod("getInt", String.class, int.class);
            // The default 0 comes back when the property is not set.
            return (Integer) getInt.invoke(null, TextUtils.isEmpty(key) ? "ro.miui.notch" : key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Android P and later: whether the window currently reports a display cutout. */
    public static boolean checkCutout(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null until the decor view is attached, so a call before the window is
        // shown gives false.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
