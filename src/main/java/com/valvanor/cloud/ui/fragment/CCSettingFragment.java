/*
 * Runs the settings screen: it inflates the settings layout, attaches one debouncing click
 * listener to each clickable row, and dispatches each click by view id to a navigation, a
 * confirmation dialog or a preference change. Cache clearing runs on the application thread pool
 * and reports its result through handler, which hides the progress dialog and updates the size
 * label. The update flow runs from showUpdateDialog to onUpdateSure to requestSDCardPerm, which
 * passes pendingUpdate and the dialog's progress views to mFileLoader. onLoadComplete then
 * installs the saved file or asks the loader to fetch it again, and permission results are
 * forwarded to EasyPermissions so that a storage grant re-enters requestSDCardPerm.
 */
package com.valvanor.cloud.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;
import com.fenlario.common.ui.customview.ActionManager;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.AppUpdate;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.ui.LanguageActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.account.LoginActivity;
import com.valvanor.cloud.ui.mine.AccountCancellationActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.CacheUtils;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the loader completion callback and the EasyPermissions callbacks, so both the
 * download result and the storage permission result come back into this fragment.
 */
public class CCSettingFragment extends BaseDelayFragment implements FileLoader.OnLoadCompleteListener, EasyPermissions.PermissionCallbacks {


    @BindView(R.id.setting_message)
    TextView mMsgCtrl;
    @BindView(R.id.setting_about_cc_ll)
    LinearLayout mAboutCC;
    @BindView(R.id.setting_advice_cc)
    TextView mAdviceCC;
    @BindView(R.id.image_update)
    ImageView image_update;


    @BindView(R.id.setting_clear_cache)
    LinearLayout mClearCache;
    @BindView(R.id.cache_size_tv)
    TextView mCacheSize;
    @BindView(R.id.setting_change_psw)
    TextView mChangePsw;
    @BindView(R.id.setting_account_cancellation)
    TextView mAccountCancellation;
    @BindView(R.id.cc_loginout_btn)
    TextView mLoginOut;

    @BindView(R.id.change_new_old)
    TextView change_new_old;
    @BindView(R.id.setting_share_cc_ll)
    LinearLayout mShareCCTv;

    @BindView(R.id.setting_about_cc_version)
    TextView mCCVersionTv;

    @BindView(R.id.setting_language_cc)
    TextView mLanguageTv;
    @BindView(R.id.userterm_tv)
    TextView userterm_tv;
    @BindView(R.id.privacy_tv)
    TextView privacy_tv;
    @BindView(R.id.icp_tv)
    TextView icp_tv;
    @BindView(R.id.tvCompanyDesc)
    TextView tvCompanyDesc;
    @BindView(R.id.setting_push_message)
    TextView setting_push_message;

    /**
     * Set by showUpdateDialog from the dialog layout and handed to the loader to show download
     * progress; requestSDCardPerm does nothing while either view is null.
     */
    ProgressBar progressBar;
    TextView progressText;

    /**
     * Kept in a field so the cancel and ignore buttons, a permission denial and a finished install
     * can each dismiss the same dialog.
     */
    Dialog updateDialog;

    /**
     * Created in onCreateView with this fragment as its completion listener, so it exists before
     * any update dialog can start a download.
     */
    public HttpFileLoader mFileLoader;

    /**
     * Update shown by the current dialog; it is cleared once its download starts, so a second
     * permission callback does not start another download.
     */
    AppUpdate.DataBean.EntityBean pendingUpdate;


