// Downloads a new version of the app (extras "filepath" = URL, "filename") and opens the installer when done.
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileUtil;

import java.io.File;

/**
 * Started, not bound, service: each start command downloads one file into the cache directory and
 * opens the installer when it completes.
 */
public class DownLoadUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The same name is used for the download target and for the File the handler installs, so
        // the two always match.
        String fileName = intent.getStringExtra("filename");
        final File file = new File(CacheUtil.cacheDir, fileName);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    FileUtil.installApk(DownLoadUpdateService.this, file);
                    // Stops only for this start id, so a later start command whose download is
                    // still running keeps the service alive.
                    stopSelf(startId);
                }
            }
        };
        new DownloadFileServiceUtil(this, handler).startDownload(fileName, intent.getStringExtra("filepath"), CacheUtil.cacheDir);
        // If the process is killed, the system does not restart the service or redeliver this
        // intent.
        return START_NOT_STICKY;
    }
}
