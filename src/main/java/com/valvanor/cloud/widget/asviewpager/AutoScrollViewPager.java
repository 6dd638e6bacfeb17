// ViewPager that moves to the next page on a Handler timer, wrapping round after the last page.
package com.valvanor.cloud.widget.asviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    /**
     * The main-looper handler runs every page change on the UI thread, whichever thread posts to
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean autoScroll;
    private boolean boundaryCaching;
    private double durationFactor = 1;
    private ScaledScroller scroller;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Each run turns one page and then reposts itself, so the timer keeps going until
            // something removes the callback.
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swaps ViewPager's private scroller for a ScaledScroller that keeps the pager's own
        // interpolator, both reached by reflection; if either field can't be read or set, the
        // scroller stays null and automatic scrolls run at the default speed.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new ScaledScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * @param interval time in ms between two page changes
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Makes the page-change animation of an automatic scroll this many times slower.
     */
    public void setAutoScrollDurationFactor(double factor) {
        durationFactor = factor;
    }

    /**
     * When true, the jump from the last page back to the first is made without animating across
     * every page in between.
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first means that a repeated start leaves only one pending runnable instead of
        // queuing a second one that would double the rate.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // The factor is raised only around the setCurrentItem call below and then put back to 1,
        // so only scrolls started here take the longer time and the user's swipes keep normal
        // speed.
        if (scroller != null) {
            scroller.factor = durationFactor;
        }
        int next = getCurrentItem() + 1;
        // With 4 pages, page 3 gives next = 4, which is >= 4, so the pager returns to page 0,
        // animated only when boundary caching is off.
        if (next >= adapter.getCount()) {
            setCurrentItem(0, !boundaryCaching);
        } else {
            setCurrentItem(next, true);
        }
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the user's finger holds the timer; it restarts when the finger lifts
        int action = ev.getActionMasked();
        if (autoScroll) {
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The restart posts a fresh full interval, so the page never turns right after the
                // finger lifts.
                handler.removeCallbacks(nextPage);
                handler.postDelayed(nextPage, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback on detach stops pages turning off screen; autoScroll stays true,
        // so onAttachedToWindow can restart the timer.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    /** Scroller whose animations last factor times as long. */
    private static class ScaledScroller extends Scroller {
        double factor = 1;

        ScaledScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A 600 ms scroll with factor 2.5 lasts 1500 ms; the int cast truncates any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
