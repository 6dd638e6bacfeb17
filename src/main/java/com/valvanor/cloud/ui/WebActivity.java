/*
 * Shows a web page inside an activity, either by loading a URL or by loading HTML built from a
 * template, depending on intent extras. onCreate binds the views and registers for EventBus, then
 * init builds the file loader and the WebViewkai wrapper before initView reads the extras and
 * starts the load. Results from other activities, payments and shares go first to a pending
 * RequestHandler set through the bridge; it is cleared before it is called, so it handles one
 * result. Without a pending handler, those results go to the wrapper. Back navigation walks the
 * page history before finishing, and finish may navigate up instead when the intent asked for it.
 */
package com.valvanor.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.jsbridge.BridgeInterface;
import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.HistroyActivityModel;
import com.valvanor.cloud.model.PayEvent;
import com.valvanor.cloud.model.ShareEvent;
import com.valvanor.cloud.utils.StatusBarUtil;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.utils.WebViewUtil;
import com.valvanor.cloud.utils.bluetoothHelper.BRTMapWebViewPlugin;
import com.valvanor.cloud.widget.ShareDialog;
import com.valvanor.cloud.widget.WebViewkai;

import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;

import timber.log.Timber;

public class WebActivity extends BaseActivity implements FileLoader.OnLoadCompleteListener, BridgeInterface, BRTMapWebViewPlugin.BRTWebViewPluginCallback, WebViewkai.OnActivityForReceiveListener {

    private static final long serialVersionUID = -8425604941600803634L;

    /**
     * Holds the most recently created instance, returned by getInstance; onDestroy clears it only
     * if it still points at this activity, so a newer instance created before the old one is
     * destroyed stays reachable.
     */
    private static WebActivity sInstance;

    /**
     * Pending callback for the next activity, pay or share result; every consumer sets this to
     * null before calling it, so one registration receives one result.
     */
    private RequestHandler mRequestHandler;

    ProgressBar mProgressBar;

    String title;

    String shareUrl;

    String shareImageUrl;

    @BindView(R.id.yg_toolsbar_title)
    TextView mTitleTv;

    @BindView(R.id.yg_toolsbar_close)
    ImageView closeIv;

    public static WebActivity getInstance() {
        return sInstance;
    }

    @BindView(R.id.web_root_layout)
    RelativeLayout mRoot;

    String url;

    /**
     * Read from the "navi_up" extra; when true, finish navigates up through ToActivity instead of
     * just closing.
     */
    boolean naviUp = false;

    public HttpFileLoader mFileLoader;

    WebViewkai mWebViewUtil;

    WebView mWebView;



    @BindView(R.id.yg_toolsbar_refresh)
    TextView mYgToolsbarRefresh;


