// One-line notice scroller: each title, marked with a small dot, slides up in turn on a timer.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The switcher's two line views come from makeLine, the next runnable advances index through texts
 * on a timer, and a click reports the index of the title currently shown.
 */
public class AutoSwitchTextV3 extends TextSwitcher {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Delay in milliseconds before the first switch and between later ones.
     */
    private static final long INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> texts = new ArrayList<>();
    /**
     * Position in texts of the title on screen; reset to 0 by startAutoSwitch(List) and passed to
     * the click listener.
     */
    private int index;
    /**
     * Remembers that switching was requested, so reattaching to a window restarts the timer that
     * detaching removed.
     */
    private boolean running;
    private OnItemClickListener onItemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one title nothing changes, but the runnable still reposts itself; with
            // 3 titles, index 2 wraps to (2 + 1) % 3 = 0.
            if (texts.size() > 1) {
                index = (index + 1) % texts.size();
                setText(texts.get(index));
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoSwitchTextV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory is called for both child views of the switcher during construction, so a
        // subclass override of makeLine shapes both lines.
        setFactory(this::makeLine);
        // The incoming line slides up from one line height below while the outgoing one leaves
        // upward by its own height.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Clicks are ignored while no titles are loaded, since index then points at
                // nothing.
                if (onItemClickListener != null && !texts.isEmpty()) {
                    onItemClickListener.onItemClick(index);
                }
            }
        });
    }

    /**
     * Builds one line view; this one carries a dot in front of the text.
     */
    protected View makeLine() {
        TextView tv = new TextView(getContext());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        // Dot diameter is 6dp, e.g. 18 px at density 3; the same value is used as the gap between
        // dot and text.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#2D8CF0"));
        // setCompoundDrawables uses the bounds as given, so they must be set before the drawable
        // is attached.
        dot.setBounds(0, 0, size, size);
        tv.setCompoundDrawables(dot, null, null, null);
        tv.setCompoundDrawablePadding(size);
        return tv;
    }

    /**
     * Shows these titles from the first one and starts switching.
     */
    public void startAutoSwitch(List<String> data) {
        texts.clear();
        texts.addAll(data);
        index = 0;
        if (!texts.isEmpty()) {
            // setCurrentText swaps without animation, so the first title appears at once; with an
            // empty list the old text stays on screen.
            setCurrentText(texts.get(0));
        }
        startAutoSwitch();
    }

    public void startAutoSwitch() {
        running = true;
        // Any pending run is removed first, so repeated calls keep a single timer instead of
        // switching faster.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoSwitch() {
        running = false;
        handler.removeCallbacks(next);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when running, so a scroller stopped with stopAutoSwitch stays still after
        // reattaching.
        if (running) {
            startAutoSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer while off screen; running is left as it is so onAttachedToWindow can
        // resume.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(400);
        return anim;
    }
}
