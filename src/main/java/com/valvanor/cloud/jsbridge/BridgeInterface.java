// Host of a bridged web page (activity or fragment): hands the page's native requests their screens and results.
package com.valvanor.cloud.jsbridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface BridgeInterface {
    Activity getActivity();

    /**
     * Starts a screen for a handler; its result goes back to the handler's onActivityResult.
     */
    void startActivityForResult(RequestHandler handler, Intent intent, int requestCode);

    /**
     * Marks the handler that waits for the next result (activity, pay or share).
     */
    void setActivityResultCallback(RequestHandler handler);

    ExecutorService getThreadPool();
}
