/*
 * Binds a mobile number or an email to the account, in two steps: request a verification code,
 * then submit the account with that code. The int extra "serializable_data" picks the flow: 3, the
 * default, is mobile and 4 is email. getValidateCode records the account and calls
 * requestVerifyCode, which starts the button countdown and calls the API. verifyCodeCallback then
 * runs a one-second Timer that updates the label, or resets everything on failure. submit checks
 * the input and sends it to bindPhoneNumber or updateEmail. bindCallback reads the JSON reply; on
 * success it updates the saved user info and returns the account to the caller with RESULT_OK.
 */
package com.valvanor.cloud.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.EmailMobileUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 手机号/邮箱绑定 <p>
 * <ul>
 *     <li>根据type分为邮箱绑定、手机绑定两种流程</li>
 * </ul>
 *
 */

public class BindAccountActivity extends BaseActivity {

    @BindView(R.id.yg_toolsbar_title)
    TextView mTitlebar; //标题
    @BindView(R.id.username_et)
    EditText mTeleEt;
    @BindView(R.id.validcode_et)
    EditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;


    /**
     * Static, so the count is shared by every instance of this screen. Each label update
     * decrements it, and it is reset to 60 when the countdown ends, the request fails or the
     * screen is destroyed.
     */
    private static int countdownSeconds = 60;//记录倒计时秒数

