/*
 * Runs the account-and-password login screen. It fills the username from the saved account or from
 * registration extras, then fetches an image captcha whose uuid is sent with each login request.
 * Input is checked before the credentials go to LoginUtil. A WeChat login arrives as a sticky
 * EventBus event carrying a unionid, which goes to LoginUtil as a token login. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and the captcha callbacks
 * share uuid, captchaEnabled and the retry counter with validateInput.
 */
package com.valvanor.cloud.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.getui.gtc.base.util.NetworkUtil;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.Account;
import com.valvanor.cloud.model.ImageCodeModel;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.WxUserInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.IPSetActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.LoginUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.utils.WeixinHelper;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.EditTextClearWrapper;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.yg_toolsbar_right)
    TextView mTitlebarRight;
    @BindView(R.id.username_et)
    BanEmojiEditText mTeleEt;
    @BindView(R.id.password_et)
    BanEmojiEditText mPwdEt;
    @BindView(R.id.code_et)
    BanEmojiEditText mCodeEt;
    @BindView(R.id.ivImageCode)
    ImageView ivImageCode;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.to_register_tv)
    TextView mToRegisterTv;
    @BindView(R.id.to_forgetpwd_tv)
    TextView mToUpdatePwdTv;
    @BindView(R.id.scorll_view)
    NestedScrollView scorll_view;
    @BindView(R.id.ll_image_code)
    EditTextClearWrapper ll_image_code;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    LoginUtil loginUtil;
    WeixinHelper weixinHelper;
    private String username;
    private String password;
    private String imageCode;
    /**
     * Server id of the captcha on screen. It is emptied at the start of every fetch and sent with
     * the typed code when the user logs in.
     */
    private String uuid;
    /**
     * Read from the intent in onCreate. When true, getTouristLogin is called and the scroll view
     * is not made visible here.
     */
    boolean isNewAppPage = false;
    
    /** 验证码获取重试计数器 */
    private int captchaRetryCount = 0;
    
    /** 是否启用验证码 */
    private boolean captchaEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc);
        ButterKnife.bind(this);
        // Registration also delivers a WxUserInfo already posted as sticky, so a WeChat result
        // posted before this screen opened is handled as soon as it is created.
        EventBus.getDefault().register(this);
        // Opening this screen always clears the logged-in flag, whatever state it held before.
        PrefUtil.setLoggedIn(false);
        weixinHelper = WeixinHelper.getInstance(this);
        Account account = PrefUtil.getAccount();
        if (!TextUtils.isEmpty(account.username)) {
            mTeleEt.setText(account.username);
        }
        mToUpdatePwdTv.setText(getString(R.string.forgot_password) + "?");
        if (getIntent() != null) {
            isNewAppPage = getIntent().getBooleanExtra("isNewAppPage", false);
            if (isNewAppPage) {
                getTouristLogin();
            } else {
                scorll_view.setVisibility(View.VISIBLE);
            }
        } else {
            scorll_view.setVisibility(View.VISIBLE);
        }
        // 获取注册信息
        if (getIntent() != null) {
            // These extras are applied after the saved account, so a phone number passed in
            // replaces the stored username in the field.
            String phoneStr = getIntent().getStringExtra("phoneNum");
            String psw = getIntent().getStringExtra("psw");
            if (!TextUtils.isEmpty(phoneStr)) {
                mTeleEt.setText(phoneStr);
            }

            if (!TextUtils.isEmpty(psw)) {
                mPwdEt.setText(psw);
            }
        }

        loadImageCode();

    }

    private void loadImageCode() {
        // Clearing the uuid first means a login submitted while a fetch is in progress carries an
        // empty uuid, not the previous captcha's.
        this.uuid = "";
        CCPlusAPI.getInstance().getImageCode(new Callback() {
            @Override
            public void success(Object o, Response response) {
                onImageCodeLoaded((ImageCodeModel) o, response);
            }

            @Override
            public void failure(HttpError error) {
                // 网络重试
                if(NetworkUtil.isNetWorkAvailable(LoginActivity.this)) {
                    // Bounded retry: starting from 0, each of five failures triggers a new fetch
                    // and raises the counter, reaching 5, and the sixth failure in a row gives up.
                    // No retry happens while the network is unavailable.
                    if(captchaRetryCount < 5) {
                        captchaRetryCount++;
                        loadImageCode();
                    }
                }
            }

            public void onImageCodeLoaded(ImageCodeModel model, Response response) {
                try {
                    // A 200 with an image shows the captcha row and turns the Base64 text into
                    // bytes for Glide. A 200 with no image and captcha disabled hides the row and
                    // lets validateInput skip the code check. Any other response leaves everything
                    // as it was.
                    if(model.code == 200 && !TextUtils.isEmpty(model.getImg())) {
                        // 验证码启用
                        captchaEnabled = true;
                        ll_image_code.setVisibility(View.VISIBLE);
                        byte[] decode = Base64.decode(model.getImg(), Base64.DEFAULT);
                        // With disk caching off, each captcha image is decoded from these bytes
                        // rather than read back from Glide's disk cache.
                        Glide.with(LoginActivity.this).load(decode).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(ivImageCode);
                        uuid = model.getUuid();
                        captchaRetryCount = 0;
                    }
                    else if(model.code == 200 && ! model.isCaptchaEnabled()) {
                        // 验证码禁用
                        captchaEnabled = false;
                        ll_image_code.setVisibility(View.GONE);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // 网络重试
                    if(NetworkUtil.isNetWorkAvailable(LoginActivity.this)) {
                        if(captchaRetryCount < 5) {
                            captchaRetryCount++;
                            loadImageCode();
                        }
                    }
                }

            }
        });
    }

    @OnClick({
            R.id.to_vertifycode_login,
            R.id.to_weixin_login,
            R.id.yg_toolsbar_back,
            R.id.yg_toolsbar_right,
            R.id.userterm_tv,
            R.id.privacy_tv,
            R.id.ivImageCode
    })
    void clicks(View v) {
        // Every view listed in the annotation arrives here, and the views are told apart only by
        // id.
        switch (v.getId()) {
            case R.id.ivImageCode:
                loadImageCode();
                break;
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.yg_toolsbar_right://IP设置
                startActivity(new Intent(this, IPSetActivity.class));
                break;
            case R.id.to_vertifycode_login:
                Intent it = new Intent(this, LoginByCodeActivity.class);
                startActivity(it);
                // Finishing means code login replaces this screen instead of opening on top of it.
                finish();
                break;
            case R.id.to_weixin_login:
                // WeChat authorization starts only once the agreement box is ticked, and its
                // result comes back through onEventMainThread.
                if (checkbox.isChecked()){
                    weixinHelper.sendAuth();
                }else {
                    ToastUtil.showShort(getString(R.string.please_agree_with_the_cc_user_agreement));
                }
                break;
            case R.id.userterm_tv:
                ToActivity.openWebPage(this, "",CCPlusAPI.smartiApiBase+CCPlusAPI.userAgreementPath);
                break;
            case R.id.privacy_tv:
                ToActivity.openWebPage(this, "",CCPlusAPI.smartiApiBase+CCPlusAPI.privacyPolicyPath);
                break;
        }
    }

    @OnClick(R.id.to_register_tv)
    void toRegiser() {
        ToActivity.openRegister(this);
        // Registration replaces this screen, while the forgot-password screen below opens on top
        // of it and leaves login on the back stack.
        finish();
    }

    @OnClick(R.id.to_forgetpwd_tv)
    void toChangePsw() {
        ToActivity.openFindPassword(this, true);
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        // validateInput fills username, password and imageCode as a side effect, so the LoginUtil
        // below depends on it having returned true.
        if (validateInput()) {
            CommonUtils.hideSoftInput(this);
            loginUtil = new LoginUtil(username, password, imageCode,uuid,this);
            loginUtil.loginWithAccount();
            // A new captcha and uuid are fetched one second after the request starts, so the next
            // attempt uses a fresh image. The delay does not wait for the login result.
            ivImageCode.postDelayed(this::reloadImageCode, 1000);
        }
    }

    private void reloadImageCode() {
        loadImageCode();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: username, password,
     * captcha (only while captchaEnabled), then the agreement box. The username is trimmed but the
     * password and code are taken as typed, so a password made only of spaces passes.
     */
    private boolean validateInput() {
        username = mTeleEt.getText().toString().trim();
        password = mPwdEt.getText().toString();
        imageCode = mCodeEt.getText().toString();

        final Resources res = getResources();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(res.getString(R.string.prompt_username_is_empty));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(res.getString(R.string.prompt_pwd_is_empty));
            return false;
        }

        if (TextUtils.isEmpty(imageCode) && captchaEnabled) {
            // 图形验证码启用时强制必填
            ToastUtil.showShort(res.getString(R.string.image_code_is_empty));
            return false;
        }

        if(!checkbox.isChecked()) {
            ToastUtil.showShort(res.getString(R.string.please_agree_with_the_cc_user_agreement));
            return false;
        }

        return true;
    }

    /**
     * Because delivery is sticky, a WeChat result posted before registration still reaches this
     * method. A null event or an empty unionid does nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxUserInfo userInfo) {
        if (userInfo != null) {
            LogCatUtil.logInfo("login wx:  " + userInfo.toJson());
            //login
            if (!TextUtils.isEmpty(userInfo.unionid)) {
                // A new LoginUtil replaces any earlier one, so onDestroy dismisses only the dialog
                // of the latest login attempt.
                loginUtil = new LoginUtil(this);
                loginUtil.loginByToken(userInfo.unionid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, and the progress dialog is dismissed so it
        // does not outlive the activity.
        EventBus.getDefault().unregister(this);
        if (loginUtil != null) {
            loginUtil.dismissProgressDialog();
        }
    }

    void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().loadPermissions(null);
    }

    void loadIndexConfig() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback() {
            @Override
            public void success(Object o, Response response) {
                onIndexConfigLoaded((IndexConfig) o, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            // A null config leaves the stored config unchanged, and a failed request is ignored in
            // the same way.
            public void onIndexConfigLoaded(IndexConfig config,Response response) {
                if (config != null) {
                    PrefUtil.setIndexConfig(config);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key-down: tourists stay here and get getTouristLogin, and other
        // users leave through navigateUp. All other events keep the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (PrefUtil.isTourist()){
                getTouristLogin();
            }else {
                ToActivity.navigateUp(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void getTouristLogin() {
    }

}
