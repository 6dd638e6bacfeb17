// Downloads a file over HTTP into the app's file directory, showing progress on a bar and a text.
package com.fenlario.common.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.cloud.CCApplicationDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

public class HttpFileLoader extends FileLoader {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Save path -> {url, progress text} of each download, for reload. */
    private final Map<String, Object[]> mDownloads = new HashMap<>();

    /** Downloads url; when done or failed the bar's tag holds the save path and the listener is told. */
    public void download(final String url, final ProgressBar bar, final TextView text) {
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(CacheUtil.cacheDir + (TextUtils.isEmpty(name) ? "download" : name));
        mDownloads.put(file.getAbsolutePath(), new Object[]{url, text});
        bar.setTag(file.getAbsolutePath());
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, file, bar, text);
            }
        });
    }

    /** Loads the file saved at path again (after it went missing). */
    public void reload(String path, ProgressBar bar) {
        Object[] download = mDownloads.get(path);
        if (download != null) {
            download((String) download[0], bar, (TextView) download[1]);
        }
    }

    private void fetch(String url, File file, final ProgressBar bar, final TextView text) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bar.setProgress(percent);
                                if (text != null) {
                                    text.setText(percent + "%");
                                }
                            }
                        });
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e, "download failed: %s", url);
            // no part of the file is kept, so the listener finds none and loads it again
            file.delete();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadComplete(bar);
                }
            }
        });
    }
}