    /**
     * 点击事件回调
     */
    private DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.change_new_old:
                    LogCatUtil.logInfo("=========="+ PrefUtil.isNewVersion());
                    // Toggles between the two home screens. The flag is flipped before the config
                    // request, and each failure branch restores the old value, so a network error
                    // leaves the choice unchanged.
                    if (PrefUtil.isNewVersion()) {
                        PrefUtil.setNewVersion(false);
                        CCPlusAPI.getInstance().getIndexConfig(new Callback() {
                            @Override
                            public void success(Object object, Response response) {
                                IndexConfig indexConfig = (IndexConfig) object;

                                // The switch happens only when a config arrives: it is stored
                                // first, the other home activity is started, and then the old home
                                // and the host activity are finished.
                                if (indexConfig != null) {
                                    PrefUtil.setIndexConfig(indexConfig);
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    // CLEAR_TOP reuses an existing instance of the target activity
                                    // in the task instead of stacking a second copy on top of it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CCSettingFragment.this.startActivity(intent);
                                    MainFirstActivity.getInstance().finish();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                PrefUtil.setNewVersion(true);
                            }
                        });
                    } else {
                        PrefUtil.setNewVersion(true);
                        CCPlusAPI.getInstance().getIndexConfig(new Callback() {
                            @Override
                            public void success(Object object, Response response) {
                                IndexConfig indexConfig = (IndexConfig) object;
                                if (indexConfig != null) {
                                    PrefUtil.setIndexConfig(indexConfig);
                                    Intent intent = new Intent(getActivity(), MainFirstActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CCSettingFragment.this.startActivity(intent);
                                    MainActivity.getInstance().finish();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                PrefUtil.setNewVersion(false);
                            }
                        });
                    }

                    break;
                case R.id.setting_message:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MessageActivity.class);
                    intent.putExtra("serializable_key", false);
                    intent.putExtra("serializable_name", "消息");
                    startActivity(intent);
                    break;
                case R.id.setting_about_cc_ll:
                    ToActivity.openAboutCc(getActivity());
                    break;
                case R.id.setting_advice_cc:
                    ToActivity.openFeedback(getActivity());
                    break;
                case R.id.setting_clear_cache:
                    clearCache();
                    break;
                case R.id.setting_change_psw:
                    ToActivity.openFindPassword(getActivity(), false);
                    break;
                case R.id.setting_account_cancellation:
                    startActivity(new Intent(getActivity(), AccountCancellationActivity.class));
                    break;
                case R.id.cc_loginout_btn:
                    showLogOutDialog();
                    break;
                case R.id.setting_language_cc:
                    startActivity(new Intent(getActivity(), LanguageActivity.class));
                    break;
                case R.id.setting_share_cc_ll:
                    share(true);
                    break;
                case R.id.userterm_tv:
                    // Both legal pages are opened from the API base plus a fixed path, with an
                    // empty park id.
                    ToActivity.openWebWithParkId(getActivity(),
                            "", CCPlusAPI.smartiApiBase + CCPlusAPI.userAgreementPath);
                    break;
                case R.id.privacy_tv:
                    ToActivity.openWebWithParkId(getActivity(),
                            "", CCPlusAPI.smartiApiBase + CCPlusAPI.privacyPolicyPath);
                    break;
                case R.id.setting_push_message:
                    ToActivity.openMessageControl("1",getActivity());
                    break;
                case R.id.icp_tv:
                    // Copies the registration number to the clipboard, confirms this with a toast,
                    // and then opens the public record lookup page in WebActivity.
                    ActionManager.copyText(getActivity(), "京ICP备00000000号-1");

                    ToastUtil.showShort("已复制");
                    Intent intent2 = new Intent(getActivity(), WebActivity.class);
                    intent2.putExtra("url_url", "https://beian.miit.gov.cn/#/recordQuery");
                    getActivity().startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    };

    public void share(Boolean isShare) {
    }


    /**
     * Receives the result posted by clearCache's worker. A what of 1 shows the success toast and
     * resets the label to 0KB; any other value (the worker sends -1) shows the failure toast. Both
     * paths dismiss the progress dialog first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == 1) {
                ToastUtil.show(R.string.success_clear);
                mCacheSize.setText("0KB");
            } else {
                ToastUtil.show(R.string.failed_clear);
            }
        }
    };

    public static CCSettingFragment newInstance() {
        CCSettingFragment fragment = new CCSettingFragment();
        return fragment;
    }


    @Override
    public void loadData() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container.
        View root = inflater.inflate(R.layout.activity_setting, container, false);
        // Binding must happen before bindClickListeners, because the view fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this, root);
        bindClickListeners();
        // Both labels are set inside one try block, so if reading the cache size throws, the
        // version label is not set either; the exception is only printed, and the labels keep
        // their layout text.
        try {
            mCacheSize.setText(CacheUtils.getCacheSize());
            mCCVersionTv.setText(CCApplicationDelegate.getVersionName(this.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCompanyDesc.setText(String.format("示例科技公司  版权所有 ©2011-%s", Calendar.getInstance().get(Calendar.YEAR)));
        mFileLoader = new HttpFileLoader();        // 实例化
        // Registering here routes every finished download to onLoadComplete.
        mFileLoader.setOnLoadCompleteListener(this);
        share(false);
        return root;
    }


    /**
     * Every clickable row shares clickListener. A row that is not registered here ignores taps
     * even if doClick has a case for its id.
     */
    private void bindClickListeners() {
        mMsgCtrl.setOnClickListener(clickListener);
        mAboutCC.setOnClickListener(clickListener);
        mClearCache.setOnClickListener(clickListener);
        mChangePsw.setOnClickListener(clickListener);
        mLoginOut.setOnClickListener(clickListener);
        mAdviceCC.setOnClickListener(clickListener);
        mLanguageTv.setOnClickListener(clickListener);
        mShareCCTv.setOnClickListener(clickListener);
        change_new_old.setOnClickListener(clickListener);
        userterm_tv.setOnClickListener(clickListener);
        privacy_tv.setOnClickListener(clickListener);
        icp_tv.setOnClickListener(clickListener);
        setting_push_message.setOnClickListener(clickListener);
        mAccountCancellation.setOnClickListener(clickListener);
    }


    /**
     * Asks for confirmation first; only the positive button shows the progress dialog and starts
     * the clearing work.
     */
    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.clear_cache)
                .setMessage(R.string.sure_to_clear_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading);
                        // Deleting cache files runs on the shared pool to keep it off the UI
                        // thread. The result goes back through handler so that the label and
                        // dialogs are updated on handler's thread.
                        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // obtainMessage ties the message to handler. Both the success path
                                // and the failure path set what before the single send.
                                Message msg = handler.obtainMessage();
                                try {
                                    Context context = CCApplicationDelegate.getAppContext();
                                    // Uses the application context, so the background task holds
                                    // no reference to this fragment's activity.
                                    CacheUtils.clearAllCache(context.getApplicationContext());
                                    msg.what = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    msg.what = -1;
                                }

