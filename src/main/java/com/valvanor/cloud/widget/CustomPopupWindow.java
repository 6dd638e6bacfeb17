// Popup whose menu list slides up when shown; dismissIt slides it down and then closes the popup.
package com.valvanor.cloud.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Popup that slides its menu view in from below when shown. Through dismissIt it slides the menu
 * back out before closing, while a plain dismiss closes at once without the animation.
 */
public class CustomPopupWindow extends PopupWindow {

    private static final int DURATION = 250;
    private View menuLayout;

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setMenuLayout(View menuLayout) {
        this.menuLayout = menuLayout;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (menuLayout != null) {
            // The menu starts one full menu height below its resting place and rises over DURATION
            // ms.
            menuLayout.startAnimation(slide(1f, 0f));
        }
    }

    /**
     * Closes the popup after the menu has slid away.
     */
    public void dismissIt() {
        // Without a menu view there is nothing to animate, so the popup closes straight away.
        if (menuLayout == null) {
            dismiss();
            return;
        }
        Animation out = slide(0f, 1f);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup is closed only once the slide-out has finished, so the menu is seen
                // leaving.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuLayout.startAnimation(out);
    }

    private Animation slide(float fromY, float toY) {
        // Offsets are fractions of the menu's own height and apply to the Y axis only: 1 is one
        // full height down, 0 is its laid-out position.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        return anim;
    }
}
