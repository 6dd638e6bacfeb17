// Bottom navigation tab: an icon with a red-dot count above the tab name; selected and normal looks.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Each state has two icon sources, a server url loaded with Glide and a built-in resource id as
 * fallback; which pair is used follows the selected flag.
 */
public class BottomTab extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#2D8CF0");

    private final ImageView iconIv;
    private final TextView nameTv;
    private final RedDotView redDot;
    private int defaultIcon;
    private int defaultSelectedIcon;
    private String normalIconUrl;
    private String selectedIconUrl;
    /**
     * Last value given to toggleSelect; showIcon reads it to choose the url and resource for the
     * current state.
     */
    private boolean selected;

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout iconFrame = new FrameLayout(context);
        iconIv = new ImageView(context);
        int iconSize = (int) (24 * density);
        // The 24dp icon sits centered in a 40×28dp frame, leaving room for the red dot in the
        // frame's top-right corner.
        iconFrame.addView(iconIv, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        redDot = new RedDotView(context);
        redDot.setVisibility(GONE);
        iconFrame.addView(redDot, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (14 * density), Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams((int) (40 * density), (int) (28 * density)));
        nameTv = new TextView(context);
        nameTv.setTextSize(11);
        nameTv.setGravity(Gravity.CENTER);
        addView(nameTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the normal look from the start so the text color is set before any setter runs;
        // no bounce since anim is false.
        toggleSelect(false, false);
    }

    /**
     * Every icon setter redraws, so they can be called in any order and the icon always reflects
     * the latest values.
     */
    public void setDefaultIcon(int resId) {
        defaultIcon = resId;
        showIcon();
    }

    public void setDefaultSelectedIcon(int resId) {
        defaultSelectedIcon = resId;
        showIcon();
    }

    /**
     * Icon from the server for the normal state; an empty url keeps the built-in icon.
     */
    public void setNormalIconUrl(String url) {
        normalIconUrl = url;
        showIcon();
    }

    public void setSelectedIconUrl(String url) {
        selectedIconUrl = url;
        showIcon();
    }

    public void setName(int resId) {
        nameTv.setText(resId);
    }

    public void setName(String name) {
        nameTv.setText(name);
    }

    public void setRedDotNum(int num) {
        redDot.setUnCheckNum(num);
    }

    /**
     * Switches between the selected and normal look; with anim the icon gives a short bounce.
     */
    public void toggleSelect(boolean selected, boolean anim) {
        this.selected = selected;
        // Also sets the view's own selected state, which a ViewGroup passes on to its children.
        setSelected(selected);
        nameTv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        showIcon();
        // Only selecting animates; deselecting is instant even with anim true. The bounce scales
        // from 80% to full size around the icon's center over 200 ms.
        if (anim && selected) {
            ScaleAnimation bounce = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            bounce.setDuration(200);
            iconIv.startAnimation(bounce);
        }
    }

    private void showIcon() {
        String url = selected ? selectedIconUrl : normalIconUrl;
        int res = selected ? defaultSelectedIcon : defaultIcon;
        // A non-empty url wins, with the resource as placeholder while loading and as the image on
        // error; with no url and res 0 the previous image stays.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).placeholder(res).error(res).into(iconIv);
        } else if (res != 0) {
            iconIv.setImageResource(res);
        }
    }
}
