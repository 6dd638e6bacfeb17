// Row of page titles above a ViewPager with an underline under the current page's title.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Horizontally scrollable row of title tabs kept in step with a ViewPager. notifyDataSetChanged
 * builds the tabs from the adapter, page changes recolor them and scroll the row, and onDraw
 * paints an underline under the current tab.
 */
public class PagerSlidingTabStrip2 extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint underlinePaint = new Paint();
    private final int underlineHeight;
    private ViewPager pager;
    /**
     * Index of the highlighted tab. It follows the pager's current item and decides both the tab
     * colors and where the underline goes.
     */
    private int currentPosition;
    private int textColorSelected = Color.BLACK;
    private int textColorNormal = Color.GRAY;

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the strip's full width when the tabs are narrower
        // than the strip.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and without this the underline would never be
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp turned into pixels.
        underlineHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centers the selected tab. With a tab left of 600, a tab width of 200 and a
                    // strip width of 400, it scrolls to 600 - 200 + 100 = 500.
                    smoothScrollTo(tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2, 0);
                }
                invalidate();
            }
        });
        // Builds the tabs right away, so the adapter must already be set on the pager for any tabs
        // to appear.
        notifyDataSetChanged();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabStyles();
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
        updateTabStyles();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // Without a pager or adapter there are no titles, so the existing tabs are left as they
        // are.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // Old tabs are removed first, so a changed page count or title list is rebuilt from
        // scratch rather than appended.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Zero width with weight 1 gives every tab an equal share of the row's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Taken from the pager so that the highlight matches the page shown after a rebuild.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because notifyDataSetChanged adds only TextViews to the container.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentPosition ? textColorSelected : textColorNormal);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If there is no tab at this position, for instance before any tabs are built, the result
        // is null and nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        underlinePaint.setColor(textColorSelected);
        // The underline spans the current tab's left and right edges across the bottom
        // underlineHeight pixels of the strip, in the selected text color.
        canvas.drawRect(tab.getLeft(), getHeight() - underlineHeight, tab.getRight(), getHeight(), underlinePaint);
    }
}
