// Downloads the office plugin APK for PluginInstallActivity, reports progress through the binder's callback, then opens the installer.
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.fenlario.Global;
import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileUtil;
import com.valvanor.cloud.CCApplicationDelegate;

import java.io.File;

/**
 * Bound service: the screen gets the single DownloadBinder from onBind and drives the download
 * through it, and the service stops itself once the file is complete.
 */
public class DownLoadPluginService extends Service {

    /**
     * The same name is used for the file in the cache directory and for the path on the file
     * server, so the local file and the download URL stay paired.
     */
    private static final String PLUGIN_FILE = "office_plugin.apk";

    /**
     * One binder per service instance, so every client that binds shares the same callback,
     * downloader and cancel state.
     */
    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        private PluginInstallActivity.ICallbackResult callback;
        private DownloadFileServiceUtil downloader;
        /**
         * Set by cancel and cleared by each start; it is read only through isCanceled.
         */
        private boolean canceled;

        public void setCallback(PluginInstallActivity.ICallbackResult callback) {
            this.callback = callback;
        }

        /**
         * Progress goes to the callback as an Integer percentage, then "finish".
         */
        public void start() {
            canceled = false;
            // Built before the download starts so the handler installs the exact path the
            // downloader writes to, the cache directory plus PLUGIN_FILE.
            final File file = new File(CacheUtil.cacheDir, PLUGIN_FILE);
            // Tied to the main looper, so the callback and the installer run on the UI thread
            // whatever thread posts the messages.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A what of 0 marks completion: clear the app-wide download flag, open the
                    // installer, report "finish" and stop the service; any other value, for
                    // example 45, goes to the callback as a boxed Integer.
                    if (msg.what == 0) {
                        CCApplicationDelegate.getInstance().setDownload(false);
                        FileUtil.installApk(DownLoadPluginService.this, file);
                        if (callback != null) {
                            callback.onResult("finish");
                        }
                        stopSelf();
                    } else if (callback != null) {
                        callback.onResult(msg.what);
                    }
                }
            };
            // Each start makes a new downloader and replaces the reference, so cancel stops only
            // the most recent one.
            downloader = new DownloadFileServiceUtil(DownLoadPluginService.this, handler);
            downloader.startDownload(PLUGIN_FILE, Global.getBaseFileServer() + PLUGIN_FILE, CacheUtil.cacheDir);
        }

        public void cancel() {
            canceled = true;
            // Cleared here as well, because the handler resets it only on completion.
            CCApplicationDelegate.getInstance().setDownload(false);
            // Null when cancel comes before any start.
            if (downloader != null) {
                downloader.stopService();
            }
        }

        /**
         * Drops the callback, so no more results reach the screen.
         */
        public void release() {
            callback = null;
        }

        public boolean isCanceled() {
            return canceled;
        }
    }
}
