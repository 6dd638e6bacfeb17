// Vertical index bar of section letters; touching a letter moves the list to that section.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index bar that draws the lister's sections in equal slots from top to bottom. On touch, it maps
 * the finger's slot to a list position and selects it.
 */
public class SidebarInExpand extends View {

    /**
     * Supplies the sections and moves the list; implemented by the screen that owns the list.
     */
    public interface SidbarDataLister {
        String[] getSections();

        /**
         * A return of -1 means the section has no position, and touch handling then skips the
         * selection.
         */
        int getPositionForSection(String section);

        void setSelection(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SidbarDataLister lister;

    public SidebarInExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // the sections arrive with the list data, so redraw whenever the screen lays out again
        getViewTreeObserver().addOnGlobalLayoutListener(this::invalidate);
    }

    /**
     * Redraws so that the new lister's sections appear.
     */
    public void setSidbarDataLister(SidbarDataLister lister) {
        this.lister = lister;
        invalidate();
    }

    private String[] sections() {
        String[] sections = lister == null ? null : lister.getSections();
        // A missing lister or a null array becomes an empty array, so drawing and touch handling
        // need no null checks.
        return sections == null ? new String[0] : sections;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        // For example, a height of 520 px with 26 sections gives 20 px slots.
        float itemHeight = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Centers the text vertically in its slot. Slot 0 centers on 10 px, and subtracting
            // half of ascent plus descent moves the baseline down so the glyphs straddle that
            // center.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(sections[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String[] sections = sections();
        if (sections.length == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // For example, y 105 on a 520 px bar with 26 sections gives 5.25, which is truncated
            // to slot 5.
            int index = (int) (event.getY() / getHeight() * sections.length);
            // A drag can leave the bar and give a negative or too-large index, so the index is
            // clamped to the first or last section.
            index = Math.max(0, Math.min(sections.length - 1, index));
            // lister is non-null here, because a null lister yields no sections and the method has
            // already returned.
            int position = lister.getPositionForSection(sections[index]);
            if (position != -1) {
                lister.setSelection(position);
            }
        }
        // Claiming the gesture keeps MOVE events coming after DOWN, so dragging along the bar
        // keeps moving the list.
        return true;
    }
}
