/*
 * Base activity that each subclass inherits three things from. A receiver for the app-wide finish
 * action is registered in onCreate and unregistered in onDestroy, so any screen closes when that
 * broadcast arrives. One ProgressDialog is created lazily by getmProgressDialog or
 * showProgressDialog and released by dismissProgressDialog, which onDestroy also calls. Permission
 * results go to EasyPermissions; when some are permanently denied, a settings dialog shows the
 * text from getRationaleMessage, which subclasses override.
 */
package com.fenlario.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.CommonUtils;

import java.util.List;
import java.util.concurrent.Executor;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created on first use and set back to null only when dismissed while showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in onCreate; onDestroy checks it for null before unregistering.
     */
    FinishSelfReceiver finishReceiver;

    /**
     * The application's shared executor, read once when the activity object is constructed.
     */
    public Executor mThreadPool =  CCApplicationDelegate.getInstance().mThreadPool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
        CommonUtils.setup(this, false);
    }

    /**
     * 给listView添加一个空View
     */
    protected void addEmptyView(ListView listView) {
        if (listView == null) {
            return;
        }
        // The empty view is added to the list's parent, so the list must already be attached to a
        // ViewGroup when this is called.
        ViewGroup parent = (ViewGroup) listView.getParent();
        View view = getLayoutInflater().inflate(R.layout.load_data_layout,
                null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        // Starts hidden; once set as the empty view, the ListView itself shows or hides it
        // depending on whether the adapter has items.
        view.setVisibility(View.GONE);
        parent.addView(view);
        listView.setEmptyView(view);
    }

    public ProgressDialog getmProgressDialog() {
        {
            // Whichever of this method and showProgressDialog builds the dialog first fixes its
            // message; for example, after getmProgressDialog(), showProgressDialog(id) still shows
            // the loading text rather than id's string.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getResources().getString(R.string.loading));
            }
        }
        return progressDialog;
    }

    protected void showProgressDialog(int messageID) {
        {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getResources().getString(messageID));
            }
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference makes the next show build a fresh dialog with the new
            // message; a dialog that exists but isn't showing is kept with its old text.
            progressDialog = null;
        }
    }

    protected void openSettings() {
        Intent intent;
        // API levels above 10 use the system settings action; older ones target the settings
        // component by explicit name.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.Settings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
        // The slide transition is applied to the activity just started.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != finishReceiver) {
            unregisterReceiver(finishReceiver);
        }
        // Runs after super.onDestroy so a dialog still showing is not left attached to a destroyed
        // window.
        dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials that can still be asked again do nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("应用权限").setRationale(getRationaleMessage(requestCode)).build().show();
        }

    }

    /**
     * 子类可覆写，返回权限被永久拒绝时的说明文字
     * @param requestCode
     */
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.rationale_ask_again_cn);
    }

    private void registerFinishReceiver() {
        IntentFilter finish_filter = new IntentFilter();
        // The filter carries only the finish action, which onReceive checks again before
        // finishing.
        finish_filter.addAction(CCApplicationDelegate.FINISH_ACTIVITY_ACTION);
        finishReceiver = new FinishSelfReceiver();
        // Only this app sends the action; from Android 13 other apps can't reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, finish_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finish_filter);
        }
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    // 退出广播接受者
    class FinishSelfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CCApplicationDelegate.FINISH_ACTIVITY_ACTION
                    .equals(intent.getAction())) {
                // Logged at error level with the runtime subclass name, so the log shows which
                // screen closed.
                Timber.e("FinishSelfReceiver in " + getClassName() + ">finish()");
                finish();
            }
        }
    }

}
