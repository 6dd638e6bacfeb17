// Frame around an EditText that adds a clear ("×") button while the field has text and focus.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Frame that, after inflation, finds its EditText child and lays a clear button over the field's
 * right end. The button appears only while the field has focus and text.
 */
public class EditTextClearWrapper extends FrameLayout {

    public EditTextClearWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children are in place. Only the first direct EditText child is used,
        // and without one the frame adds nothing.
        super.onFinishInflate();
        EditText editText = null;
        for (int i = 0; i < getChildCount() && editText == null; i++) {
            if (getChildAt(i) instanceof EditText) {
                editText = (EditText) getChildAt(i);
            }
        }
        if (editText == null) {
            return;
        }
        final EditText edit = editText;
        final TextView clear = new TextView(getContext());
        clear.setText("×");
        clear.setTextSize(18);
        clear.setTextColor(Color.parseColor("#999999"));
        clear.setGravity(Gravity.CENTER);
        clear.setVisibility(GONE);
        // 32 dp turned into pixels, e.g. 64 px on a screen density of 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // sits at the right end of the field, inside any right margin it leaves for other views
        ViewGroup.LayoutParams editLp = edit.getLayoutParams();
        if (editLp instanceof MarginLayoutParams) {
            lp.rightMargin = ((MarginLayoutParams) editLp).rightMargin;
        }
        addView(clear, lp);
        // Clearing the text fires afterTextChanged, which in turn hides the button.
        clear.setOnClickListener(v -> edit.setText(""));
        // The button shows only while the field both has focus and holds at least one character;
        // losing either hides it.
        Runnable update = () -> clear.setVisibility(edit.hasFocus() && edit.length() > 0 ? VISIBLE : GONE);
        // setOnFocusChangeListener replaces any focus listener set on this EditText before
        // inflation finished.
        edit.setOnFocusChangeListener((v, hasFocus) -> update.run());
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the one made by the clear button.
                update.run();
            }
        });
    }
}
