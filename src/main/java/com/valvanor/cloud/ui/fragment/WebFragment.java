/*
 * Hosts a WebView page whose address or HTML comes from the hosting activity's intent, with a
 * toolbar for back, refresh, title and an optional share button. onCreateView binds the views,
 * registers on EventBus and wraps the WebView in WebViewkai; initView then either loads the url
 * extra or builds HTML from StringUtil.dataMap and posts it to a main-thread Handler. A native
 * step the page asks for through the bridge is parked as one RequestHandler; the next activity
 * result, "wx" pay event or share event takes it, clears the field and answers it, so each request
 * gets at most one reply. onDestroy destroys the WebView, clears the shared dataMap and
 * unregisters from EventBus.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.sdk.WebView;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.jsbridge.BridgeInterface;
import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.model.PayEvent;
import com.valvanor.cloud.model.ShareEvent;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.ShareDialog;
import com.valvanor.cloud.widget.WebViewkai;

import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 通用的webview 页面
 */
public class WebFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BridgeInterface, WebViewkai.OnActivityForReceiveListener {

    @BindView(R.id.swipe_layout)
    MultiSwipeRefreshLayout swipe_layout;
    @BindView(R.id.yg_toolsbar_title)
    TextView mTitleTv; // 顶部标题栏

    WebView mWebView;  // 核心视图
    WebViewkai mWebViewUtil; //  辅助工具，封装了常用逻辑
    ProgressBar mProgressBar; // 顶部进度条

    @BindView(R.id.yg_toolsbar_close)
    ImageView closeIv;  // 关闭页面按钮
    @BindView(R.id.web_root_layout)
    LinearLayout mRoot;
    ShareDialog mShareDialog; // 分享dialog
    /**
     * url and title come from the intent extras; shareUrl and shareImageUrl are set only from the
     * "extra" bundle when isActivity is true.
     */
    String url;
    String title;
    String shareUrl;
    String shareImageUrl;

    @BindView(R.id.yg_toolsbar_refresh)
    TextView mYgToolsbarRefresh;
    @BindView(R.id.yg_toolsbar_right)
    TextView mYgToolsbarRight;

    public WebFragment() {
        // Required empty public constructor
    }

    public static WebFragment newInstance(){
        return new WebFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_fragment,container,false);
        ButterKnife.bind(this,view);
        EventBus.getDefault().register(this);
        swipe_layout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipe_layout.setOnRefreshListener(this);
        try {
            // Asks for hardware acceleration on the whole hosting window; any exception, such as a
            // null activity, is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView = view.findViewById(R.id.yg_common_webview);
        mProgressBar = view.findViewById(R.id.toolbar_progress_bar);

        // Hands this fragment to WebViewkai as its callback target along with the WebView and
        // progress bar.
        mWebViewUtil = new WebViewkai(getActivity(), mWebView,mProgressBar, this);
        // On API 19 and up, adds the status bar height as top padding; the check for zero padding
        // keeps it from being added again when the view is recreated.
        if(Build.VERSION.SDK_INT >=19 && mRoot.getPaddingTop()==0){
            mRoot.setPadding(mRoot.getPaddingLeft(),mRoot.getPaddingTop()+ UIUtil.getStatusBarHeight(getActivity()),mRoot.getPaddingRight(),mRoot.getPaddingBottom());
        }
        initView();
        return view;
    }

