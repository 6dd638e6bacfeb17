// Dark status bar icons on light title bars, by the phone system's own means (MIUI, Flyme, Android M+).
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Only adds dark-icon flags and never clears them, so it suits screens whose title bar stays
 * light.
 */
public class PhoneSystemManager {

    /**
     * On Android M and later only the standard flag is used. Below M, the MIUI hook is tried
     * first, and Flyme is tried only when that hook fails.
     */
    public static void applyStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The flag is ORed into the current visibility, so flags already set are kept, such as
            // the layout flags from StatusBarUtil.setTransparent.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (!setMiuiDarkIcons(window)) {
            setFlymeDarkIcons(window);
        }
    }

    private static boolean setMiuiDarkIcons(Window window) {
        try {
            Class<?> lp = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is ignored.
            int flag = lp.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(lp);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // Passing the flag as both value and mask sets only that bit. Any reflection failure
            // means the window has no such hook, and the method returns false.
            setExtraFlags.invoke(window, flag, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setFlymeDarkIcons(Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Reads the static dark-icon flag and ORs it into this window's meizuFlags.
            // setAttributes then hands the changed params back to the window so the change takes
            // effect.
            meizuFlags.setInt(lp, meizuFlags.getInt(lp) | darkFlag.getInt(null));
            window.setAttributes(lp);
        } catch (Exception ignored) {
            // Not a Flyme system.
        }
    }
}
