/*
 * Deletes the signed-in user's account after a confirmation code is sent to their phone. onCreate
 * loads the stored user; without one, the screen shows no number and both buttons do nothing.
 * Requesting a code disables the button, and once sending succeeds a Timer counts down once a
 * second on the UI thread before re-enabling it; a send failure resets the button at once.
 * Confirming the dialog with a non-empty code calls the delete API. On success, push is turned
 * off, the session is logged out and the app's screens are replaced by the login or intro screen.
 */
package com.valvanor.cloud.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.push.CPushReceiver;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.account.LoginActivity;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class AccountCancellationActivity extends BaseActivity {

    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.validcode_et)
    EditText mValidCodeEt;

    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;

    /**
     * Number shown on the code button; it is decremented on each display and restored to 60
     * whenever the countdown ends or sending fails.
     */
    private int countdownSeconds = 60;
    /**
     * Created on each successful send and cancelled at the end of the countdown, on send failure
     * and in onDestroy.
     */
    private Timer mTimer;

    /**
     * Built on the first submit and reused for later ones.
     */
    private AlertDialog dialog;
    private SmartiInfo.UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation_layout);
        ButterKnife.bind(this);
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        if (smartiInfo != null) {
            if (smartiInfo.user!= null) {
                userInfo = smartiInfo.user;
            }
        }
        if (userInfo == null) return;
        tvMobile.setText(userInfo.phonenumber);
    }


    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        if (userInfo != null) {
            // Shows 60 and leaves 59, so the first timer tick shows 59; the button stays disabled
            // until the countdown ends or resetVerify runs.
            mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
            mGetmCaptureCodeTv.setEnabled(false);
            //发送信息并开始倒计时
            CCPlusAPI.getInstance().sendCode(userInfo.phonenumber, 10, sendCodeCallback);

        }
    }

    Callback<BaseBean> sendCodeCallback = new Callback<BaseBean>() {
        @Override
        public void success(BaseBean entry, Response response) {
            onSendCodeResult(entry,response);
        }

        public void onSendCodeResult(BaseBean bean,Response response){
            ToastUtil.showShort(getResources().getString(R.string.success_get_verifycode));
            mTimer = new Timer();
            // Ticks start at once and repeat every 1000 ms on the Timer's own thread.
            // runOnUiThread moves each view update to the main thread, where the click handler
            // also changes countdownSeconds.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AccountCancellationActivity.this.runOnUiThread(this::updateButtonText);
                }

                private void updateButtonText() {
                    // At countdownSeconds = 1 this shows "(1)" and countdownSeconds becomes 0, so the
                    // visible count ends at 1 before the reset.
                    mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdownSeconds-- + ")");
                    if (countdownSeconds <= 0) {
                        // Cancels this task and its timer; the button is enabled again and the count
                        // restarts at 60.
                        cancel();
                        mTimer.cancel();
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                        mGetmCaptureCodeTv.setEnabled(true);
                        countdownSeconds = 60;
                    }
                }
            }, 0, 1000);

        }

        @Override
        public void failure(HttpError error) {
            resetVerify(error.getMessage());
        }
    };

    /**
     * Uses the server's message when there is one, else the default failure text, then returns the
     * button to its initial state.
     */
    public void resetVerify(String errorMessage) {
        if (errorMessage != null) {
            ToastUtil.showShort(errorMessage);
        } else {
            ToastUtil.showShort(getResources().getString(R.string.error_get_verifycode));
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdownSeconds = 60;
    }
    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer post updates for the views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        // Without a stored user no dialog is shown, since the delete call needs userId.
        if (userInfo == null) return;

        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("您确定要注销账号吗?")
                    .setPositiveButton(R.string.ok, (dialog, which) -> onConfirm(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onCancel(dialog, which))
                    .create();
        }
        dialog.show();

    }

    private void onConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        String validCode = mValidCodeEt.getText().toString();
        // An empty code dismisses the dialog with no request and no message.
        if (!TextUtils.isEmpty(validCode)) {
            //提交数据
            showProgress(getResources().getString(R.string.dialog_loading));
            CCPlusAPI.getInstance().deleteAccount(userInfo.userId,
                    validCode, cancelAccountCallback);
        }

    }

    private static void onCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    Callback<BaseBean> cancelAccountCallback = new Callback<BaseBean>() {
        @Override
        public void success(BaseBean entry, Response response) {

            onCancelAccountResult(entry,response);
        }

        public void onCancelAccountResult(BaseBean bean,Response resp) {
            // Logs out before closing any screens; the progress dialog is dismissed after the
            // logout call.
            ToastUtil.showShort(StringUtil.messageOrDefault(bean,"注销成功"));
            PushManager.getInstance().turnOffPush(AccountCancellationActivity.this);
            CPushReceiver.uploadClientId("123456");
            CCApplicationDelegate.getInstance().loginOut(null);
            dismissProgress();
            // With no MainActivity instance, MainFirstActivity.getInstance() is finished and the
            // login screen opens with isNewAppPage false; otherwise MainActivity is finished and
            // the intro opens. In both branches finishAllActivity is called before the new screen
            // starts, and this screen finishes last.
            if (MainActivity.getInstance() == null) {
                CCApplicationDelegate.finishAllActivity();
                MainFirstActivity.getInstance().finish();

                Intent intent = new Intent(AccountCancellationActivity.this,
                        LoginActivity.class);
                intent.putExtra("isNewAppPage", false);
                startActivity(intent);

            } else {
                CCApplicationDelegate.finishAllActivity();
                MainActivity.getInstance().finish();
                ToActivity.openIntro(AccountCancellationActivity.this);
            }
            finish();

        }

        @Override
        public void failure(HttpError error) {
            // On failure the user stays on this screen with the code still entered and can confirm
            // again.
            dismissProgress();
            ToastUtil.showShort(error.getMessage());
        }
    };
}
