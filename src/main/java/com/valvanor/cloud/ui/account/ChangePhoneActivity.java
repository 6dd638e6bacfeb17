/*
 * Lets a user replace the account's phone number in two steps: getValidateCode checks the typed
 * number and asks the server for a code, and submit sends the number and code to
 * bindAccountByVerifyCode. While a code is outstanding, the code button is disabled and counts
 * down once a second. The count comes from a Timer whose ticks are posted to the UI thread.
 * resetVerify, the end of the countdown and onDestroy re-enable the button. The number a code was
 * requested for is remembered so submit can reject a different number, and on success the new
 * number goes back to the caller as the activity result.
 */
package com.valvanor.cloud.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.EmailMobileUtil;
import com.valvanor.cloud.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 更换手机号码
 */

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.validcode_et)
    EditText  mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView  mGetmCaptureCodeTv;
    /**
     * Phone input; onCreate sets its hint to ask for a phone number.
     */
    @BindView(R.id.username_et)
    EditText mTeleEt;
    @BindView(R.id.yg_toolsbar_title)
    TextView mTitlebar;

    /**
     * Filled by validateInput; submit sends it and the success callback returns it under the extra
     * "serializable_data".
     */
    private String  newPhone;

    /**
     * Static, so the count is shared by every instance of this activity; resetVerify, a finished
     * countdown and onDestroy set it back to 60.
     */
    private static int countdownSeconds = 60;
    /**
     * Replaced on each successful send, after the previous timer is cancelled.
     */
    private Timer countdownTimer;
    /**
     * Filled by validateInput just before submit sends it.
     */
    private String verifyCode;
    /**
     * Set on every tap of the code button, even when the checks that follow fail; validateInput
     * compares the submitted number with it.
     */
    private String requestedPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.bind(this);
        // The title and input hint come from code here, not from the layout.
        mTitlebar.setText("更换手机");
        mTeleEt.setHint("请输入手机号码");
    }
    @OnClick(R.id.yg_toolsbar_back) void quite(){
        finish();
    }

    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        requestedPhone = mTeleEt.getText().toString();
        Resources resources = getResources();
        if (TextUtils.isEmpty(requestedPhone)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_username_is_empty));
            return;
        }
        // Only a mobile number can get a code here, while validateInput also lets a non-numeric
        // email through.
        if (! EmailMobileUtil.isMobileNumber(requestedPhone)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_error_phone));
            return;
        }
        // 请求服务器获取验证码
        requestVerifyCode(requestedPhone);
    }
    private void requestVerifyCode(String requestedPhone) {
        // Post-decrement shows 60 and leaves 59, so the first timer tick goes on from 59 instead
        // of repeating 60; the button stays disabled while the request is in flight.
        mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        CCPlusAPI.getInstance().sendCodeByType4(requestedPhone, sendCodeCallback);
    }

    Callback<BaseBean> sendCodeCallback = new Callback<BaseBean>() {
        @Override
        public void failure(HttpError error) {
            // A failed send restores the button and the count at once, with the server's message
            // or a default one.
            resetVerify(error.getMessage());
        }

        @Override
        public void success(BaseBean data, Response response) {
            onVerifyCodeSent(data, response);
        }

        private void onVerifyCodeSent(BaseBean result, Response response) {
            // 验证码已发送通知
            ToastUtil.showShort(getResources().getString(R.string.success_get_verifycode));
            // Cancelling the old timer keeps two countdowns from decrementing the shared counter
            // together.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new Timer();
            // Runs at once and then every 1000 ms; run executes on the Timer's own thread, so it
            // posts tick to the UI thread before touching the view.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(this::tick);
                }

                // Shows the count and then decrements it: with 59 left, the button reads 59, 58, …
                // 1. The tick that shows 1 leaves 0, so the task stops itself, restores the label,
                // re-enables the button and resets the count to 60.
                private void tick() {
                    mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode)
                            + "(" + countdownSeconds--
                            + ")");
                    if (countdownSeconds <= 0) {
                        // This is TimerTask.cancel, which stops this task's repeats;
                        // countdownTimer itself is cancelled by the next send, resetVerify or
                        // onDestroy.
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
     * Returns the code button to its idle state after a failed send: message shown, timer
     * cancelled, label restored and count reset.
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
        // No request is made unless every check passes; each callback branch dismisses the
        // progress dialog.
        if (validateInput()) {
            showProgress(getResources().getString(R.string.dialog_loading));
            CCPlusAPI.getInstance().bindAccountByVerifyCode(newPhone, verifyCode, changePhoneCallback);
        }
    }

    /**
     * The server answers with raw JSON text, which is parsed here by hand.
     */
    Callback<String> changePhoneCallback = new Callback<String>() {
        @Override
        public void success(String s, Response response) {
            dismissProgress();
            Timber.e(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // getBoolean throws JSONException when "result" is missing or not a boolean, which
                // lands in the catch below.
                if (jsonObject.getBoolean("result")) {
                    ToastUtil.showShort("更换成功");
                    Intent data = new Intent();
                    data.putExtra("serializable_data", newPhone);
                    setResult(Activity.RESULT_OK,data);
                    finish();
                } else {
                    // getString also throws when "errorMsg" is absent, so a false result with no
                    // message is reported as a failed change; an empty message shows nothing.
                    String msg = jsonObject.getString("errorMsg");
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtil.showWithDuration(msg, Toast.LENGTH_LONG);
                    }
                }
            } catch (JSONException e) {
                ToastUtil.showShort("更换失败");
                e.printStackTrace();
            }
        }

        @Override public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.show(R.string.get_failed_please_check);
        }
    };


    /**
     * Reads both inputs into the fields used by submit and the callback. The checks run in order:
     * non-empty, format, match with the requested number, non-empty code. The first failure shows
     * its prompt and returns false.
     */
    private boolean validateInput() {
        newPhone = mTeleEt.getText().toString();
        verifyCode = mValidCodeEt.getText().toString();
        Resources resources = getResources();
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_username_is_empty));
            return false;
        }
        // may be an email
        if (EmailMobileUtil.isNumeric(newPhone)) {
            if (! EmailMobileUtil.isMobileNumber(newPhone)) {
                ToastUtil.showShort(resources.getString(R.string.prompt_error_phone));
                return false;
            }
        } else {
            if (!EmailMobileUtil.isEmail(newPhone)) {
                ToastUtil.showShort(resources.getString(R.string.prompt_error_email));
                return false;
            }
        }
        // 判断输入的号码是否发生变更
        if (!TextUtils.isEmpty(requestedPhone) && !newPhone.equals(requestedPhone)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_account_not_fix));
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_verifycode_is_empty));
            return false;
        }

        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Because the counter is static, it must be reset here or the next instance would start
        // mid-count.
        countdownSeconds = 60;
    }
}
