/*
 * Screen offering the WPS reader. One button opens the store listing and closes the screen.
 * install(), which EasyPermissions also reruns after request 191 is granted, toggles between
 * starting a download and cancelling it. To start, it runs and binds DownLoadPluginService; on
 * connection the binder receives callbackResult. That callback carries integer progress to the bar
 * and, through mHandler, to the percentage text, or "finish" to close the screen. onDestroy
 * unbinds, and stops the service if it was cancelled.
 */
package com.fenlario.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.cloud.widget.TitleBar;
import com.fenlario.service.DownLoadPluginService;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 插件安装页面
 */
public class PluginInstallActivity extends BaseActivity {

    private ProgressBar mProgressBar;
    private TextView progressText;
    private CCApplicationDelegate app;
    private TextView installView;
    private View progressLayout;
    private DownLoadPluginService.DownloadBinder downloadBinder;
    /**
     * Set from bindService's return value and again on connection; onDestroy unbinds only when
     * true.
     */
    private boolean serviceBound;
    /**
     * True means the next install() starts a download; false means it cancels the running one.
     */
    private boolean readyToDownload = true;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered until unbindService is called.
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownLoadPluginService.DownloadBinder) service;
            serviceBound = true;
            // The callback is attached before start(), so the binder has a listener when the
            // download begins.
            downloadBinder.setCallback(callbackResult);
            downloadBinder.start();
            progressLayout.setVisibility(View.VISIBLE);
        }
    };

    private ICallbackResult callbackResult = new ICallbackResult() {
        @Override
        public void onResult(Object result) {
            // "finish" is checked first; any other result is cast to Integer, so a result of
            // another type would throw.
            if ("finish".equals(result)) {
                finish();
                return;
            }
            int progressValue = (Integer) result;
            mProgressBar.setProgress(progressValue);
            // The percentage travels as the message's what field; a result of 42 shows "42%" in
            // the text.
            mHandler.sendEmptyMessage(progressValue);
        }
    };

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there too.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressText.setText("当前进度 ： " + msg.what + "%");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_plugin_layout);
        app = CCApplicationDelegate.getInstance();

        progressText = (TextView) findViewById(R.id.currentPos);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar1);
        TitleBar bar = (TitleBar) findViewById(R.id.bar);
        View btn = bar.getLeftTv();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView descriptionView = (TextView) findViewById(R.id.tv_description);
        TextView nameView = (TextView) findViewById(R.id.wps_name_view);
        nameView.setText("推荐安装WPS查看该文档");
        descriptionView.setText("安装WPS APP后，即可阅读各种格式的文档，并提供符合原文排版的阅读体验");

        progressLayout = findViewById(R.id.layout_progressbar);
        installView = (TextView)findViewById(R.id.wps_install_view);
        installView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=cn.wps.moffice_eng"));
                startActivity(intent);
                // The screen closes right after opening the store page, whether or not the user
                // installs.
                PluginInstallActivity.this.finish();
            }
        });
    }

    @AfterPermissionGranted(191)
    public void install() {
        // Both branches need the storage permission; without it the request below goes out with
        // code 191, matching the annotation.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (readyToDownload) {
                Intent intent = new Intent(PluginInstallActivity.this, DownLoadPluginService.class);
                app.setDownload(true);
                // Starting the service before binding keeps it running after unbinding until
                // stopService is called.
                startService(intent);
                serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                installView.setText(R.string.cancle);
                readyToDownload = false;
            } else {
                // This branch uses downloadBinder, which is only assigned in onServiceConnected.
                downloadBinder.cancel();
                downloadBinder.release();
                progressLayout.setVisibility(View.GONE);
                readyToDownload = true;
                finish();
            }
        } else {
            EasyPermissions.requestPermissions(this,getString(R.string.sdcard_perm_tip), 191, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Supplies storage-specific text for the settings dialog shown after a permanent denial.
        return getString(R.string.sdcard_rc);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 服务被绑定了
        if (serviceBound) {
            // Unbinding comes before the stop check, so a service that was not cancelled keeps
            // running after this screen closes.
            unbindService(serviceConnection);
        }
        // service被取消了
        if (downloadBinder != null && downloadBinder.isCanceled()) {
            stopService(new Intent(PluginInstallActivity.this,
                    DownLoadPluginService.class));
        }
    }

    /**
     * Results are either the string "finish" or an Integer progress percentage; onResult handles
     * only those two.
     */
    public interface ICallbackResult {
        public void onResult(Object result);
    }
}
