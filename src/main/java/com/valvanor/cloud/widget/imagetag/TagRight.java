// Picture tag drawn to the right of its anchor: the pulsing dot at the anchor, then the text label.
package com.valvanor.cloud.widget.imagetag;

import android.content.Context;

public class TagRight extends TagLeft {

    public TagRight(Context context) {
        super(context, false);
    }
}
