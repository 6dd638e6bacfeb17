/*
 * Hosts FoundFragment inside the inherited common frame and offers a full-screen "add" popup with
 * three actions and a date header. The popup is built on the first showTypeDialog call and kept in
 * mPopupWin for reuse. The window background is dimmed while the popup shows and restored by its
 * dismiss listener. The back key is intercepted so that it closes the popup first and finishes the
 * activity only when no popup is showing. A static reference to the live instance lets other code
 * reach it through getFoundNewActivity.
 */
package com.valvanor.cloud.ui.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.fragment.FoundFragment;
import com.valvanor.cloud.utils.AnimUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.SelectTypePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FoundNewActivity extends CommonActivity {
    /**
     * Holds the most recently created instance. It is null before createFragment runs and after
     * that instance is destroyed.
     */
    private static FoundNewActivity sInstance;
    public static FoundNewActivity getFoundNewActivity() {
        return sInstance;
    }
    public SelectTypePopupWindow mPopupWin;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // The zero check stops the status bar height from being added a second time when the
            // frame already has top padding, so content starts just below the status bar.
            if(frameLayout.getPaddingTop() == 0){
                frameLayout.setPadding(frameLayout.getPaddingLeft(), frameLayout.getPaddingTop() + UIUtil.getStatusBarHeight(this), frameLayout.getPaddingRight(), frameLayout.getPaddingBottom());
            }
        }
    }

    @Override
    protected Fragment createFragment() {
        // The static reference is set here rather than in onCreate, and it is cleared in
        // onDestroy.
        sInstance = this;
        return FoundFragment.newInstance();
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only while it still points at this instance, so destroying an
        // older instance does not wipe out a newer one that replaced it.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Produces four dash-separated parts, year, month, day and short weekday, which showTypeDialog
     * splits apart. The weekday text follows the default locale.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-EE");

    public void showTypeDialog(){
        // The first call inflates, wires and configures the popup. Later calls only dim the
        // background and show the same window again, so the date header keeps the text it was
        // given when the popup was created.
        if (null == mPopupWin){
            final View view = LayoutInflater.from(this).inflate(R.layout.select_add_type_pop, null);
            LinearLayout menu = view.findViewById(R.id.menu);
            TextView cc_add_a_activity = view.findViewById(R.id.cc_add_a_activity);
            TextView cc_add_a_topic = view.findViewById(R.id.cc_add_a_topic);
            TextView cc_add_a_scan = view.findViewById(R.id.cc_add_a_scan);
            ImageView add_pop_cancel = view.findViewById(R.id.add_pop_cancel);
            View content = view.findViewById(R.id.content);
            // All five touch targets share one debouncing listener, which picks the action by view
            // id and then dismisses the popup.
            cc_add_a_activity.setOnClickListener(clickListener);
            cc_add_a_topic.setOnClickListener(clickListener);
            cc_add_a_scan.setOnClickListener(clickListener);
            content.setOnClickListener(clickListener);
            add_pop_cancel .setOnClickListener(clickListener);


            TextView fresh_day = view.findViewById(R.id.fresh_day);
            TextView fresh_year_month = view.findViewById(R.id.fresh_year_month);
            TextView fresh_week = view.findViewById(R.id.fresh_week);
            TextView fresh_weather = view.findViewById(R.id.fresh_weather);
            String date = dateFormat.format(new Date());
            // The four parts feed the header in order: month and year are joined as "month/year",
            // the day goes alone, and the weekday is shown last.
            String[] dates = date.split("-");
            if(null != dates && dates.length>=4){
                String year_month = dates[0];
                year_month = dates[1] +"/"+year_month;
                fresh_year_month.setText(year_month);
                fresh_day.setText(dates[2]);
                String week = dates[3];
                // In a Chinese locale the short weekday looks like "周三". Its prefix is swapped for
                // the longer form, giving "星期三". Any other weekday text is shown unchanged.
                if(!TextUtils.isEmpty(week) && week.contains("周")){
                    week = week.replace("周", "星期");
                    fresh_week.setText(week);
                }else{
                    fresh_week.setText(week);
                }

            }
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Matching the parent in both directions, then showing with Gravity.FILL at the decor
            // view, makes the popup cover the whole window.
            mPopupWin = new SelectTypePopupWindow(view, width, height, true);
            mPopupWin.setMenuLayout(menu);
            mPopupWin.setBackgroundDrawable(new BitmapDrawable());
            mPopupWin.setOutsideTouchable(false);
            // Because the popup is not focusable, key events stay with the activity window, which
            // lets dispatchKeyEvent below see the back key while the popup is up.
            mPopupWin.setFocusable(false);
            mPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);
            mPopupWin.setDuration(350);
            mPopupWin.update();
            mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setBackgroundDim(FoundNewActivity.this, false);
                }
            });
            // Dimming happens before the popup is shown. The dismiss listener above undoes it, so
            // every path that dismisses the popup restores the background.
            UIUtil.setBackgroundDim(this, true);
            mPopupWin.showAtLocation(FoundNewActivity.this.getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.setBackgroundDim(this, true);
            mPopupWin.showAtLocation(FoundNewActivity.this.getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is handled here, and it is consumed whether it closes the
        // popup or finishes the activity. All other events, including the back key's up event, go
        // to the default dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(null != mPopupWin && mPopupWin.isShowing()){
                mPopupWin.dismiss();
            }else {
                finish();
            }

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The activity and topic entries open the image picker, and scan opens the scanner. Cancel or
     * a tap on the content area do nothing extra. Every case then reaches the dismiss below.
     */
    private DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.add_pop_cancel:
                    break;
                case R.id.content:
                    break;
                case R.id.cc_add_a_activity:
                    ToActivity.openImagePicker(FoundNewActivity.this);
                    break;
                case R.id.cc_add_a_topic:
                    ToActivity.openImagePicker(FoundNewActivity.this);
                    break;
                case R.id.cc_add_a_scan:
                    ToActivity.openScan(FoundNewActivity.this);
                    break;
                default:
                    break;
            }
            // The dismiss is skipped while AnimUtil reports a running animation, so in that case
            // the popup stays open.
            if(!AnimUtil.isAnimating()){
                mPopupWin.dismiss();
            }
        }
    };
}
