// Small red badge that shows an unread count, or hides itself when there is nothing unread.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class RedDotView extends AppCompatTextView {

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F23030"));
        bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    /**
     * Shows the count ("99+" above 99), or hides the badge for zero or less.
     */
    public void setUnCheckNum(long num) {
        if (num <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(num > 99 ? "99+" : String.valueOf(num));
        setVisibility(VISIBLE);
    }

    /**
     * Shows the badge as a plain dot without a number, or hides it.
     */
    public void setViewVisible(boolean visible) {
        setText("");
        setVisibility(visible ? VISIBLE : GONE);
    }
}
