// Screen title bar: back text on the left, title in the middle, an action text on the right and an optional bottom line.
package com.valvanor.cloud.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.cloud.R;

public class TitleBar extends RelativeLayout {

    private final TextView leftTv;
    private final LinearLayout titleLl;
    private final TextView titleTv;
    private final TextView rightTv;
    private final View bottomLine;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this bar, so this line
        // must run before the findViewById calls below or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftTv = findViewById(R.id.yg_toolsbar_back);
        titleLl = findViewById(R.id.yg_toolsbar_title_ll);
        titleTv = findViewById(R.id.yg_toolsbar_title);
        rightTv = findViewById(R.id.yg_toolsbar_right);
        bottomLine = findViewById(R.id.yg_toolsbar_line);
        // A background given in XML is kept; only a bar with none gets the toolbar colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.toolbar_and_systembar_background);
        }
        // 48 dp turned into px, e.g. 144 px at density 3; the int cast drops any fraction.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        // Back closes the screen unless the screen sets its own listener.
        leftTv.setOnClickListener(v -> {
            // The bar finishes only an Activity context; in any other context, such as a wrapper,
            // a tap on the back text does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public LinearLayout getTitleLl() {
        return titleLl;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * A view keeps a single click listener, so this replaces the default finish behaviour set up
     * in the constructor.
     */
    public void setBackOnClickListener(View.OnClickListener listener) {
        leftTv.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        rightTv.setOnClickListener(listener);
    }

    public void setIconReturn(int resId) {
        // The icon goes at the left of the back text at the drawable's own size; the zeros leave
        // the other three sides empty.
        leftTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setIconRight(int resId) {
        // The icon goes at the right side of the right text, after its words.
        rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void showBottomLine(boolean show) {
        // GONE rather than INVISIBLE, so a hidden line takes no room in the layout.
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
