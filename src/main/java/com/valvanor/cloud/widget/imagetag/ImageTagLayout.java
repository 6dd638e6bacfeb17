// Layer over a picture that holds its ImageTags.
package com.valvanor.cloud.widget.imagetag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ImageTagLayout extends RelativeLayout {

    /** Text size of a tag label, in sp. */
    static final float TEXT_SIZE_SP = 12;

    public enum Mode {
        /** Tags are only shown. */
        show,
        /** Tags can be flipped and removed. */
        edit
    }

    public ImageTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width in px of a tag label's text.
     */
    public static int getTextWidth(String label) {
        if (label == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(TEXT_SIZE_SP * Resources.getSystem().getDisplayMetrics().scaledDensity);
        return (int) Math.ceil(paint.measureText(label));
    }

    public void removeTag(ImageTag tag) {
        removeView(tag);
    }
}
