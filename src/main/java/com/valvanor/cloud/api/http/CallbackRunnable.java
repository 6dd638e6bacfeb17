// Runs a blocking request on the executor thread and hands its outcome to the callback on the main thread.
package com.valvanor.cloud.api.http;

import android.os.Handler;
import android.os.Looper;

import com.valvanor.cloud.ui.account.DialogActivity;

public abstract class CallbackRunnable implements Runnable {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Callback callback;

    public CallbackRunnable(Callback<?> callback) {
        this.callback = callback;
    }

    /**
     * Blocking; every failure leaves as an HttpError.
     */
    public abstract ResponseWrapper obtainResponse();

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        try {
            final ResponseWrapper wrapper = obtainResponse();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.success(wrapper.responseBody, wrapper.response);
                }
            });
        } catch (final HttpError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An expired session also opens the screen that logs out and leads to login.
                    if (error.getKind() == HttpError.Kind.AUTHORIZATION) {
                        DialogActivity.start();
                    }
                    callback.failure(error);
                }
            });
        }
    }
}
