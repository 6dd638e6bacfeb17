/*
 * Resets the account password in one of two modes picked by the boolean extra "isForget".
 * Forgot-password uses no-login endpoints keyed by phone number; change-password uses the stored
 * user's id. getValidateCode checks the number and requests a code, and a successful send starts a
 * one-second countdown on the code button for this instance. submit validates phone, password and
 * code and sends them to findPassword or resetPassword. When user info is stored, its phone number
 * fills the input and the field is locked.
 */
package com.valvanor.cloud.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.EmailMobileUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * 找回密码,修改密码
 */

public class FindPwdActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.password_et)
    EditText mPwdEt;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.validcode_et)
    EditText  mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView  mGetmCaptureCodeTv;
    @BindView(R.id.username_et)
    EditText mTeleEt;

    /**
     * False unless the starting intent sets "isForget"; it selects the title, the code endpoint
     * and the submit endpoint.
     */
    private boolean isForget;


    /**
     * Held per instance here, so each screen starts its own count at 60.
     */
    private int countdownSeconds = 60;
    private Timer countdownTimer;
    private String verifyCode;
    private String requestedPhone;
    private String newPassword;
    private String phoneNumber;
    /**
     * Read from preferences when the activity object is constructed, before onCreate; it may be
     * null, which validateInput rejects only in change-password mode.
     */
    SmartiInfo userInfo = PrefUtil.getSmartiInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            isForget = getIntent().getBooleanExtra("isForget", false);
        }
        titlebar.setTitle(getString(isForget ? R.string.forgot_password : R.string.change_password));
        // A known user's number is fixed, so codes and resets go to that number.
        if (userInfo != null && userInfo.user != null) {
            mTeleEt.setText(userInfo.user.phonenumber);
            mTeleEt.setEnabled(false);
        }
    }
    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        requestedPhone = mTeleEt.getText().toString();
        Resources resources = getResources();
        if (TextUtils.isEmpty(requestedPhone)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_username_is_empty));
            return;
        }
        // Digit-only input must be a valid mobile number; any other text is passed on unchecked.
        if (EmailMobileUtil.isNumeric(requestedPhone)) {
            if (! EmailMobileUtil.isMobileNumber(requestedPhone)) {
                ToastUtil.showShort(resources.getString(R.string.prompt_error_phone));
                return;
            }
        }

        requestVerifyCode(requestedPhone);
    }
    private void requestVerifyCode(String requestedPhone) {
        // Shows 60 and leaves 59, then keeps the button disabled until the request fails or the
        // countdown ends.
        mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        // Forgot-password asks for a code without login using type 2; change-password uses the
        // logged-in endpoint with type 22.
        if (isForget) {
            // 找回密码
            CCPlusAPI.getInstance().sendNoLoginCode(requestedPhone, 2, sendCodeCallback);
        } else {
            // 修改密码
            CCPlusAPI.getInstance().sendCode(requestedPhone, 22, sendCodeCallback);
        }
    }

    Callback<BaseBean> sendCodeCallback = new Callback<BaseBean>() {
        @Override
        public void failure(HttpError error) {
            resetVerify(error.getMessage());
        }

        @Override
        public void success(BaseBean data, Response response) {
            onVerifyCodeSent(data, response);
        }

        private void onVerifyCodeSent(BaseBean result, Response response) {
            // 验证码已发送通知
            ToastUtil.showShort(getResources().getString(R.string.success_get_verifycode));
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new Timer();
            // Zero delay and a 1000 ms period; the timer thread only posts tick to the UI thread,
            // which updates the button.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(this::tick);
                }

                // Shows the count and then decrements it, so after 60 in requestVerifyCode the
                // label goes from 59 down to 1. At 0 this task cancels itself, the label and
                // button are restored and the count returns to 60.
                private void tick() {
                    mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode)
                            + "(" + countdownSeconds--
                            + ")");
                    if (countdownSeconds <= 0) {
                        cancel();
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                        mGetmCaptureCodeTv.setEnabled(true);
                        countdownSeconds = 60; // reset
                    }
                }
            }, 0, 1000);
        }
    };
    /**
     * Called on a failed send: shows the server message or a default, stops the countdown and
     * re-enables the button with a fresh count.
     */
    public void resetVerify(String errorDetail) {
        if (errorDetail != null) {
            ToastUtil.showShort(errorDetail);
        } else {
            ToastUtil.showShort(getResources().getString(R.string.error_get_verifycode));
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdownSeconds = 60; // reset
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        if (validateInput()) {
            CommonUtils.hideSoftInput(this);
            showProgress(getResources().getString(R.string.dialog_loading));
            // resetPassword reads userInfo.user.userId, which validateInput has already checked
            // for null in this mode; findPassword uses the typed phone number instead.
            if (isForget) {
                // 找回密码
                CCPlusAPI.getInstance().findPassword(phoneNumber, newPassword, verifyCode, resetPasswordCallback);
            } else {
                // 修改密码
                CCPlusAPI.getInstance().resetPassword(userInfo.user.userId, newPassword, verifyCode, resetPasswordCallback);
            }
        }
    }

    Callback<BaseBean> resetPasswordCallback = new Callback<BaseBean>() {

        @Override
        public void success(BaseBean baseBean, Response response) {
            onPasswordReset(baseBean,response);
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.showShort(error.getMessage());
        }

        // Any success response counts as a completed change: the message is shown and the screen
        // closes.
        private void onPasswordReset(BaseBean result, Response response) {
            ToastUtil.showShort("修改成功");
            finish();
            dismissProgress();
        }
    };

    /**
     * 判断文本框输入的信息是否正确
     */
    private boolean validateInput() {
        // The phone number is read fresh from the field and is not compared with the number the
        // code was sent to.
        phoneNumber = mTeleEt.getText().toString();
        newPassword = mPwdEt.getText().toString();
        verifyCode = mValidCodeEt.getText().toString();

        // Checks run in order and stop at the first failure: phone, password, password rules,
        // code, then the stored user for change-password.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getString(R.string.prompt_username_is_empty));
            return false;
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showShort(getString(R.string.prompt_pwd_is_empty));
            return false;
        } else if (newPassword.length() < 5 || newPassword.length() > 20 || newPassword.matches("\\d+")
                || newPassword.matches("[a-zA-Z]+")) {
            // Reached when the password is shorter than 5, longer than 20, all digits or all ASCII
            // letters: "abcd1" passes, "123456" and "abcdef" fail, and "ab1" fails on length.
            ToastUtil.showShort(getString(R.string.pwd_5_to_20));
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(getString(R.string.prompt_verifycode_is_empty));
            return false;
        } else if (!isForget && (userInfo == null || userInfo.user == null)) {
            // Only change-password needs the stored user, since its request sends the user id.
            ToastUtil.showShort("无法获取用户信息");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further tick reaches the destroyed screen, then purges the
        // cancelled timer's queue before the superclass teardown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        super.onDestroy();
    }
}
