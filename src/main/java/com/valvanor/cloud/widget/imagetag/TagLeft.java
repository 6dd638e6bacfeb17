// Picture tag drawn to the left of its anchor: the text label, then the pulsing dot at the anchor.
package com.valvanor.cloud.widget.imagetag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagLeft extends LinearLayout {

    private final FrameLayout dotWrapper;
    private final View dot;
    private final TextView textLabel;

    public TagLeft(Context context) {
        this(context, true);
    }

    /**
     * textFirst sets the child order: true puts the label before the dot, so the dot ends up on
     * the right; false puts the dot first, which is the order TagRight uses.
     */
    TagLeft(Context context, boolean textFirst) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The sizes below are dp values times this density; at density 2 the label padding is 12
        // px at the sides and 6 px at the top and bottom.
        float density = getResources().getDisplayMetrics().density;

        textLabel = new TextView(context);
        textLabel.setTextColor(Color.WHITE);
        // This is the same sp size that ImageTagLayout.getTextWidth measures with, so that width
        // matches the drawn text, not counting padding.
        textLabel.setTextSize(ImageTagLayout.TEXT_SIZE_SP);
        textLabel.setSingleLine();
        int pad = (int) (6 * density);
        textLabel.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable labelBg = new GradientDrawable();
        labelBg.setColor(Color.parseColor("#99000000"));
        labelBg.setCornerRadius(10 * density);
        textLabel.setBackground(labelBg);

        dotWrapper = new FrameLayout(context);
        dot = new View(context);
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(Color.WHITE);
        dot.setBackground(dotBg);
        int dotSize = (int) (8 * density);
        // The 8 dp dot sits centred in a 20 dp wrapper, which leaves room for the pulse to grow.
        dotWrapper.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER));
        int wrapperSize = (int) (20 * density);
        LayoutParams wrapperLp = new LayoutParams(wrapperSize, wrapperSize);

        // The same wrapper layout params go with the dot in both orders, so only the position of
        // the dot changes and not its size.
        if (textFirst) {
            addView(textLabel);
            addView(dotWrapper, wrapperLp);
        } else {
            addView(dotWrapper, wrapperLp);
            addView(textLabel);
        }
    }

    public View getDotWrapper() {
        return dotWrapper;
    }

    public TextView getTextLabel() {
        return textLabel;
    }

    /**
     * Starts the dot's endless pulse.
     */
    public void starAnim() {
        // The dot scales about its centre from 1 to 1.6, so an 8 dp dot grows to about 12.8 dp and
        // stays inside the 20 dp wrapper.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(800);
        // INFINITE together with REVERSE makes the dot grow for 800 ms, shrink for 800 ms, and
        // keep repeating until the animation is cleared.
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        dot.startAnimation(pulse);
    }
}
