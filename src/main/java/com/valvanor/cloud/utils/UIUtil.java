// Screen sizes, dp conversion, window dimming and TextView compound drawables.
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.TextView;

public class UIUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Dims the activity behind a popup (true) or lifts the dim again (false). */
    public static void setBackgroundDim(Activity activity, boolean dim) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dim ? 0.5f : 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    /** Sets the left drawable of the TextView; 0 removes it. */
    public static void setLeftDrawable(Context context, TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable(context, resId), null, null, null);
    }

    /** Sets the right drawable of the TextView; 0 removes it. */
    public static void setTextVieDrawableRight(Context context, TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(context, resId), null);
    }

    private static Drawable drawable(Context context, int resId) {
        return resId == 0 ? null : context.getResources().getDrawable(resId);
    }
}
