// Whether a shared UI animation is running (popups wait for it before they close).
package com.valvanor.cloud.utils;

public class AnimUtil {

    /** No animation is shared across screens here; each popup guards its own closing animation. */
    public static boolean isAnimating() {
        return false;
    }
}
