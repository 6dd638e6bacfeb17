// Row of small circles showing which page of a ViewPager is current.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CircleFlowIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    /**
     * Page count and current page are read from this pager on every measure and draw, so nothing
     * is cached here.
     */
    private ViewPager viewPager;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Redraws on each page selection so the highlighted circle follows the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // A new layout is requested because the width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int count() {
        // Without a pager or an adapter the count is 0, which gives zero width and an empty draw.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Width is count diameters plus the gaps between them; e.g. 4 pages at density 2 give
        // radius 6 and spacing 16, so 4 × 12 + 3 × 16 = 96 px, and the height is one diameter, 12
        // px.
        int width = count == 0 ? 0 : (int) Math.ceil(count * 2 * radius + (count - 1) * spacing);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) Math.ceil(2 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        float width = count * 2 * radius + (count - 1) * spacing;
        // The row is centered horizontally; x starts at the first circle's center and each step
        // moves one diameter plus the spacing.
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current page is drawn in full white and the others in white at half alpha.
            paint.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
