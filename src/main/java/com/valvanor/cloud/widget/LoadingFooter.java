// Footer row for paged lists: shows a spinner while loading, and end-of-list or error text.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.cloud.R;

public class LoadingFooter {

    public enum State {
        /** Nothing happening; the footer is blank. */
        Idle,
        /** The last page has been loaded. */
        TheEnd,
        /** The next page is loading. */
        Loading,
        /** Loading the next page failed. */
        Error,
        /** The list has no footer content at all (e.g. it is empty). */
        None
    }

    private final LinearLayout view;
    private final ProgressBar progress;
    private final TextView text;
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        view.addView(progress);
        text = new TextView(context);
        text.setPadding(pad / 2, 0, 0, 0);
        view.addView(text);
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                text.setText(R.string.loading);
                break;
            case TheEnd:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText(R.string.footer_the_end);
                break;
            case Error:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText(R.string.dialog_loading_error);
                break;
            case None:
                view.setVisibility(View.GONE);
                break;
            default:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText("");
                break;
        }
    }

    /**
     * Changes the state after the given delay (ms).
     */
    public void setState(final State state, long delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delay);
    }
}
