// EditText that refuses emoji input.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BanEmojiEditText extends AppCompatEditText {

    public BanEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filters already on the view, such as a maxLength from XML, are kept and the emoji filter
        // is appended last.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Surrogate halves (any code point above U+FFFF, which covers most emoji) and
                // symbols of type OTHER_SYMBOL are dropped character by character.
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(c);
                }
            }
            // Returning null accepts the input unchanged; otherwise the kept characters replace
            // it, e.g. "a😀b" becomes "ab".
            return kept.length() == end - start ? null : kept.toString();
        };
        setFilters(filters);
    }
}
