// Image banner: a ViewPager of pictures that plays on a timer; the caller loads each image and handles taps.
package com.valvanor.cloud.widget.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvanor.cloud.widget.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    /** Loads the image of one row into its page view. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long AUTO_PLAY_INTERVAL = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager viewPager;
    /**
     * This is the banner's own list of rows; the pager adapter reads its size and items, and
     * setBannerData replaces its contents.
     */
    private final List<SimpleBannerInfo> data = new ArrayList<>();
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayAble = true;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // The page wraps by modulo: with 3 rows, page 2 goes to (2 + 1) % 3 = 0; with one row
            // or none the page stays put, but the runnable still reposts.
            if (data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size(), true);
            }
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The adapter is set once in the constructor and reads data each time it is called, so new
        // rows only need notifyDataSetChanged.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, so a view and its key match only when
                // they are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new ImageView is built every time a page is made; its image comes only from
                // bannerAdapter, so without one the page stays empty.
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The model and position are captured here, so the click listener reports the row
                // this page was built for, even after later data changes.
                final Object model = data.get(position);
                if (bannerAdapter != null) {
                    bannerAdapter.loadBanner(XBanner.this, model, page, position);
                }
                page.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new
                // data appears even at positions that already had pages.
                return POSITION_NONE;
            }
        });
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setBannerData(List<? extends SimpleBannerInfo> models) {
        data.clear();
        // The rows are copied into data, so later changes to the caller's list don't reach the
        // banner; a null list throws here.
        data.addAll(models);
        viewPager.getAdapter().notifyDataSetChanged();
        // Restarting the timer makes the first automatic turn come a full interval after the new
        // data.
        startAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Turning play off still goes through startAutoPlay, whose removeCallbacks stops the
        // pending turn.
        startAutoPlay();
    }

    /**
     * When on, the neighbouring pages show at the sides of the current one.
     */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        // With the mode on, the side padding is 30 dp, e.g. 90 px at density 3, with a page margin
        // of side / 3 = 30 px; with it off, both are 0.
        int side = clipChildrenMode ? (int) (30 * getResources().getDisplayMetrics().density) : 0;
        // Clipping is turned off on the banner and the pager, and the padding no longer clips
        // children, so the neighbouring pages drawn in the padding stay visible.
        setClipChildren(!clipChildrenMode);
        viewPager.setClipChildren(!clipChildrenMode);
        viewPager.setClipToPadding(!clipChildrenMode);
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(side / 3);
    }

    private void startAutoPlay() {
        // Removing first keeps a single pending runnable however often this runs; it posts only
        // when play is allowed, there are at least two rows and the view is attached, and
        // onAttachedToWindow calls it again later.
        handler.removeCallbacks(autoPlay);
        if (autoPlayAble && data.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the banner holds the timer
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The restart goes through startAutoPlay, so it keeps the same conditions and waits a
            // full interval.
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback on detach stops the handler from turning pages while the banner is
        // off screen.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
