// Register screen: park, phone with SMS code, name and password; opens LoginActivity prefilled on success.
package com.valvanor.cloud.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.EmailMobileUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.TitleBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    /**
     * All of these are filled by RegisterActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.park_tv)
    TextView mParkTv;
    @BindView(R.id.username_et)
    EditText mTeleEt;
    @BindView(R.id.validcode_et)
    EditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.name_et)
    EditText mNameEt;
    @BindView(R.id.password_et)
    EditText mPwdEt;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;

    /**
     * Number shown on the code button. It is post-decremented on each display and reset to 60 when
     * the countdown ends or a request fails.
     */
    private int countdownSeconds = 60;
    /**
     * Created on each successful code request. It is cancelled when the countdown reaches zero, in
     * resetVerify, and in onDestroy.
     */
    private Timer countdownTimer;
    /** The park the account registers in; register and the code request both need its id. */
    private ParkList.ParkEntity mPark;
    /**
     * The next four fields are filled by validateInput (phoneNumber also by getValidateCode).
     * registerCallback reads phoneNumber and password after the asynchronous register call
     * returns.
     */
    private String phoneNumber;
    private String verifyCode;
    private String userName;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        titlebar.setTitle(R.string.register);
    }

    @OnClick(R.id.park_tv)
    void choosePark() {
        // Both callbacks dismiss this progress dialog, so it closes on success and on failure
        // alike.
        showProgress(R.string.dialog_loading);
        DataApi.getParkList(new Callback<ParkList>() {
            @Override
            public void success(ParkList parkList, Response response) {
                dismissProgress();
                // A null or empty park list shows a toast and opens no dialog, leaving mPark
                // unchanged.
                if (parkList == null || parkList.rows == null || parkList.rows.isEmpty()) {
                    ToastUtil.showShort("暂无园区");
                    return;
                }
                showParkDialog(parkList.rows);
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.showShort(error.getMessage());
            }
        });
    }

    private void showParkDialog(final List<ParkList.ParkEntity> parks) {
        // Names are filled in the same order as parks. The dialog's which index therefore selects
        // the matching ParkEntity.
        String[] names = new String[parks.size()];
        for (int i = 0; i < parks.size(); i++) {
            names[i] = parks.get(i).name;
        }
        new AlertDialog.Builder(this)
                .setTitle("选择园区")
                .setItems(names, (dialog, which) -> {
                    mPark = parks.get(which);
                    mParkTv.setText(mPark.name);
                })
                .show();
    }

    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        phoneNumber = mTeleEt.getText().toString().trim();
        if (mPark == null) {
            ToastUtil.showShort("请选择园区");
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getString(R.string.input_mobile));
            return;
        }
        if (!EmailMobileUtil.isMobileNumber(phoneNumber)) {
            ToastUtil.showShort(getString(R.string.prompt_error_phone));
            return;
        }
        // Shows 60 and leaves 59. The first timer tick then runs at delay 0 and shows 59, and
        // later ticks show 58 down to 1; at 1 the counter hits 0 and the button resets. The button
        // stays disabled meanwhile, blocking repeat requests.
        mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        // sendType 1 is the registration code (see CCPlusAPI.sendCodeByType1).
        CCPlusAPI.getInstance().sendNoLoginCodeForPark(phoneNumber, 1, mPark.id, sendCodeCallback);
    }

    /**
     * Field initializer; it exists before any click can trigger a code request.
     */
    Callback<BaseBean> sendCodeCallback = new Callback<BaseBean>() {
        @Override
        public void success(BaseBean data, Response response) {
            ToastUtil.showShort(getResources().getString(R.string.success_get_verifycode));
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view updates are posted to
                    // the UI thread.
                    runOnUiThread(this::tick);
                }

                private void tick() {
                    mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdownSeconds-- + ")");
                    // Checked after the decrement. Once "(1)" is shown the counter is 0, so the
                    // timer stops and the button label and countdown are restored.
                    if (countdownSeconds <= 0) {
                        countdownTimer.cancel();
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                        mGetmCaptureCodeTv.setEnabled(true);
                        countdownSeconds = 60;
                    }
                }
            }, 0, 1000);
        }

        @Override
        public void failure(HttpError error) {
            // A null error message makes resetVerify fall back to the generic error string.
            resetVerify(error.getMessage());
        }
    };

    /**
     * Shows the server message or a generic one, stops the countdown and re-enables the button.
     */
    public void resetVerify(String errorDetail) {
        if (errorDetail != null) {
            ToastUtil.showShort(errorDetail);
        } else {
            ToastUtil.showShort(getResources().getString(R.string.error_get_verifycode));
        }
        // Null when no code request has succeeded yet, since only the success path creates the
        // timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        // Restores the start value so the next request counts down from 60 again.
        countdownSeconds = 60;
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        // validateInput also captures phoneNumber, verifyCode, userName and password, which the
        // register call below uses.
        if (validateInput()) {
            CommonUtils.hideSoftInput(this);
            showProgress(getResources().getString(R.string.dialog_loading));
            // mPark is non-null here because validateInput rejects a missing park first.
            CCPlusAPI.getInstance().register(mPark.id, userName, phoneNumber, password, verifyCode, registerCallback);
        }
    }

    Callback<BaseBean> registerCallback = new Callback<BaseBean>() {
        @Override
        public void success(BaseBean baseBean, Response response) {
            dismissProgress();
            ToastUtil.showShort("注册成功");
            // LoginActivity fills its phone and password fields from these extras.
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            intent.putExtra("phoneNum", phoneNumber);
            intent.putExtra("psw", password);
            startActivity(intent);
            // Finishing removes the registration screen, so going back from LoginActivity does not
            // return to it.
            finish();
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.showShort(error.getMessage());
        }
    };

    /**
     * Checks run in order and only the first failure is shown. The password follows the rule of
     * FindPwdActivity.
     */
    private boolean validateInput() {
        // Unlike the other inputs, the password is not trimmed, so spaces count toward its length
        // and content.
        phoneNumber = mTeleEt.getText().toString().trim();
        verifyCode = mValidCodeEt.getText().toString().trim();
        userName = mNameEt.getText().toString().trim();
        password = mPwdEt.getText().toString();
        if (mPark == null) {
            ToastUtil.showShort("请选择园区");
            return false;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getString(R.string.input_mobile));
            return false;
        } else if (!EmailMobileUtil.isMobileNumber(phoneNumber)) {
            ToastUtil.showShort(getString(R.string.prompt_error_phone));
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(getString(R.string.prompt_verifycode_is_empty));
            return false;
        } else if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShort("请输入姓名");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(getString(R.string.prompt_pwd_is_empty));
            return false;
        } else if (password.length() < 5 || password.length() > 20 || password.matches("\\d+")
                || password.matches("[a-zA-Z]+")) {
            // Examples: "abc12" passes (5 chars, mixed). "12345" fails as all digits, "abcdef"
            // fails as all letters, and "a1" fails on length. "ab!@#" passes because neither regex
            // matches the whole string.
            ToastUtil.showShort(getString(R.string.pwd_5_to_20));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts ticks to a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
