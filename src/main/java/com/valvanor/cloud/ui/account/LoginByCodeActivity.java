/*
 * Lets a user sign in with a mobile number or other account name and a one-time code, or hand off
 * to WeChat authorization, password login or registration. Requesting a code checks the number,
 * disables the code button and calls the API. On success a Timer ticks once a second and posts
 * countdown updates to the UI thread through the shared mCountSeconds counter. Failure or
 * destruction cancels that Timer. Submitting checks the fields and the agreement box, then passes
 * the name and code to LoginUtil, while a WeChat union id arriving over EventBus starts a token
 * login instead.
 */
package com.valvanor.cloud.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.Account;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.WxUserInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.EmailMobileUtil;
import com.valvanor.cloud.utils.LoginUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.WeixinHelper;
import com.valvanor.cloud.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByCodeActivity extends BaseActivity {
    @BindView(R.id.username_et)
    BanEmojiEditText mTeleEt;
    @BindView(R.id.validcode_et)
    BanEmojiEditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.to_vertifycode_login)
    TextView to_vertifycode_login;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    WeixinHelper weixinHelper;
    LoginUtil loginUtil;
    /**
     * Filled from the trimmed field text by getValidateCode and checkInput; submit reads username
     * and validCode right after checkInput sets them.
     */
    private String phoneNumber;
    private String username;
    private String validCode;

    //倒计时相关
    private Timer timer;
    /**
     * Seconds left before the code button is enabled again; shared by requestValidateCode, the
     * timer task and resetVerify, and set back to 60 whenever a countdown ends or fails.
     */
    private int mCountSeconds = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc_quick);
        ButterKnife.bind(this);
        // The subscriber is sticky, so a WxUserInfo posted as sticky before this screen opened is
        // delivered during this call; onDestroy must unregister it.
        EventBus.getDefault().register(this);
        weixinHelper = WeixinHelper.getInstance(this);
        Account account = PrefUtil.getAccount();
        // TextUtils.isEmpty treats null as empty, so a saved account without a username leaves the
        // field blank.
        if (!TextUtils.isEmpty(account.username)) {
            mTeleEt.setText(account.username);
        }
    }

    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        phoneNumber = mTeleEt.getText().toString().trim();
        // Empty input is rejected first; after that, all-digit input must also pass the
        // mobile-number check, while input with any non-digit character skips it and is sent as
        // entered.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return;
        } else if (EmailMobileUtil.isNumeric(phoneNumber) && !EmailMobileUtil.isMobileNumber(phoneNumber)) {
            ToastUtil.show(R.string.prompt_error_phone);
            return;
        }

        requestValidateCode(phoneNumber);
    }

    private void requestValidateCode(String phone) {
        // Shows the count and then decrements it, so the button reads (60) while the request is
        // pending and the counter is already 59 when the first tick runs; the disabled button
        // blocks new requests until the countdown ends or resetVerify runs.
        mGetmCaptureCodeTv.setText("重新获取" + "(" + mCountSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        CCPlusAPI.getInstance().sendNoLoginCode(phone, 5, verifyCodeCallback);
    }

    Callback<BaseBean> verifyCodeCallback = new Callback<BaseBean>() {
        @Override
        public void success(final BaseBean data, final Response response) {
            ToastUtil.showShort(getResources().getString(R.string.success_get_verifycode));
            // A new Timer per successful request; run() fires on the timer's own thread, so the
            // view update is posted with runOnUiThread, and delay 0 with period 1000 makes the
            // first tick immediate and later ones a second apart.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> updateCountdown());
                }

                private void updateCountdown() {
                    // Worked count: the first tick shows 59 and leaves 58; the tick that shows 1
                    // leaves 0 and ends the countdown, so the label runs from 59 down to 1.
                    mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + mCountSeconds-- + ")");
                    if (mCountSeconds <= 0) {
                        // Cancels the timer and its thread, so it stops ticking. The button text,
                        // enabled state and counter are then restored.
                        timer.cancel();
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                        mGetmCaptureCodeTv.setEnabled(true);
                        mCountSeconds = 60;
                    }
                }
            }, 0, 1000);
        }

        @Override
        public void failure(HttpError httpError) {
            // Passes the error's message through; resetVerify falls back to a generic string when
            // it is null.
            resetVerify(httpError.getMessage());
        }
    };

    /**
     * Shows the message, stops any running countdown and restores the button's label, enabled
     * state and 60-second count; timer is still null if no request has succeeded yet, hence the
     * check.
     */
    public void resetVerify(String errMsg) {
        if (errMsg != null) {
            ToastUtil.showShort(errMsg);
        } else {
            ToastUtil.showShort(getResources().getString(R.string.error_get_verifycode));
        }
        if (timer != null) {
            timer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        mCountSeconds = 60;
    }

    /**
     * Four views share this handler and are told apart by ID; an ID not in the switch does
     * nothing.
     */
    @OnClick({R.id.yg_toolsbar_back, R.id.to_weixin_login, R.id.userterm_tv, R.id.privacy_tv})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.to_weixin_login:
                // Only starts authorization; this class logs in when a WxUserInfo event reaches
                // onEventMainThread.
                weixinHelper.sendAuth();
                break;
            case R.id.userterm_tv:
                // Opens the page with an empty title and a URL joined from the API base and a path
                // constant.
                ToActivity.openWebPage(LoginByCodeActivity.this, "", CCPlusAPI.smartiApiBase + CCPlusAPI.userAgreementPath);
                break;
            case R.id.privacy_tv:
                ToActivity.openWebPage(LoginByCodeActivity.this, "", CCPlusAPI.smartiApiBase + CCPlusAPI.privacyPolicyPath);
                break;
        }
    }

    @OnClick(R.id.to_register_tv)
    void toRegiser() {
        ToActivity.openRegister(this);
        // Finishing after navigating keeps this screen from staying beneath the new one.
        finish();
    }

    @OnClick(R.id.to_normal_login)
    void toChangePsw() {
        ToActivity.openLogin(this);
        finish();
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        if (!checkInput()) {
            return;
        }
        CommonUtils.hideSoftInput(this);
        // Kept in the field so onDestroy can dismiss the progress dialog of the latest login
        // attempt.
        loginUtil = new LoginUtil(this);
        loginUtil.loginWithType(username, validCode, 3);
    }

    /**
     * Checks in order: name present, code present, agreement box ticked; only the first failure is
     * shown, and the trimmed values stay in the fields for submit.
     */
    private boolean checkInput() {
        username = mTeleEt.getText().toString().trim();
        validCode = mValidCodeEt.getText().toString().trim();
        Resources resources = getResources();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_username_is_empty));
            return false;
        } else if (TextUtils.isEmpty(validCode)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_verifycode_is_empty));
            return false;
        } else if (!checkbox.isChecked()) {
            ToastUtil.showShort(getResources().getString(R.string.please_agree_with_the_cc_user_agreement));
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(WxUserInfo data) {
        // Null data or an empty union id is ignored; otherwise loginUtil is replaced, so onDestroy
        // dismisses this login's dialog.
        if (data != null && !TextUtils.isEmpty(data.unionid)) {
            loginUtil = new LoginUtil(this); //token登录
            loginUtil.loginByToken(data.unionid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Without this, ticks would keep posting updates to the views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        if (loginUtil != null) {
            loginUtil.dismissProgressDialog();
        }
    }
}
