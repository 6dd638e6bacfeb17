/*
 * Shows a dialog-styled screen with an optional title and content. It offers either one confirm
 * button or a cancel/confirm pair, chosen by the boolean extra "single", which defaults to single.
 * Cancel just closes it; either confirm button logs the user out, finishes all activities and
 * opens LoginActivity.
 */
package com.valvanor.cloud.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;

public class DialogActivity extends AppCompatActivity {


    @BindView(R.id.da_title)
    TextView mTitleTv;
    @BindView(R.id.content)
    TextView mContentTv;
    @BindView(R.id.da_cancel_btn)
    TextView mCancelTv;
    @BindView(R.id.da_confirm2_btn)
    TextView mConfirm2Tv;
    @BindView(R.id.da_confirm_btn)
    TextView mConfirmTv;
    @BindView(R.id.two_btn_wrapper)
    LinearLayout mTwoWrapper;

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed; no extras are passed, so the layout's own title and content stay.
     */
    public static void start() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CCApplicationDelegate.getAppContext().startActivity(intent);
    }

    /**
     * An instance method, so a caller needs a DialogActivity object; neither starter puts
     * "single", so both get the one-button layout.
     */
    public void start2(Context context, String title, String content) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialog);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (title != null) {
            mTitleTv.setText(title);
        }
        if (content != null) {
            mContentTv.setText(content);
        }
        // A missing extra means single: only the lone confirm button shows and the two-button row
        // is hidden; false reverses that.
        boolean single = intent.getBooleanExtra("single", true);

        mTwoWrapper.setVisibility(single ? View.GONE : View.VISIBLE);
        mConfirmTv.setVisibility(single ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.da_cancel_btn, R.id.da_confirm2_btn, R.id.da_confirm_btn})
    public void onclicks(View view) {
        switch (view.getId()) {
            case R.id.da_cancel_btn:
                finish();
                break;
            case R.id.da_confirm2_btn:
            case R.id.da_confirm_btn:
                logoutAndRestart();
                break;
        }
    }

    /**
     * Logout runs first, then every open activity is finished and the login screen is started;
     * this activity finishes last.
     */
    private void logoutAndRestart() {
        CCApplicationDelegate.getInstance().loginOut(null);
        CCApplicationDelegate.finishAllActivity();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
