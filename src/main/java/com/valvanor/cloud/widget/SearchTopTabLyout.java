// TabLayout whose tabs show their titles as text views, the selected one larger and bold.
package com.valvanor.cloud.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * TabLayout that styles the tabs given TextView custom views by bindTitle: the selected tab's
 * title shows at 17sp bold, the others at 15sp normal.
 */
public class SearchTopTabLyout extends TabLayout {

    public SearchTopTabLyout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Restyles tabs on each selection change, while reselecting a tab keeps its look.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                style(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                style(tab, false);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Gives the tabs, in order, these titles as their own text views.
     */
    public void bindTitle(List<String> titles) {
        // Stops at whichever runs out first, so extra titles or extra tabs are left alone. The
        // tabs must already exist before the call.
        for (int i = 0; i < getTabCount() && i < titles.size(); i++) {
            Tab tab = getTabAt(i);
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tab.setCustomView(tv);
            // Styled here because the listener fires only on later changes, so the tab already
            // selected would otherwise keep the plain look.
            style(tab, tab.isSelected());
        }
    }

    private static void style(Tab tab, boolean selected) {
        // Tabs without a TextView custom view are left untouched.
        if (tab.getCustomView() instanceof TextView) {
            TextView tv = (TextView) tab.getCustomView();
            tv.setTextSize(selected ? 17 : 15);
            tv.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