    private void initView() {

        // The extras come from the hosting activity's intent, not from fragment arguments, so any
        // activity that hosts this fragment has to supply them.
        Intent intent = getActivity().getIntent();

        title = intent.getStringExtra("url_title");
        url = intent.getStringExtra("url_url");

        // True loads HTML from StringUtil.dataMap with the title inserted. False loads the url extra.
        boolean loadhtmldata = intent.getBooleanExtra("loadhtmldata", false);
        applyExtras(intent);
        Timber.e(title + " : " + url);
        // On the HTML path the title view isn't set here; onReceivedTitle fills it once the page
        // reports a title.
        if(!loadhtmldata) {
            mTitleTv.setText(title);
            mWebViewUtil.loadUrl(url);
        }
        else{
            loadHtml(title);
        }
        mYgToolsbarRefresh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Only a nested "extra" bundle with isActivity set to true shows the refresh button, relabels
     * the right button and wires it to share; without it those views keep their layout state.
     */
    private void applyExtras(Intent intent){
        Bundle extras = intent.getBundleExtra("extra");
        if(extras==null)
            return;
        if(extras.getBoolean("isActivity",false)){
            mYgToolsbarRefresh.setVisibility(View.VISIBLE);
            mYgToolsbarRight.setText("分享");
            // shareUrl defaults to an empty string, but shareImage may stay null, which share
            // checks before setting a thumbnail.
            shareUrl = extras.getString("shareUrl","");
            shareImageUrl = extras.getString("shareImage");
            mYgToolsbarRight.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void backTo(View view){
        if(mWebViewUtil!=null && mWebViewUtil.canBack()){
            mWebViewUtil.prev();
        }
    }
    @OnClick(R.id.yg_toolsbar_close)
    void close(){
    }
    void refresh(){
        if(mWebViewUtil!=null ){
            mWebViewUtil.refresh();
        }
    }
    /**
     * Builds the dialog on first use with the share URL and optional thumbnail, then shows the
     * same instance on later taps.
     */
    void share(){
        if(mShareDialog==null){
            mShareDialog = new ShareDialog(getActivity());
            mShareDialog.setWebpageUrl(shareUrl);
            mShareDialog.setTitle("霸王餐");
            mShareDialog.setDescription("快来吃霸王餐~(≧▽≦)~啦啦啦");
            if(shareImageUrl!=null){
                mShareDialog.setThumbnail(shareImageUrl);
            }
        }
        mShareDialog.show();
    }

    public void loadHtml(String title) {
        // Reads the template stored under DATA, inserts the title, converts it with toHtml and
        // posts the string to mHandler as message 1; a missing or empty entry loads nothing.
        String data = StringUtil.dataMap.get(DATA);
        if(!TextUtils.isEmpty(data)){
            data = StringUtil.fillTemplate(data, title);
            data = StringUtil.toHtml(data);
            mHandler.obtainMessage(1,data).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is emptied and destroyed before super.onDestroy; errors are only logged so
        // the rest of the teardown still runs.
        if(mWebViewUtil!=null && mWebViewUtil.getWebView()!=null){
            try {
                mWebViewUtil.getWebView().removeAllViews();
                mWebViewUtil.getWebView().destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
        // Clears the whole shared map, not just the DATA entry, so a template has to be stored
        // again before the next HTML page opens.
        StringUtil.dataMap.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        mWebViewUtil = null;
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEvent event) {
        if (event == null || mWebViewUtil == null) {
            return;
        }
        Timber.e(event.toJson());
        if ("ali".equals(event.type)) {
            mWebViewUtil.loadAliPayResultPage(event.result);
        } else if ("wx".equals(event.type)) {
            if (mRequestHandler != null) {
                // The field is cleared before the call, so a new request set during the callback
                // is not wiped out afterwards.
                RequestHandler request = mRequestHandler;
                mRequestHandler = null;
                request.onPayResult(event.result, event.message);
            } else {
                mWebViewUtil.loadWxPayResultPage(event.result);
            }
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }
        Timber.e(event.toJson());
        // A share result with no waiting request is dropped.
        if (mRequestHandler != null) {
            RequestHandler request = mRequestHandler;
            mRequestHandler = null;
            request.onShareResult(event.type, event.result, event.message);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if(mWebViewUtil!=null && mWebViewUtil.canBack()){
            if(closeIv.getVisibility()!=View.VISIBLE)
                closeIv.setVisibility(View.VISIBLE);
        }
        else{
            closeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the main looper, so loadHtml can post from any thread; it ignores msg.what and
     * treats obj as the HTML string, and the asset base URL lets that HTML reach app assets by
     * relative path.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WebView webView = mWebViewUtil.getWebView();
            if (webView != null) {
                String data = (String) msg.obj;
                webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Not an override, so it runs only when something passes it key events; it returns void and so
     * can't report whether back was used by the WebView.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (mWebViewUtil!=null && mWebViewUtil.canBack()) {
                mWebViewUtil.prev();
            }
        }
    }

    /**
     * Holds at most one pending bridge request; setting a new one replaces any earlier request
     * that hasn't been answered.
     */
    private RequestHandler mRequestHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the waiting request whatever its requestCode is.
        if (mRequestHandler != null) {
            RequestHandler request = mRequestHandler;
            mRequestHandler = null;
            request.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped right after the reload is asked for, not when the page
        // finishes.
        refresh();
        swipe_layout.setRefreshing(false);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        Timber.e(title);
        mTitleTv.setText(title);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
    }

    @Override
    public void startActivityForResult(RequestHandler request, Intent intent, int requestCode) {
        // The request is saved first so that onActivityResult can route the result back to it.
        setActivityResultCallback(request);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(RequestHandler request) {
        mRequestHandler = request;
    }

    @Override
    public ExecutorService getThreadPool() {
        // Gives the bridge the app's shared thread pool.
        return CCApplicationDelegate.getInstance().mThreadPool;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The dataMap key under which the HTML template for loadHtml is stored.
     */
    private static final String DATA = "html_data";
}
