// Downloads one file in the background and reports to a Handler: what = percent (1-100) with a
// ProgressEntity while it runs, what = 0 when the file is complete.
package com.fenlario.common.utils;

import android.content.Context;
import android.os.Handler;

import com.fenlario.common.entity.ProgressEntity;
import com.valvanor.cloud.CCApplicationDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Messages go to the handler given to the constructor; the context is not kept. startDownload
 * replaces mCall, so stopService cancels only the latest download.
 */
public class DownloadFileServiceUtil {

    private final Handler mHandler;
    /**
     * Volatile because it is set on the caller's thread, executed on a pool thread, and may be
     * cancelled from either.
     */
    private volatile Call mCall;

    public DownloadFileServiceUtil(Context context, Handler handler) {
        mHandler = handler;
    }

    /** Saves url as dir + fileName. */
    public void startDownload(final String fileName, final String url, final String dir) {
        // The call is created before the task is queued, so stopService can cancel it even before
        // it starts. A cancelled call makes execute throw IOException, which ends in the catch
        // below.
        mCall = CCApplicationDelegate.getInstance().mHttpClient.newCall(new Request.Builder().url(url).build());
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                download(new File(dir, fileName));
            }
        });
    }

    /** Stops a download still running. */
    public void stopService() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private void download(File file) {
        // The body is written to a ".part" file first, so the final name appears only after the
        // whole body has been read.
        File part = new File(file.getPath() + ".part");
        try (Response response = mCall.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Timber.e("download failed: %d", response.code());
                // A failed status sends no message; the handler simply stops hearing about this
                // download.
                return;
            }
            // contentLength is -1 when the server gives none, and then every progress message
            // reports 1.
            int length = (int) body.contentLength();
            int current = 0;
            int lastPercent = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    // Example: 5,000 of 200,000 bytes gives 2. The first bytes round to 0 and are
                    // raised to 1, keeping 0 for completion. A message goes out only when the
                    // percent changes.
                    int percent = length > 0 ? Math.max(1, (int) (current * 100L / length)) : 1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.obtainMessage(percent, new ProgressEntity(current, length)).sendToTarget();
                    }
                }
            }
            // When the rename fails, no completion message is sent and the .part file stays.
            if (part.renameTo(file)) {
                mHandler.obtainMessage(0).sendToTarget();
            }
        } catch (IOException e) {
            Timber.e(e, "download failed");
            // After an I/O error or a cancel the partial file is removed, and no message is sent.
            part.delete();
        }
    }
}
