/*
 * Shows a web page in a WebView titled "流程图" and supports fullscreen video. start launches it from
 * the application context with a "webUrl" extra. onCreate closes the screen with a toast if that
 * extra is null or empty; otherwise it configures the WebView and loads HttpApi.getFullUrl(url).
 * The chrome client sends fullscreen requests to showCustomView, which lays a black
 * FullscreenHolder over the decor view and sets the fullscreen window flag. hideCustomView undoes
 * this. fullscreenContainer, customView and customViewCallback are non-null only while such a view
 * is shown, and the back key relies on that.
 */
package com.valvanor.cloud.ui.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.httpapi.HttpApi;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.ToastUtil;

/**
 * 流程图
 */
public class AlertDialogActivity extends AppCompatActivity {

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.iv_left)
    Button iv_left;

    @BindView(R.id.header_title)
    TextView header_title;

    /**
     * These three fields are set together in showCustomView and cleared together in
     * hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    //全屏的LayoutParams
    protected static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
    );

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from it.
     */
    public static void start(String url) {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), AlertDialogActivity.class);
        intent.putExtra("webUrl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CCApplicationDelegate.getAppContext().startActivity(intent);
    }

    /**
     * Uses the caller's context, so no new-task flag is set. It puts "title" and "content" extras
     * but no "webUrl".
     */
    public void start2(Context context, String title, String content) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//必须放在代码的最前面，不能放在setContentView()方法的后面  否则报错。 android.util.AndroidRuntimeException: requestFeature() must be called before adding content

        setContentView(R.layout.alert_dialog_activity);
        ButterKnife.bind(this);

        // The header is fixed here whatever extras were passed.
        String title = "流程图";
        header_title.setText(title);

        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("webUrl");
        // Both null and "" end the screen before the WebView is set up. The return keeps loadUrl
        // from running on a finishing activity.
        if(loadUrl == null || "".equals(loadUrl))
        {
            ToastUtil.showShort("此流程图请在PC端查看");
            finish();
            return;
        }
        intent.getStringExtra("content");
        initWebView();

        // HttpApi.getFullUrl turns the extra into the address that is loaded.
        webview.loadUrl(HttpApi.getFullUrl(loadUrl));
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(){

        WebChromeClient client = new WebChromeClient();
        WebSettings settings = webview.getSettings();
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);  //支持缩放

        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放

        settings.setAllowFileAccess(true); // 是否可访问本地文件，默认值 true
        settings.setLoadWithOverviewMode(true); // 是否使用overview mode加载整个页面，默认 false
        settings.setBuiltInZoomControls(true);  //是否显示缩放按钮，默认false
        settings.setDisplayZoomControls(false); //设置缩放按钮是否可见，默认true  false
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

        settings.setDatabaseEnabled(true); // 开启 database storage API 功能
        settings.setUseWideViewPort(true);//这两个方法必须同时生效， 将图片调整到适合WebView的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(client);

        // Every link the page follows is loaded in this same WebView, and true is returned so no
        // outside app takes the URL.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url);
                return true;
            }
        };
        webview.setWebViewClient(webViewClient);
        // Routes HTML5 fullscreen requests, such as video, to showCustomView and hideCustomView.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // Supplies an empty full-size FrameLayout as the view shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(AlertDialogActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    @OnClick({ R.id.iv_left })
    public void onclicks(View v) {
        // Only iv_left is wired to this handler, and it closes the screen.
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        }
    }


    //判断按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: leave fullscreen first, then go back in web history, and only
        // with no history close the screen. Returning true stops the default back handling from
        // also running.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(customView != null)
                    hideCustomView();
                else if(webview.canGoBack())
                    webview.goBack();
                else
                    finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    //显示全屏页面
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second fullscreen request while one is shown is refused at once by reporting it
            // hidden, so the first view stays.
            callback.onCustomViewHidden();
            return;
        }

        //全屏的根布局
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        // The web content's view is wrapped in the black holder and laid over the whole decor view
        // at full size.
        fullscreenContainer.addView(view, fullscreenParams);
        decor.addView(fullscreenContainer, fullscreenParams);
        // Setting customView is what makes the back key and later requests treat the screen as
        // fullscreen.
        customView = view;
        setFullscreenFlag(false);

        // Kept so hideCustomView can tell the WebView that fullscreen has ended.
        this.customViewCallback = callback;
    }

    //隐藏自定义视图
    private void hideCustomView() {
        // Nothing is shown, so there is nothing to undo. This also keeps customViewCallback from
        // being used while null.
        if (customView == null) {
            return;
        }
        setFullscreenFlag(true);

        //全屏的根布局
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Removes the overlay and clears the shared state before notifying the WebView through its
        // callback.
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        webview.setVisibility(View.VISIBLE);
    }

    //设置全屏
    private void setFullscreenFlag(boolean exitFullscreen) {
        // Window.setFlags(value, mask) changes only the bits in the mask. With mask
        // FLAG_FULLSCREEN, a value of 0 clears that flag and a value equal to the flag sets it,
        // and other window flags are kept.
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        final int flagNon = 0;
        if (exitFullscreen) {
            getWindow().setFlags(flagNon, flag);
        } else {
            getWindow().setFlags(flag, flag);
        }
    }

    //全屏的自定义FrameLayout
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Each time the activity stops, the page is reloaded.
        webview.reload();
    }
}
