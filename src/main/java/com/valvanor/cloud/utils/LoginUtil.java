/*
 * Runs the login sequence from an Activity. Each of the three login methods shows a progress
 * dialog, sets the token-login preference and calls the API with the shared loginCallback. On
 * success the token is saved, the user is marked logged in, and the file-path and user-info
 * requests start. The user-info handler stores the user and park. navigateAfterLogin then opens
 * park selection if no park is set; otherwise it loads the index config, opens the main screen and
 * finishes the current Activity. The context must be an Activity, because the dialog and
 * navigation code cast it to one.
 */
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.Account;
import com.valvanor.cloud.model.FilePathModel;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.park.SetDefaultParkActivityNew;
import com.valvanor.cloud.uinew.MainFirstActivity;

import okhttp3.Response;

public class LoginUtil {

    public String username;
    public String password;
    public String verifyCode;
    public String clientId;

    public Context mContext;

    /**
     * Starts at 1. loginByToken sets it to 2, and loginWithType stores the caller's value.
     */
    public int loginType = 1; // 登录类型

    private ProgressDialog mProgressDialog;


    public LoginUtil(Context context) {
        this.mContext = context;
    }

    public LoginUtil(String username, String password, String verifyCode, String clientId, Context context) {
        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.clientId = clientId;
        mContext = context;
        // The account is saved at construction time, before any login request, and only when both
        // username and password are non-empty.
        saveAccount();
    }

    public void saveAccount() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            PrefUtil.saveAccount(new Account(username, password));
        }
    }


    public void showProgressDialog(int resId) {
        // The dialog is built once with the message from the first resId. Later calls reuse it, so
        // a different resId takes effect only after dismissProgressDialog has cleared the field.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(mContext.getResources().getString(resId));
        }
        // Showing is skipped while the Activity is finishing or while the dialog is already
        // visible.
        if (!((Activity) mContext).isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void loginWithAccount() {
        showProgressDialog(R.string.loading);
        // Password and verify-code logins record false and token login records true, each before
        // its request is sent.
        PrefUtil.setTokenLogin(false);
        CCPlusAPI.getInstance().loginByPassword(username, password, verifyCode, clientId, loginCallback);
    }

    public void loginByToken(String token) {
        showProgressDialog(R.string.loading);
        loginType = 2;
        PrefUtil.setTokenLogin(true);
        CCPlusAPI.getInstance().loginByOpenId(token, loginCallback);
    }

    public void loginWithType(String phoneNumber, String code, int loginType) {
        this.loginType = loginType;

        showProgressDialog(R.string.loading);
        PrefUtil.setTokenLogin(false);
        CCPlusAPI.getInstance().loginByVerifyCode(phoneNumber, code, loginCallback);
    }

    /**
     * All three login methods share this callback, so every login path ends in the same success
     * and failure handling.
     */
    Callback loginCallback = new Callback() {
        @Override
        public void success(Object returnObj, Response response) {
            handleLoginSuccess((TokenInfo) returnObj, response);
        }

        public void handleLoginSuccess(TokenInfo tokenInfo, Response response) {
            // The dialog is closed here. The user-info handler calls dismiss again later, which
            // does nothing once the field is null.
            dismissProgressDialog();
            Global.saveAccessToken(tokenInfo.data.access_token);
            PrefUtil.setLoggedIn(true);
            // Both requests start from here. Only the user-info result drives navigation; the
            // file-path result just stores settings.
            fetchFilePathConfig();
            fetchUserInfo();
        }

        @Override
        public void failure(HttpError httpError) {
            dismissProgressDialog();
            // On failure, the server's error message is shown and nothing is saved.
            ToastUtil.showShort(httpError.getMessage());
        }
    };

    /**
     * 获取用户信息
     */
    void fetchUserInfo() {
        CCPlusAPI.getInstance().getSmartiInfo(new Callback() {
            @Override
            public void success(Object returnObj, Response response) {
                handleUserInfo((SmartiInfo) returnObj, response);
            }

            public void handleUserInfo(SmartiInfo model, Response response) {
                dismissProgressDialog();
                // A null model shows the failure toast and leaves the user on the current screen.
                if (model != null) {
                    if (model.user != null) {
                        PrefUtil.saveSmartiInfo(model);
                        PrefUtil.saveUserId(model.user.userId);
                        // 保存登录账号信息
                        if (model.user != null) {
                            PrefUtil.saveUserInfo(model.user);
                        }

                    }

                    if (model.park != null) {
                        if (model.park != null) {
                            // The park from the user info is copied into a ParkEntity (city, id,
                            // name, district) and saved as both the current and the default park.
                            ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
                            parkEntity.city = model.park.city;
                            parkEntity.id = model.park.id;
                            parkEntity.name = model.park.name;
                            parkEntity.district = model.park.district;
                            PrefUtil.setCurrentPark(parkEntity);
                            PrefUtil.setDefaultPark(parkEntity);
                        }
                    }

                    navigateAfterLogin(model);
                } else {
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });

    }

    void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().loadPermissions(null);
    }

    void fetchIndexConfig() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback() {
            @Override
            public void success(Object returnObj, Response response) {
                handleIndexConfig((IndexConfig) returnObj, response);
            }

            public void handleIndexConfig(IndexConfig config, Response response) {
                if (config != null) {
                    // Only a non-null config is stored, and failures are ignored.
                    PrefUtil.setIndexConfig(config);
                }
            }

            @Override
            public void failure(HttpError httpError) {
            }
        });

    }

    void fetchFilePathConfig() {
        CCPlusAPI.getInstance().getFileServerUrl(new Callback() {
            @Override
            public void success(Object returnObj, Response response) {
                handleFilePathConfig((FilePathModel) returnObj, response);
            }

            public void handleFilePathConfig(FilePathModel pathConfig, Response response) {
                if (pathConfig != null) {

                    PrefUtil.setString("base_file_server", pathConfig.fileServerViewUrl);
                    // The view URL is both persisted and set on DataApi.fileServer, so it takes
                    // effect at once. The gateway URL is only persisted.
                    DataApi.fileServer = pathConfig.fileServerViewUrl;
                    PrefUtil.setString("get_service_url", pathConfig.gatewayServiceUrl);


                }
            }

            @Override
            public void failure(HttpError httpError) {
            }
        });

    }

    void navigateAfterLogin(SmartiInfo model) {
        if (model != null) {
            // Login is marked finished before the park check, so the flag is set on both branches.
            PrefUtil.setLoginFinished(true);

            if (model.park == null) {
                // Without a park, the park selection screen opens and this Activity stays open.
                Intent intent = new Intent(mContext, SetDefaultParkActivityNew.class);
                mContext.startActivity(intent);
            } else {
                fetchIndexConfig();

                Intent intent = new Intent(mContext, PrefUtil.isNewVersion() ? MainFirstActivity.class : MainActivity.class);
                // CLEAR_TOP removes any activities above an existing main screen in the task.
                // RESULT_OK then reports success to the caller before this Activity finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                ((Activity) mContext).setResult(Activity.RESULT_OK);
                ((Activity) mContext).finish();
            }

        }
    }

}
