// Placeholder shown in place of an empty list: a spinner while loading, then a no-data or network-error text.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.cloud.R;

public class AdapterEmptyView extends LinearLayout {

    private final ProgressBar progress;
    private final TextView text;

    public AdapterEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // as the empty view of a plain list it simply says there is nothing to show
        noData();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
    }

    /**
     * Back to the loading state.
     */
    public void reset() {
        progress.setVisibility(VISIBLE);
        text.setText(R.string.loading);
    }

    public void noData() {
        progress.setVisibility(GONE);
        text.setText(R.string.empty_no_data);
    }

    public void netError() {
        progress.setVisibility(GONE);
        text.setText(R.string.net_error_tip);
    }
}