    @BindView(R.id.yg_toolsbar_right)
    TextView mYgToolsbarRight;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so getInstance already returns this activity while setup is running.
        sInstance = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(this, R.color.toolbar_and_systembar_background);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; from here on, the two @Subscribe methods
        // receive their events on the main thread.
        EventBus.getDefault().register(this);
        SDCardTask();
        cancelScreenAdapter();
    }

    /**
     * The annotation lets this rerun once the storage permission is granted, but onCreate also
     * calls it directly, so init runs whether or not the permission is held.
     */
    @AfterPermissionGranted(SDCARD_RC)
    public void SDCardTask() {
        init();
    }

    @BindView(R.id.layoutFrame)
    FrameLayout layoutFrame;

    /**
     * Must run before initView, which uses mWebView and mWebViewUtil. onPermissionsDenied can call
     * it a second time.
     */
    private void init() {
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        mWebView = (WebView) findViewById(R.id.yg_common_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        mWebViewUtil = new WebViewkai(this, mWebView, mProgressBar);
        // Top padding grows only while it is still zero, so a repeat call adds nothing. For
        // example, padding 0 with a 24 px status bar becomes 24, and the next call sees 24 and
        // leaves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mRoot.getPaddingTop() == 0) {
            mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop() + UIUtil.getStatusBarHeight(this),
                    mRoot.getPaddingRight(), mRoot.getPaddingBottom());
        }
        initView();
    }


    private void initView() {
        // With no intent, nothing is loaded and the title stays empty.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("url_title");
            url = intent.getStringExtra("url_url");
            naviUp = intent.getBooleanExtra("navi_up", false);

            // When set, the page content is rendered from the html template instead of loading the url
            boolean isLoadHtmlData = intent.getBooleanExtra("loadhtmldata", false);

            // The key is used as spelled. When it is present, the message is marked read on the
            // server, and both outcomes of that call are ignored.
            String messageId = intent.getStringExtra("MSSSAGE_ID");
            if (messageId != null) {
                DataApi.markMessagesRead(null, messageId, new Callback<BaseResult>() {
                    @Override
                    public void success(BaseResult baseResult, Response response) {

                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
            }

            // Runs before the page load below and may start a fetch whose success later calls
            // loadHtml, replacing whatever the URL loaded.
            applyExtraBundle(intent);

            if (!TextUtils.isEmpty(url) && url.contains("clearCache=true")) {
                mWebView.clearCache(true);
                mWebView.clearFormData();
                mWebView.clearHistory();
                mWebView.clearMatches();
                mWebView.clearSslPreferences();
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                WebViewUtil.clearCookies();
                WebViewUtil.clearWebViewData(this);
            }

            // Same substring test for "bluetooth=true". It attaches the map plugin to the web view
            // and layoutFrame, with this activity as its callback.
            if (!TextUtils.isEmpty(url) && url.contains("bluetooth=true")){
                mapWebViewPlugin = new BRTMapWebViewPlugin(this,mWebView,layoutFrame);
                mapWebViewPlugin.setCallback(this);
            }
            // In HTML mode, the "url_title" extra is passed to loadHtml as the page body, and the
            // title view is not set here.
            if (!isLoadHtmlData) {
                mTitleTv.setText(title);
                mWebViewUtil.loadUrl(url);
            } else {
                loadHtml(title);
            }
        }
    }

    /**
     * Acts only when the "extra" bundle has isActivity set. It shows the refresh button, labels
     * the right button, and fetches the history page named by the bundle's shareUrl.
     */
    private void applyExtraBundle(Intent intent) {
        Bundle extra = intent.getBundleExtra("extra");
        if (extra == null) {
            return;
        }
        boolean isActivity = extra.getBoolean("isActivity", false);
        if (isActivity) {
            mYgToolsbarRefresh.setVisibility(View.VISIBLE);
            mYgToolsbarRight.setText("分享");
            final String historyUrl = extra.getString("shareUrl", "");
            CCPlusAPI.getInstance().getHistoryActivity(historyUrl, new Callback<HistroyActivityModel>() {
                @Override
                public void success(HistroyActivityModel model, Response response) {
                    // The title falls back to an empty string. shareUrl is assigned only after a
                    // successful fetch, so share() called earlier passes whatever value shareUrl
                    // held before.
                    if (model.result && model.data != null) {
                        mTitleTv.setText(TextUtils.isEmpty(model.data.historyTitle) ? "" : model.data.historyTitle);
                        loadHtml(model.data.historyContent);
                        shareUrl = historyUrl;
                    }
                }

                @Override
                public void failure(HttpError error) {
                    Timber.e(error.getMessage());
                    ToastUtil.show(R.string.net_error_tip);
                }
            });
            // Read at once, before the fetch returns. share() applies it only when it first builds
            // the dialog.
            shareImageUrl = extra.getString("shareImage");
            mYgToolsbarRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            mYgToolsbarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
    }


    @Override
    protected String getRationaleMessage(int requestCode) {
        // Unknown request codes fall back to the storage rationale text.
        switch (requestCode) {
            case SDCARD_RC:
                return getString(R.string.sdcard_rc);
            case CAMERA_RC:
                return getString(R.string.camera_rc);
            default:
                return getString(R.string.sdcard_rc);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Timber.e("onPermissionsDenied");
        if (requestCode == SDCARD_RC) {
            Timber.e("sdcard Permissions Denied");
            init();
        }
        if (requestCode == CAMERA_RC) {
            Timber.e("camera Permissions Denied");
            if (mWebViewUtil != null) {
                mWebViewUtil.cancelTakePhoto();
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == CAMERA_RC) {
            if (mWebViewUtil != null) {
                mWebViewUtil.takePhoto();
            }
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void backTo(View view) {
        if (mWebViewUtil != null && mWebViewUtil.canBack()) {
            mWebViewUtil.prev();
        } else {
            finish();
        }
    }

    void refresh() {
        if (mWebViewUtil != null) {
            mWebViewUtil.refresh();
        }
    }

    ShareDialog mShareDialog;

    /**
     * The dialog is built once and reused. Title, description and thumbnail are set only at
     * creation, while the page URL is set again on every call.
     */
    void share() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setTitle("分享");
            mShareDialog.setDescription("分享到");
            if (shareImageUrl != null) {
                mShareDialog.setThumbnail(shareImageUrl);
            }
        }
        mShareDialog.setWebpageUrl(shareUrl);
        mShareDialog.show();
    }

    /**
     * Shares the caller's URL through the same reused dialog, so a thumbnail set by an earlier
     * share() call stays.
     */
    public void share(String url) {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setTitle("分享");
            mShareDialog.setDescription("分享到");

            if (shareImageUrl != null) {
                mShareDialog.setThumbnail(shareImageUrl);
            }
        }
        mShareDialog.setWebpageUrl(url);
        mShareDialog.show();
    }

    @OnClick(R.id.yg_toolsbar_close)
    void close() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        }
    }

    /**
     * Looks up the template under "html_data" in StringUtil.dataMap, defaulting to "%s", then
     * fills it with the data and runs toHtml. The result is posted as message 1 so the load
     * happens on the main looper even when called from a network callback. A stored empty template
     * means nothing is loaded.
     */
    public void loadHtml(String data) {
        // without a stored template the data is the page body
        String template = StringUtil.dataMap.containsKey("html_data") ? StringUtil.dataMap.get("html_data") : "%s";
        if (!TextUtils.isEmpty(template)) {
            data = StringUtil.fillTemplate(template, data);
            data = StringUtil.toHtml(data);
            mHandler.obtainMessage(1, data).sendToTarget();
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (mWebViewUtil == null) {
                return;
            }
            WebView webView = mWebViewUtil.getWebView();
            if (webView != null) {
                webView.loadDataWithBaseURL("file:///android_asset/", ((String) msg.obj), "text/html", "utf-8", null);
            }
        }
    };


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRequestHandler != null) {
            RequestHandler handler = mRequestHandler;
            mRequestHandler = null;
            handler.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (mWebViewUtil != null) {
            mWebViewUtil.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        if (mWebViewUtil != null && mWebViewUtil.getWebView() != null) {
            try {
                mWebViewUtil.getWebView().removeAllViews();
                mWebViewUtil.getWebView().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mWebView != null) {
            if (!TextUtils.isEmpty(url) && url.contains("clearCache=true")) {

                mWebView.loadUrl("about:blank");
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();
                mWebView.destroy();
                mWebView = null;
            }
        }
        super.onDestroy();
        StringUtil.dataMap.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        mWebViewUtil = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PayEvent pay) {
        if (pay == null || mWebViewUtil == null) {
            return;
        }
        if ("ali".equals(pay.type)) {
            mWebViewUtil.loadAliPayResultPage(pay.result);
        } else if ("wx".equals(pay.type)) {
            if (mRequestHandler != null) {
                RequestHandler handler = mRequestHandler;
                mRequestHandler = null;
                handler.onPayResult(pay.result, pay.message);
            } else {
                mWebViewUtil.loadWxPayResultPage(pay.result);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ShareEvent share) {
        if (share != null) {
            Timber.e(share.toJson());
            if (mRequestHandler != null) {
                RequestHandler handler = mRequestHandler;
                mRequestHandler = null;
                handler.onShareResult(share.type, share.result, share.message);
            }
        }
    }

    @Override
    public void onLoadComplete(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        dismissProgress();
        ToastUtil.showShort("下载完成目录: " + (String) progressBar.getTag());
    }

    @Override
    public void finish() {
        if (naviUp) {
            ToActivity.navigateUp(this);
        } else {
            super.finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewUtil != null && mWebViewUtil.canBack()) {
                mWebViewUtil.prev();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title) && title.startsWith("http")) {
            title = this.title;
        }
        mTitleTv.setText(title);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!(mWebViewUtil != null && mWebViewUtil.canBack())) {
            closeIv.setVisibility(View.GONE);
        } else {
            if (closeIv.getVisibility() != View.VISIBLE) {
                closeIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShare(String arg) {

    }

    @Override
    public void startActivityForResult(RequestHandler handler, Intent intent, int requestCode) {
        setActivityResultCallback(handler);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(RequestHandler handler) {
        mRequestHandler = handler;
    }

    @Override
    public ExecutorService getThreadPool() {
        CCApplicationDelegate.getInstance();
        return CCApplicationDelegate.mThreadPool;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Set only when the URL contains "bluetooth=true", otherwise null.
     */
    private BRTMapWebViewPlugin mapWebViewPlugin;
    @Override
    public void onDetails(String address) {

    }
}
