// Click listener that ignores a second click arriving within a short interval of the last one.
package com.valvanor.cloud.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncingClickListener implements View.OnClickListener {

    private final long interval;
    private long lastClickTime;

    public DebouncingClickListener() {
        this(1000);
    }

    /**
     * @param interval minimum time in ms between two handled clicks
     */
    public DebouncingClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
