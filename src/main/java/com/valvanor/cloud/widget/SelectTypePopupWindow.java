// Full-screen popup whose menu part slides up when shown and slides down before it closes.
package com.valvanor.cloud.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Popup that animates its menu view in when shown and overrides dismiss, so that a close made
 * through dismiss first slides the menu out.
 */
public class SelectTypePopupWindow extends PopupWindow {

    private View menuLayout;
    private int duration = 300;
    /**
     * True while the slide-out runs. It keeps repeated dismiss calls from starting the animation
     * again.
     */
    private boolean closing;

    public SelectTypePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * The part of the content that is animated; the rest of the window stays still.
     */
    public void setMenuLayout(View menuLayout) {
        this.menuLayout = menuLayout;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (menuLayout != null) {
            // The menu starts one full height below its place and rises over duration ms.
            menuLayout.startAnimation(slide(1f, 0f));
        }
    }

    @Override
    public void dismiss() {
        // With no menu to move, or a popup that isn't showing, the window closes at once with no
        // animation.
        if (menuLayout == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (closing) {
            // A dismiss during the slide-out is dropped, because the running animation will close
            // the window.
            return;
        }
        closing = true;
        Animation out = slide(0f, 1f);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reset so that the popup can be shown and closed again later.
                closing = false;
                // Calls PopupWindow's own dismiss, since this class's dismiss would start yet
                // another slide-out here.
                SelectTypePopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuLayout.startAnimation(out);
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // The duration is read when each animation is built, so setDuration affects later shows
        // and closes.
        anim.setDuration(duration);
        return anim;
    }
}
