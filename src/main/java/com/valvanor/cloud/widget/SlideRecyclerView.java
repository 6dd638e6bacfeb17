// RecyclerView whose rows slide left under a horizontal drag to uncover a menu placed after the row's content.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that takes over horizontal drags on a row. onInterceptTouchEvent picks the row and
 * its menu width on DOWN and claims the gesture once it is clearly horizontal. onTouchEvent then
 * scrolls the row with the finger, and on release the Scroller and computeScroll snap it fully
 * open or shut.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private final Scroller scroller;
    /**
     * The row under the last DOWN, or the row left open. It is null when the touch missed every
     * row or hit a row that isn't a container.
     */
    private ViewGroup flingView;
    /**
     * Width of the row's last child, which is the menu. A value of 0 means the row cannot slide.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True from the moment a drag is claimed until it is released. Only during that time does
     * onTouchEvent move the row instead of the list.
     */
    private boolean sliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                View row = findChildViewUnder(e.getX(), e.getY());
                if (flingView != null && flingView != row && flingView.getScrollX() != 0) {
                    // a touch on another row closes the open one
                    scroller.abortAnimation();
                    flingView.scrollTo(0, 0);
                }
                flingView = row instanceof ViewGroup ? (ViewGroup) row : null;
                // the menu is the row's last child; a row with one child has nothing to uncover
                menuWidth = flingView != null && flingView.getChildCount() > 1
                        ? flingView.getChildAt(flingView.getChildCount() - 1).getWidth() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // The drag must pass the touch slop and be more horizontal than vertical, so
                // vertical list scrolling still works. For example, dx 30 and dy 10 with a slop of
                // 16 is claimed.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || flingView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX and uncovers more of the menu. The clamp
                // keeps the row between closed (0) and fully open (menuWidth).
                int scrollX = (int) (flingView.getScrollX() + lastX - e.getX());
                flingView.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = flingView.getScrollX();
                // Snaps to whichever end is nearer. With menuWidth 200, a release at 120 opens to
                // 200 and a release at 80 closes to 0.
                int to = from > menuWidth / 2 ? menuWidth : 0;
                scroller.startScroll(from, 0, to - from, 0);
                // Starts the redraws that let computeScroll step the snap animation.
                invalidate();
                sliding = false;
                break;
            default:
                break;
        }
        lastX = e.getX();
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current offset to the row and asks for another frame
        // until the scroll ends.
        if (flingView != null && scroller.computeScrollOffset()) {
            flingView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
