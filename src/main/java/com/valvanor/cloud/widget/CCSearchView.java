// Search bar: a "search" label that opens into an input field; reports searches and clearing to a listener.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.cloud.R;

/**
 * The label and the input field share one weighted slot and only one of them is visible at a time,
 * switched by showEditFrame, hiddenEditFrame and setSearchText; the clear button follows whether
 * the field holds text.
 */
public class CCSearchView extends LinearLayout {

    public interface OnSearchViewListener {
        /** The user confirmed a search with the keyboard's search key. */
        void onSearchAction(String text);

        /** The input was cleared with the clear button. */
        void afterTextClear();

        /** The collapsed search label was tapped. */
        void onSearchViewClick();
    }

    private final TextView labelTv;
    private final EditText editText;
    private final TextView clearTv;
    /**
     * May be null; each callback checks it before use.
     */
    private OnSearchViewListener listener;

    public CCSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight((int) (34 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F0F0F0"));
        // A corner radius of half the 34dp minimum height gives pill-shaped ends while the bar
        // stays at that height.
        bg.setCornerRadius(17 * density);
        setBackground(bg);

        labelTv = new TextView(context);
        labelTv.setText(R.string.search_view_hint);
        labelTv.setTextColor(Color.parseColor("#999999"));
        labelTv.setGravity(Gravity.CENTER);
        addView(labelTv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // Tapping the label only informs the listener; the field opens only when showEditFrame is
        // called.
        labelTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchViewClick();
            }
        });

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine();
        editText.setTextSize(14);
        editText.setHint(R.string.search_view_hint);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setVisibility(GONE);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // An Enter key press arrives as separate down and up events; all but the down event
            // are consumed here, so one press fires a single search.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // The soft keyboard's search action or an Enter down event both end here: the keyboard
            // is hidden, then the trimmed text, which may be empty, goes to the listener.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                hideKeyboard();
                if (listener != null) {
                    listener.onSearchAction(editText.getText().toString().trim());
                }
                return true;
            }
            return false;
        });

        clearTv = new TextView(context);
        clearTv.setText("×");
        clearTv.setTextSize(18);
        clearTv.setTextColor(Color.parseColor("#999999"));
        clearTv.setPadding(pad, 0, 0, 0);
        clearTv.setVisibility(GONE);
        addView(clearTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearTv.setOnClickListener(v -> {
            // Clearing runs the TextWatcher first, which hides this button before afterTextClear
            // is called.
            editText.setText("");
            if (listener != null) {
                listener.afterTextClear();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds at least one character,
                // whether typed or set by setSearchText.
                clearTv.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public void setSearchListener(OnSearchViewListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the input field and the keyboard.
     */
    public void showEditFrame() {
        labelTv.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        // Focus comes first because showSoftInput acts on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the keyboard and, when the input is empty, folds back to the label.
     */
    public void hiddenEditFrame() {
        hideKeyboard();
        // A field that still holds text stays open, so the last search remains visible.
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setVisibility(GONE);
            labelTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Puts the text into the input field, opening it if needed.
     */
    public void setSearchText(String text) {
        labelTv.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        editText.setText(text);
        // For null the field ends up empty and the cursor is left alone; otherwise the cursor
        // moves to the end of the text.
        if (text != null) {
            editText.setSelection(text.length());
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
