// JS bridge of one WebView: takes the page's handler calls, answers them in the page, passes page events on to the delegate client.
package com.valvanor.cloud.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Installs itself both as the page's JavaScript interface and as the WebView's client; page events
 * are forwarded to mDelegate, and replies to the page go out through evaluateJavascript.
 */
public class WebViewJavaScriptBridge extends WebViewJavaScriptBridgeBase {
    private final Activity mActivity;
    private final WebView mWebView;
    /**
     * A plain WebViewClient, so page events have a target before setWebViewDelegate is called.
     */
    private WebViewClient mDelegate = new WebViewClient();

    private WebViewJavaScriptBridge(Activity activity, WebView webView, Object host) {
        mActivity = activity;
        mWebView = webView;
        // When the host is not a BridgeInterface, the handlers are registered with a null bridge
        // interface.
        registerHandlers(activity, host instanceof BridgeInterface ? (BridgeInterface) host : null);
        // Exposed under NATIVE_NAME, the object on which the page script calls send.
        webView.addJavascriptInterface(this, NATIVE_NAME);
        // Replaces any client set on the WebView earlier; other clients must be passed in through
        // setWebViewDelegate.
        webView.setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * @param host the activity or fragment showing the page; it serves the handlers when it is a BridgeInterface
     */
    public static WebViewJavaScriptBridge bridgeForWebView(Activity activity, WebView webView, Object host) {
        return new WebViewJavaScriptBridge(activity, webView, host);
    }

    public void setWebViewDelegate(WebViewClient delegate) {
        // Only the events that BridgeWebViewClient overrides reach the delegate.
        mDelegate = delegate;
    }

    /**
     * Called by the page script with one JSON message {handlerName, data, callbackId}.
     */
    @JavascriptInterface
    public void send(final String message) {
        // JavascriptInterface methods are called on a WebView background thread, so dispatching
        // moves to the UI thread, where handlers may touch views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(message);
            }
        });
    }

    @Override
    void evaluateJavascript(final String script) {
        // evaluateJavascript must run on the UI thread, so replies from any thread are posted
        // there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mDelegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bridge script is injected on every finished load, because each navigation
            // discards the previous page's script; this happens before the delegate sees the
            // event.
            view.evaluateJavascript(PAGE_SCRIPT, null);
            mDelegate.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The delegate alone decides whether a navigation is handled natively.
            return mDelegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mDelegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mDelegate.onReceivedSslError(view, handler, error);
        }
    }
}
