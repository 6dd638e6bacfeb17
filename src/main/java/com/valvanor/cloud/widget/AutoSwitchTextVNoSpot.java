// Notice scroller like AutoSwitchTextV3, with plain lines and no dot before the text.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoSwitchTextVNoSpot extends AutoSwitchTextV3 {

    public AutoSwitchTextVNoSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View makeLine() {
        TextView tv = (TextView) super.makeLine();
        tv.setCompoundDrawables(null, null, null, null);
        return tv;
    }
}