    /**
     * Only one Timer at a time. Each successful code request replaces it, and resetVerify and
     * onDestroy cancel it.
     */
    private Timer timer;//计时器
    /**
     * Set by validateInput, then read by submit, bindWithOpenId and bindCallback.
     */
    private String inputAccount;
    /**
     * The account the last code was requested for. validateInput rejects a submit for a different
     * account. It stays null until the first request.
     */
    private String initialAccount;
    private String verifyCode;
    /**
     * 3 means mobile and 4 means email. For any other value onCreate sets no title, a code request
     * uses the email API, and submit calls updateEmail.
     */
    int type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.bind(this);
        Intent data = getIntent();
        // With no extra the value defaults to 3, so the mobile flow runs.
        type = data.getIntExtra("serializable_data", 3);
        if(type == 3) {
            mTitlebar.setText(R.string.bind_mobile);
            mTeleEt.setHint(R.string.input_mobile);
        } else if(type == 4){
            mTitlebar.setText(R.string.bind_email);
            mTeleEt.setHint(R.string.input_email);
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void quite() {
        finish();
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        // The account is trimmed before the empty check and before the API call, and validateInput
        // compares against this trimmed value.
        initialAccount = mTeleEt.getText().toString().trim();
        Resources resources = getResources();
        if (TextUtils.isEmpty(initialAccount)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_username_is_empty));
            return;
        }
        requestVerifyCode(initialAccount);
    }

    /**
     * @param account 手机号或者邮箱帐号
     *        type 调用不同的API
     */
    private void requestVerifyCode(String account) {
        //设置验证码发送状态为“倒计时”
        mGetmCaptureCodeTv.setText(getString(R.string.re_obtain) + "(" + countdownSeconds-- + ")");
        // The label set just before shows the count before its post-decrement: 60 on a first
        // request, leaving 59. The button stays disabled until the countdown ends or the request
        // fails.
        mGetmCaptureCodeTv.setEnabled(false);

        // Type 3 uses the mobile code API. Every other type uses sendCode with 99.
        if (type == 3) {
            CCPlusAPI.getInstance().sendCodeByType2(account, verifyCodeCallback);
        } else {//EMAIL
            CCPlusAPI.getInstance().sendCode(account, 99, verifyCodeCallback);
        }
    }

    /**
     * 使用OPENID绑定帐号
     */
    private void bindWithOpenId() {
        // With no saved "OPENID" nothing happens: no progress dialog, no request and no toast.
        String openId = PrefUtil.getString("OPENID", "");
        if (!TextUtils.isEmpty(openId)) {
            showProgress(R.string.loading);
            CCPlusAPI.getInstance().bindAccount(inputAccount, openId, "4", null, new Callback<BaseResult>() {
                @Override
                public void success(BaseResult baseResult, Response response) {
                    dismissProgress();
                    // A null body counts as a server error, and the screen stays open.
                    if (null == baseResult) {
                        ToastUtil.showShort(getString(R.string.server_error));
                        return;
                    }
                    // On success the screen finishes without setResult, so the caller gets the
                    // default RESULT_CANCELED.
                    if (baseResult.result) {
                        finish();
                    } else {
                        ToastUtil.showShort(baseResult.errorMsg);
                    }
                }
                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showShort(getString(R.string.get_failed_please_check));
                }
            });
        }
    }

    /**
     * Shared by both code APIs. Success starts the countdown, and failure undoes the disabled
     * state set in requestVerifyCode.
     */
    Callback<BaseBean> verifyCodeCallback = new Callback<BaseBean>() {
        @Override
        public void success(BaseBean baseBean, Response response) {
            ToastUtil.showShort(getResources().getString(R.string.success_get_verifycode));

            // A new Timer is made per successful request, after any earlier one is cancelled.
            if (timer != null) {
                timer.cancel();
            }
            // The delay is 0 and the period 1000 ms, so the first tick runs at once. After a first
            // request, that tick shows 59 and leaves 58.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the Timer's own thread, so the label is changed only on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label shows the value before the decrement. The tick that shows
                            // 1 leaves 0, which ends the countdown here.
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.re_obtain) + "(" + countdownSeconds-- + ")");

                            if (countdownSeconds <= 0) {
                                // Inside the anonymous Runnable, cancel() resolves to the
                                // enclosing TimerTask, so this task stops repeating while the
                                // Timer object stays alive.
                                cancel();
                                mGetmCaptureCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
                                mGetmCaptureCodeTv.setEnabled(true);
                                // The static count is set back to 60 so the next request starts
                                // from the full countdown.
                                countdownSeconds = 60;
                            }
                        }
                    });
                }
            }, 0, 1000);
        }

        @Override
        public void failure(HttpError error) {
            //重置验证码状态
            resetVerify(error.getMessage());
        }
    };


    /**
     * Shows the server message, or a generic error when it is null. It then stops the countdown,
     * re-enables the button and resets the count to 60.
     */
    public void resetVerify(String errorMessage) {
        if (errorMessage != null) {
            ToastUtil.showShort(errorMessage);
        } else {
            ToastUtil.showShort(getResources().getString(R.string.error_get_verifycode));
        }

        if (timer != null) {
            timer.cancel();
        }

        mGetmCaptureCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
        mGetmCaptureCodeTv.setEnabled(true);
        countdownSeconds = 60;
    }

    /**
     * The reply is parsed as a JSON object. A missing "result", "errorMsg" or (for mobile) "tip"
     * key throws JSONException and shows "绑定失败".
     */
    Callback<String> bindCallback = new Callback<String>() {
        @Override
        public void success(String str, Response response) {
            dismissProgress();
            Timber.e(str);
            try {
                JSONObject result = new JSONObject(str);
                if (result.getBoolean("result")) {
                	ToastUtil.showShort("绑定成功");
                	
                    Intent i = new Intent();
                    // The bound account is returned to the caller under "serializable_data".
                    i.putExtra("serializable_data", inputAccount);
                   
                    // The saved user info is updated before finishing, so screens reading PrefUtil
                    // see the new phone number or email.
                    SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
                    if(type == 3) {
                       userInfo.phonenumber = inputAccount;
                    }else if(type == 4) {
                       userInfo.email = inputAccount;
                    }
                    PrefUtil.saveUserInfo(userInfo);
                    
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    String errorMsg = result.getString("errorMsg");
                    if (type == 3) {
                        // Only the mobile flow reads "tip". When it is false, no message is shown
                        // at all.
                        boolean isCheck = result.getBoolean("tip");//控制是否显示对话框
                        if (isCheck) {
                            new AlertDialog.Builder(BindAccountActivity.this).setMessage(errorMsg)
                                    .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Confirming retries the bind through bindWithOpenId.
                                            bindWithOpenId();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Declining still returns RESULT_OK with the entered
                                            // account to the caller.
                                            Intent i1 = new Intent();
                                            i1.putExtra("serializable_data", inputAccount);
                                            setResult(RESULT_OK, i1);
                                            finish();
                                        }
                            }).create().show();
                        }
                    } else {
                        // In the email flow a non-empty error message is shown as a long toast,
                        // and an empty one shows nothing.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showWithDuration(errorMsg, Toast.LENGTH_LONG);
                        }
                    }
                }
            } catch (JSONException e) {
            	ToastUtil.showShort("绑定失败");
                e.printStackTrace();
            }
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.showShort(getString(R.string.get_failed_please_check));
        }
    };

    @OnClick(R.id.submit_btn)
    void submit() {
        // validateInput also fills inputAccount and verifyCode, which the API calls below use.
        if (validateInput()) {
            showProgress(getString(R.string.dialog_loading));
            if (type == 3) {
                CCPlusAPI.getInstance().bindPhoneNumber(inputAccount, verifyCode, bindCallback);
            } else {
                CCPlusAPI.getInstance().updateEmail(verifyCode, inputAccount, bindCallback);
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure. An all-digit account must be a
     * mobile number, and any other input must be an email, whatever the type. The account must
     * match initialAccount once a code has been requested, and the code must not be empty.
     */
    private boolean validateInput() {
        inputAccount = mTeleEt.getText().toString().trim();
        // The code is not trimmed, so a code of spaces passes the empty check.
        verifyCode = mValidCodeEt.getText().toString();
        Resources resources = getResources();

        if (TextUtils.isEmpty(inputAccount)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_username_is_empty));
            return false;
        } else if (EmailMobileUtil.isNumeric(inputAccount) && (!EmailMobileUtil.isMobileNumber(inputAccount))) {
            ToastUtil.showShort(resources.getString(R.string.prompt_error_phone));
            return false;
        } else if (!EmailMobileUtil.isNumeric(inputAccount) && (!EmailMobileUtil.isEmail(inputAccount))) {
            ToastUtil.showShort(resources.getString(R.string.prompt_error_email));
            return false;
        } else if (!TextUtils.isEmpty(initialAccount) && (!inputAccount.equals(initialAccount))) {
            ToastUtil.showShort(resources.getString(R.string.prompt_account_not_fix));
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(resources.getString(R.string.prompt_verifycode_is_empty));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer is stopped, and the shared static count is reset so the next instance of this
        // screen starts at 60.
        if (timer != null) {
            timer.cancel();
        }
        countdownSeconds = 60;
    }
}
