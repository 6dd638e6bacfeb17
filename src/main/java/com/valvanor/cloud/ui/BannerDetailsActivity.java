/*
 * Shows web content in one of two modes picked from intent extras: a URL loaded through WebViewkai
 * (or, with "loadhtmldata", an HTML template filled and posted to a main-looper Handler), or a raw
 * "url_content" string wrapped in a small HTML page. It also hosts the JS bridge. A single pending
 * RequestHandler receives the next activity result, WeChat pay event or share event, and is
 * cleared before it is invoked. onCreate must call setContentView and ButterKnife.bind before
 * initView, because initView reads the bound views. EventBus is registered in onCreate and
 * unregistered in onDestroy.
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
import android.widget.ScrollView;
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

/**
 * Description:公用WebActivity
 */
public class BannerDetailsActivity extends BaseActivity implements FileLoader.OnLoadCompleteListener, BridgeInterface, BRTMapWebViewPlugin.BRTWebViewPluginCallback, WebViewkai.OnActivityForReceiveListener {

    /**
     * Holds the most recently created instance; it is assigned in onCreate.
     */
    private static BannerDetailsActivity instance =  null;

    /**
     * Returns null until some instance has run onCreate.
     */
    public  static BannerDetailsActivity getInstance(){
        return instance;
    }
    @BindView(R.id.yg_toolsbar_title)
    TextView mTitleTv;
    @BindView(R.id.yg_toolsbar_close)
    ImageView closeIv;
    @BindView(R.id.web_root_layout)
    RelativeLayout mRoot;
    @BindView(R.id.yg_toolsbar_refresh)
    TextView mYgToolsbarRefresh;
    @BindView(R.id.yg_toolsbar_right)
    TextView mYgToolsbarRight;
    @BindView(R.id.layoutFrame)
    FrameLayout layoutFrame;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tvContent)
    TextView tvContent;
    /**
     * Created in initView, with this activity as its completion listener, so onLoadComplete
     * receives its downloads.
     */
    public HttpFileLoader mFileLoader;

    /**
     * Read from the "navi_up" extra, and only in URL mode; when true, finish navigates up through
     * ToActivity instead of closing.
     */
    boolean naviUp = false;
    String url;
    String title;
    /**
     * initView overwrites this with the extra, which may be null; onReceivedTitle uses
     * TextUtils.isEmpty, so null and "" both count as no content.
     */
    String content="";
    String shareUrl;
    String shareImageUrl;
    ProgressBar mProgressBar;
    WebViewkai mWebViewUtil;
    WebView mWebView;

    /**
     * The only pending bridge callback; every consumer copies it and nulls the field before
     * calling it, so each handler fires at most once.
     */
    private RequestHandler mRequestHandler;
    private BRTMapWebViewPlugin mapWebViewPlugin;
    ShareDialog mShareDialog;
    /**
     * loadHtml posts the finished HTML here so the page load runs on the main thread, whichever
     * thread calls loadHtml; the base URL lets relative paths in that HTML resolve against app
     * assets.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The activity may already be destroyed when the message arrives
            if (mWebViewUtil == null) {
                return;
            }
            WebView webView = mWebViewUtil.getWebView();
            if (webView != null) {
                webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Uses equality, so the status bar colour is set only on KitKat itself.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(this, R.color.toolbar_and_systembar_background);
        }

        // A failure while setting the hardware-acceleration flag is only printed, so onCreate
        // continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_banner_details);
        ButterKnife.bind(this);
        // Registration happens before initView, so sticky events delivered at registration find
        // mWebViewUtil and mRequestHandler still null and are dropped.
        EventBus.getDefault().register(this);
        SDCardTask();
        cancelScreenAdapter();
        initView();
    }


    private void initView() {
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        // The web view and progress bar are not ButterKnife-bound, so they are looked up here
        // before WebViewkai wraps them.
        mWebView = (WebView) findViewById(R.id.yg_common_webview);
        tvContent = (TextView)findViewById(R.id.tvContent);
        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        mWebViewUtil = new WebViewkai(this, mWebView, mProgressBar);
        // The zero-padding guard keeps the status bar height from being added on top of padding
        // that is already present.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (mRoot.getPaddingTop() == 0) {
                mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop() +
                        UIUtil.getStatusBarHeight(this), mRoot.getPaddingRight(), mRoot.getPaddingBottom());
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("url_title");
            content = intent.getStringExtra("url_content");

            url = intent.getStringExtra("url_url");
            // URL mode takes priority; with neither a URL nor content, nothing is loaded and the
            // layout visibility is left unchanged.
            if (!TextUtils.isEmpty(url)) {
                layoutFrame.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                naviUp = intent.getBooleanExtra("navi_up", false);
                boolean loadhtmldata = intent.getBooleanExtra("loadhtmldata", false);
                // The extra key is used as spelled; both callbacks ignore the mark-as-read
                // outcome.
                if (intent.getStringExtra("MSSSAGE_ID")!=null) {
                    DataApi.markMessagesRead(null,intent.getStringExtra("MSSSAGE_ID"),new Callback<BaseResult>() {
                        @Override
                        public void success(BaseResult result, Response response) {

                        }

                        @Override
                        public void failure(HttpError error) {

                        }
                    });


                }
                handleShareExtra(intent);
                // This is a substring match, so "…?clearCache=true" anywhere in the URL wipes
                // cache, form data, history, cookies and WebView data, and disables caching;
                // onDestroy repeats the check to blank the view.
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

                // The same substring test attaches the map plugin to the web view and the frame
                // layout.
                if (url.contains("bluetooth=true")) {
                    mapWebViewPlugin = new BRTMapWebViewPlugin(this, mWebView, layoutFrame);
                    mapWebViewPlugin.setCallback(this);
                }

                // With loadhtmldata, the title extra is used as the template argument instead of
                // loading the URL, and the toolbar title is not set here.
                if (!loadhtmldata) {
                    mTitleTv.setText(title);
                    mWebViewUtil.loadUrl(url);
                } else {
                    loadHtml(title);
                }
            }else if ( !(TextUtils.isEmpty(content) ) ) {
                layoutFrame.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.loadDataWithBaseURL(null, wrapHtml(content), "text/html", "utf-8", null);
                mTitleTv.setText(title);

            }
        }
    }

    /**
     * The content is inserted into the body as HTML without escaping; 4.2vw scales text with
     * viewport width, so about 15px on a 360px-wide viewport, and images are capped at full width.
     */
    private String wrapHtml(String content) {
        return "<html>" +
                "<head><style>* {font-size: 4.2vw;}" +
                "img{max-width: 100%; width:auto; height: auto;}</style>" +
                "</head><body>" + content +
                "</body></html>";
    }

    /**
     * Only an "extra" bundle with isActivity true shows the refresh and share items and fetches
     * the history activity for its shareUrl.
     */
    private void handleShareExtra(Intent intent) {
        Bundle extra = intent.getBundleExtra("extra");
        if (extra == null) {
            return;
        }
        if(extra.getBoolean("isActivity", false)){
            mYgToolsbarRefresh.setVisibility(View.VISIBLE);
            mYgToolsbarRight.setText("分享");
            // shareUrl is set only after a successful fetch where result is true and data is
            // non-null; until then share() hands the dialog a null URL.
            CCPlusAPI.getInstance().getHistoryActivity(extra.getString("shareUrl", ""), new Callback<HistroyActivityModel>() {
                @Override
                public void success(HistroyActivityModel histroyActivityModel, Response response) {
                    handleHistoryResult(histroyActivityModel, response);
                }
                public void handleHistoryResult(HistroyActivityModel historyActivity, Response response){
                    if(historyActivity.result && historyActivity.data != null){
                        mTitleTv.setText(TextUtils.isEmpty(historyActivity.data.historyTitle) ? "" : historyActivity.data.historyTitle);
                        loadHtml(historyActivity.data.historyContent);
                        shareUrl=extra.getString("shareUrl", "");
                    }
                }
                @Override
                public void failure(HttpError error) {
                    Timber.e(error.getMessage());
                    ToastUtil.show(R.string.net_error_tip);
                }
            });

            // getString is called without a default, so this may be null; share sets the thumbnail
            // only when it is non-null.
            shareImageUrl=extra.getString("shareImage");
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
        // CAMERA_RC gets the camera rationale; every other request code gets the storage one.
        switch (requestCode) {
            case CAMERA_RC: {
                return getString(R.string.camera_rc);
            }
            default: {
                return getString(R.string.sdcard_rc);
            }
        }
    }

    @AfterPermissionGranted(SDCARD_RC)
    public void SDCardTask() {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);

        // A denied camera permission cancels the photo the web page requested.
        if (requestCode == CAMERA_RC) {
            if (mWebViewUtil != null) {
                mWebViewUtil.cancelTakePhoto();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);

        // A granted camera permission resumes that pending photo.
        if (requestCode == CAMERA_RC) {
            if (mWebViewUtil != null) {
                mWebViewUtil.takePhoto();
            }
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void backTo(View view) {
        // Steps back through web history first; finish runs only when there is no history left.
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
    void share() {
        // The dialog is built once, so its title, description and thumbnail come from the first
        // call; later calls update only the page URL.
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
     * Same dialog as share(), but the URL comes from the caller.
     */
    public void share(String shareData) {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setTitle("分享");
            mShareDialog.setDescription("分享到");
            if (shareImageUrl != null) {
                mShareDialog.setThumbnail(shareImageUrl);
            }
        }
        mShareDialog.setWebpageUrl(shareData);
        mShareDialog.show();
    }

    @OnClick(R.id.yg_toolsbar_close)
    void close() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras when recreate runs onCreate again,
        // rebuilding the web view and re-registering EventBus after onDestroy.
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        }
    }

    public void loadHtml(String title){
        // The template comes from the shared StringUtil.dataMap; if it is missing or empty,
        // nothing loads. onDestroy clears that map.
        String template = StringUtil.dataMap.get("html_data");
        if (TextUtils.isEmpty(template)) {
            return;
        }
        String t = StringUtil.fillTemplate(template, title);

        String html = StringUtil.toHtml(t);
        // The handler ignores the message code and reads only obj as the HTML.
        mHandler.obtainMessage(1, html).sendToTarget();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pending bridge handler takes priority and consumes the result; it is cleared first, so
        // it can register a new handler during the callback.
        if (mRequestHandler != null) {
            RequestHandler temp = mRequestHandler;
            mRequestHandler = null;
            temp.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (mWebViewUtil != null) {
            mWebViewUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebViewUtil != null && mWebViewUtil.getWebView() != null) {
            try {
                mWebViewUtil.getWebView().removeAllViews();
                mWebViewUtil.getWebView().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only in the clearCache case is the page blanked and its history cleared here, matching
        // the wipe done in initView.
        if (mWebView != null && !TextUtils.isEmpty(url) && url.contains("clearCache=true")) {
            mWebView.loadUrl("about:blank");
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
        // Clears the template map for every user, and nulls mWebViewUtil so late Handler messages
        // are dropped.
        StringUtil.dataMap.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        mWebViewUtil = null;
    }

    // Event
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEvent event) {
        // "ali" loads the Alipay result page; "wx" goes to the pending handler with its message,
        // or else loads the WeChat result page. Other types, and any event while mWebViewUtil is
        // null, are ignored.
        if (event != null && mWebViewUtil != null) {
            if ("ali".equals(event.type)) {
                mWebViewUtil.loadAliPayResultPage(event.result);
            } else if ("wx".equals(event.type)) {
                if (mRequestHandler != null) {
                    RequestHandler temp = mRequestHandler;
                    mRequestHandler = null;
                    temp.onPayResult(event.result, event.message);
                } else {
                    mWebViewUtil.loadWxPayResultPage(event.result);
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        // Forwarded only to a pending bridge handler; without one the event is just logged.
        if (event != null) {
            Timber.e(event.toJson());
            if (mRequestHandler != null) {
                RequestHandler temp = mRequestHandler;
                mRequestHandler = null;
                temp.onShareResult(event.type, event.result, event.message);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String pageTitle) {
        // A title beginning with "http" (a bare URL) is replaced by the intent's title; in content
        // mode the toolbar keeps the intent's title.
        if(!TextUtils.isEmpty(pageTitle) && pageTitle.startsWith("http")) {
            pageTitle = title;
        }
        if (TextUtils.isEmpty(content)){
            mTitleTv.setText(pageTitle);
        }
    }

    @Override
    public void onDetails(String id) {

    }

    @Override
    public void onShare(String shareData) {

    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // The close icon appears only when back would step through web history, giving a one-tap
        // exit.
        if (mWebViewUtil != null && mWebViewUtil.canBack()) {
            if (closeIv.getVisibility() != View.VISIBLE) {
                closeIv.setVisibility(View.VISIBLE);
            }
        } else {
            closeIv.setVisibility(View.GONE);
        }
    }

    // OnLoadCompleteListener
    @Override
    public void onLoadComplete(ProgressBar v) {
        v.setVisibility(View.GONE);
        dismissProgress();
        // The progress bar's tag carries the download path shown in the toast.
        String path = (String) v.getTag();
        ToastUtil.showShort("下载完成目录: " + path);
    }

    @Override
    public void finish() {
        // Back, close and the back key all route through here, so naviUp applies to each of them.
        if (naviUp) {
            ToActivity.navigateUp(this);
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it steps back through history or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewUtil != null && mWebViewUtil.canBack()) {
                mWebViewUtil.prev();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivityForResult(RequestHandler requestHandler, Intent intent, int requestCode) {
        // The handler is stored before the launch so that onActivityResult routes the result to
        // it.
        setActivityResultCallback(requestHandler);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(RequestHandler requestHandler) {
        mRequestHandler = requestHandler;
    }

    @Override
    public ExecutorService getThreadPool() {
        // Returns the thread pool shared through the application delegate.
        return CCApplicationDelegate.getInstance().mThreadPool;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