                                handler.sendMessage(msg);

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                .create()
                .show();
    }

    /**
     * Static helper for the negative button lambda; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void showLogOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.log_out).setMessage(R.string.sure_to_log_out).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Push is turned off before the session is cleared.
                PushManager.getInstance().turnOffPush(getActivity());//关闭个推Push
                CCApplicationDelegate.getInstance().loginOut(null);
                // Which home activity is alive decides where logout leads. With no MainActivity
                // instance, the newer home is finished and LoginActivity opens with isNewAppPage
                // false. Otherwise the older home is finished and the intro screen opens.
                if (MainActivity.getInstance() == null) {
                    dialog.dismiss();
                    CCApplicationDelegate.finishAllActivity();
                    MainFirstActivity.getInstance().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isNewAppPage", false);
                    startActivity(intent);
                } else {
                    CCApplicationDelegate.finishAllActivity();
                    MainActivity.getInstance().finish();
                    ToActivity.openIntro(getActivity());
                }
                // The host activity is finished in both branches, after the next screen has been
                // started.
                getActivity().finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Builds a custom update dialog that cannot be dismissed by a back press or an outside touch.
     * pendingUpdate and the progress views are stored in fields for the later download, and
     * versionCode is passed only to the ignore handler.
     */
    void showUpdateDialog(AppUpdate.DataBean.EntityBean entity, int versionCode) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyDialog_Permission_style);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        pendingUpdate = entity;
        View dialogView = inflater.inflate(R.layout.alert_dialog_update_app, null);
        TextView msgTV = (TextView) dialogView.findViewById(R.id.title_text);
        TextView infoText = (TextView) dialogView.findViewById(R.id.tv_update_info);
        TextView tips = (TextView) dialogView.findViewById(R.id.tv_tips);
        progressText = (TextView) dialogView.findViewById(R.id.tv_progress);
        LinearLayout progressLine = (LinearLayout) dialogView.findViewById(R.id.line_progress);
        // Shows the entity's code prefixed with V.; for example, a code of 3.2.0 displays as
        // V.3.2.0.
        infoText.setText("V." + entity.code);
        msgTV.setText(entity.description);
        Button sure = (Button) dialogView.findViewById(R.id.dialog_btn_sure);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_btn_cancel);
        Button ignoreBtn = (Button) dialogView.findViewById(R.id.dialog_btn_ignore);

        cancelBtn.setVisibility(View.VISIBLE);
        ignoreBtn.setVisibility(View.GONE);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.updateapp_progress_bar);
        updateDialog = builder.create();  // 创建对话框
        updateDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕不让退出
        updateDialog.getWindow().setDimAmount(0.5f);//设置昏暗度
        updateDialog.setCancelable(false);
        updateDialog.show();
        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content when it is first shown and would replace a layout set earlier.
        updateDialog.getWindow().setContentView(dialogView);// 设置布局

        sure.setOnClickListener(view -> onUpdateSure(progressLine, tips, sure, cancelBtn, ignoreBtn, view));

        cancelBtn.setOnClickListener(view -> onUpdateCancel(view));

        ignoreBtn.setOnClickListener(view -> onUpdateIgnore(versionCode, view));

    }

    /**
     * 前往更新
     */
    private void onUpdateSure(LinearLayout progressLine, TextView tips, Button sure, Button cancelBtn, Button ignoreBtn, View view) {
        // Puts the dialog into progress mode. Hiding all three buttons leaves no way to close it,
        // because the dialog is not cancelable, until the install step or a permission denial
        // dismisses it.
        progressLine.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        ignoreBtn.setVisibility(View.GONE);
        requestSDCardPerm();
    }

    /**
     * 以后再说
     */
    private void onUpdateCancel(View view) {
        updateDialog.dismiss();
        updateDialog.cancel();
    }

    /**
     * 忽略此版本
     */
    private void onUpdateIgnore(int versionCode, View view) {
        // Stores the skipped version through PrefUtil before the dialog closes.
        PrefUtil.setIgnoredVersionCode(versionCode);
        updateDialog.dismiss();
        updateDialog.cancel();
    }

    /**
     * The annotation makes EasyPermissions call this method again once the storage request is
     * granted. If the permission is already held, it downloads pendingUpdate once; otherwise it
     * requests the permission with the explanatory text.
     */
    @AfterPermissionGranted(BaseActivity.SDCARD_RC)
    public void requestSDCardPerm() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Returns without a download if there is no pending update or the dialog's progress
            // views were never set, for example when this method runs a second time after a
            // download has already started.
            if (pendingUpdate == null || progressBar == null || progressText == null) return;
            mFileLoader.download(pendingUpdate.downloadUrl, progressBar, progressText);
            pendingUpdate = null;
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), BaseActivity.SDCARD_RC, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Closes the update dialog on denial, because the dialog's buttons are already hidden and
        // it cannot be cancelled, so it would otherwise stay on screen.
        if (requestCode == BaseActivity.SDCARD_RC) {
            ToastUtil.showShort(getString(R.string.sdcard_perm_tip) + ",请打开权限");
            if (updateDialog != null) updateDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Also re-enters requestSDCardPerm. Because pendingUpdate is cleared after the first
        // download starts, this call and the annotated call together still start only one
        // download.
        if (requestCode == BaseActivity.SDCARD_RC && progressBar != null && progressText != null) {
            requestSDCardPerm();
        }
    }

    // Forward results to EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the raw result to EasyPermissions, which then invokes the callbacks above and any
        // method annotated with @AfterPermissionGranted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onLoadComplete(ProgressBar bar) {
        // The loader stores the saved file's path in the bar's tag, so the bar alone identifies
        // which download finished.
        String saveFileName = (String) bar.getTag();
        LogCatUtil.logInfo("saveFileName==" + saveFileName);
        File file = new File(saveFileName);
        // If the file is missing, the same path is passed back to the loader to reload instead of
        // being installed.
        if (file.exists()) {
            // 下载完成触发安装
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                try {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the package installer open as its own task.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority must match the FileProvider declared for the app, or
                    // getUriForFile fails.
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "com.valvanor.cloud.fileProvider", file);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");
                    startActivity(install);
                } catch (IllegalArgumentException e) {
                    // FileProvider 无法生成该文件的 Uri 时不安装
                    ToastUtil.showShort("无法安装更新");
                }
            } else {
                FileUtil.installApk(getContext(), file);
            }
            // The dialog closes once the install has been handed off on either branch, or right
            // after the toast if the Uri could not be built.
            if (updateDialog != null)
                updateDialog.dismiss();
        } else {
            mFileLoader.reload(saveFileName, bar);
        }
    }
}
