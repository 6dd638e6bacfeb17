// The unread count on the launcher icon, for launchers that take the badge broadcast.
package com.valvanor.cloud.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BadgeUtils {

    /**
     * Sends the badge broadcast naming the app's launcher activity; launchers that do not listen
     * for it ignore it. Without a launch intent or component, nothing is sent.
     */
    public static void setBadgeCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0, e.g. -3 becomes 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
