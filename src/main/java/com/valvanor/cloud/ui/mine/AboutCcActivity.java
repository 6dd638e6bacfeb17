/*
 * Shows the installed version, checks the server for a newer build, and lets the user rate the app
 * or open the user agreement page. onCreate starts an asynchronous check whose success callback
 * stores the result in latestUpdate and sets the status label. A later tap on the update row reads
 * that field; if the server version is higher, it opens a dialog that first records the download
 * URL and update in filePath and pendingUpdate. The dialog's update button calls
 * requestSDCardPerm, which asks for storage write permission and, once it is held, passes those
 * two fields to DownLoadUpdateService.
 */
package com.valvanor.cloud.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.service.DownLoadUpdateService;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.AppUpdate;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * 检查app站点更新
 */
public class AboutCcActivity extends BaseActivity {
    private static final int RC_SDCARD = 191; //required externalStorage permission

    @BindView(R.id.app_version_tv)
    TextView mVersionTv;

    @BindView(R.id.smarti_update_tv)
    TextView mUpdateTv;
    private int versionCode;
    /**
     * Null until the update check succeeds with a non-null result; while it is null, including
     * before the check returns, the update row shows a failure toast.
     */
    private AppUpdate latestUpdate;
    /**
     * pendingUpdate and filePath are written by showUpdateDialog and read by requestSDCardPerm,
     * which returns without downloading if either is unset.
     */
    AppUpdate pendingUpdate;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cc);
        ButterKnife.bind(this);

        mVersionTv.setText("App v" + CCApplicationDelegate.getVersionName(this));

        versionCode = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
        // The check is asynchronous, so latestUpdate may still be null when the user first taps
        // the update row.
        checkVersion();
    }

    @OnClick({R.id.smarti_intro_wrapper, R.id.smarti_qrcode_wrapper, R.id.smarti_vote_wrapper, R.id.smarti_update_wrapper, R.id.smarti_function_wrapper})
    void licks(View view) {
        switch (view.getId()) {
            case R.id.smarti_update_wrapper: // APP更新
                if (latestUpdate != null) {
                    // The server version must be a decimal integer string; for example "12"
                    // against an installed code of 11 opens the dialog, while "11" shows the
                    // latest-version toast.
                    if (Integer.valueOf(latestUpdate.data.entity.version) > versionCode) {
                        showUpdateDialog(this, latestUpdate);
                    } else {
                        ToastUtil.show(R.string.this_is_the_latest_version);
                    }
                } else {
                    ToastUtil.show(R.string.get_failed_please_check);
                }
                break;
            case R.id.smarti_vote_wrapper: //给我们评分
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(appIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(R.string.app_market);
                }

                break;
            case R.id.smarti_function_wrapper:
                ToActivity.openWebWithParkId(this,"", CCPlusAPI.smartiApiBase + CCPlusAPI.userAgreementPath);
                break;
            case R.id.smarti_intro_wrapper: //功能介绍
                break;
            case R.id.smarti_qrcode_wrapper: //二维码分享
                break;
        }
    }

    private void checkVersion() {
        DataApi.checkAppUpdate(new Callback<AppUpdate>() {
            @Override
            public void success(AppUpdate entry, Response response) {
                handleUpdateResult(entry, response);
            }

            public void handleUpdateResult(AppUpdate update, Response response) {
                if (update != null) {
                    latestUpdate = update;
                    Timber.e("AppUpdate: " + update.toJson());
                    if (Integer.valueOf(update.data.entity.version) > CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext())) {

                        mUpdateTv.setText(R.string.new_version_found);
                    } else {
                        mUpdateTv.setText(R.string.latest_version);
                    }

                }
            }

            @Override
            public void failure(HttpError error) {
                // Failure is only logged; latestUpdate stays null, so a later tap on the update
                // row shows the failure toast.
                Timber.e("AppUpdate:error :  " + error.getMessage());
            }
        }, this);
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }


    @AfterPermissionGranted(RC_SDCARD)
    public void requestSDCardPerm() {
        // If we don't have one, request it here
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), RC_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (TextUtils.isEmpty(filePath)) return;
            if (pendingUpdate == null) return;
            Timber.e("info下载apk,更新 ");
            Intent intent = new Intent(AboutCcActivity.this, DownLoadUpdateService.class);
            // Takes the text after the last slash as the file name, e.g. "files/app-2.apk" gives
            // "app-2.apk"; with no slash lastIndexOf is -1, so the whole path is used.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            intent.putExtra("filepath", filePath);
            intent.putExtra("filename", fileName);
            intent.putExtra("version", pendingUpdate.data.entity.version);
            startService(intent);
            ToastUtil.showShort("开始下载新版本");

        }
    }


    /**
     * 更新对话框
     *
     * @param activity
     */
    void showUpdateDialog(Activity activity, final AppUpdate update) {
        if (activity == null) return;

        // Both fields are stored before the URL is checked, so they hold this update even when no
        // dialog is shown.
        filePath = update.data.entity.downloadUrl;
        pendingUpdate = update;
        // A dialog appears only for a non-empty URL containing ".apk"; otherwise the case is just
        // logged.
        if (!TextUtils.isEmpty(filePath) && filePath.contains(".apk")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("版本更新");
            // Not cancelable by back or outside touch, so the dialog closes only through its
            // buttons.
            builder.setCancelable(false);
            builder.setMessage(update.data.entity.description);
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestSDCardPerm();

                }
            });
            // The postpone button is added only when forceUpdate is exactly "0"; any other value,
            // including null, leaves the update button as the only way out.
            if ("0".equals(update.data.entity.forceUpdate)) {
                builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
            AlertDialog dialog = builder.create();
            // Skipped while the activity is finishing, since showing a dialog on a finishing
            // activity can fail.
            if (!activity.isFinishing())
                dialog.show();

        } else {
            Timber.e("下载地址出错...");
        }
    }
}
