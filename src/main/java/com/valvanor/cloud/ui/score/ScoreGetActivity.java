/*
 * Shows the detail page for one way of earning points, built from a ScoreGetWayModel.Rows sent as
 * JSON text in the "serializable_data" intent extra. onCreate binds the views, configures the
 * WebView, parses the row, then fills in the title, the optional action button, the rule text and
 * the header image; if the extra is missing it shows a toast and finishes. The rule text is
 * converted to HTML on the application thread pool and passed back through mHandler on the main
 * looper, which loads it into the WebView. The button either opens linkAddress as a web page or
 * dials it, depending on the linkType copied from the row.
 */
package com.valvanor.cloud.ui.score;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.Global;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ScoreGetWayModel;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.TitleBar;

import pub.devrel.easypermissions.EasyPermissions;

public class ScoreGetActivity extends BaseActivity {
    /**
     * Row parsed in onCreate. linkType, linkAddress and headPic are copied from it there and read
     * later by the click handler and the image loader.
     */
    ScoreGetWayModel.Rows scoreRow;
    String linkAddress;
    int linkType;
    String headPic;
    @BindView(R.id.score_detial_iamge)
    ImageView tv_score;
    @BindView(R.id.rule_webview)
    WebView webView;
    @BindView(R.id.bt_score)
    Button bt_score;

    @BindView(R.id.titlebar)
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_get);
        // Must run before setupWebView and any view access, because it fills the bound fields.
        ButterKnife.bind(this);
        setupWebView(webView);
        // The row arrives as JSON text under this key and is parsed with GsonUtil.
        String sJson = getIntent().getStringExtra("serializable_data");
        if (sJson != null) {
            scoreRow = GsonUtil.fromJson(sJson, ScoreGetWayModel.Rows.class);
        } else {
            // With no extra there is nothing to show, so a short failure toast appears and the
            // activity finishes. The return stops the rest of onCreate from running without a row.
            ToastUtil.showShort("获取失败,请重试");
            this.finish();
            return;
        }
        // The button keeps its layout visibility unless the row has non-empty text. A null or
        // empty buttonText leaves it as laid out.
        if (scoreRow != null && scoreRow.buttonText != null && !"".equals(scoreRow.buttonText)) {
            bt_score.setVisibility(View.VISIBLE);
            bt_score.setText(scoreRow.buttonText);
        }
        linkType = scoreRow.linkType;
        linkAddress = scoreRow.linkAddress;
        headPic = scoreRow.headPic;
        titleBar.setTitle(scoreRow.title);
        // The rule loads asynchronously, and the header image load starts straight after without
        // waiting for it.
        loadRule(scoreRow.ruleContent);
        loadHeadPic(headPic);
    }

    /**
     * Does nothing when the view is unbound or the rule is null or empty, so an empty rule leaves
     * the WebView blank. Otherwise the conversion runs on the shared thread pool held by
     * CCApplicationDelegate.
     */
    public void loadRule(String rule) {
        if (webView != null && !TextUtils.isEmpty(rule)) {
            CCApplicationDelegate.getInstance().mThreadPool.execute(() -> processRuleText(rule));
        }
    }

    /**
     * Runs off the main thread. Null becomes "", StringUtil.toHtml converts the text, and the
     * result is posted to mHandler as message 1, so the WebView itself is touched only on the main
     * thread.
     */
    private void processRuleText(String rule) {
        rule = StringUtil.toStringOrDefault(rule, "");
        rule = StringUtil.toHtml(rule);
        mHandler.obtainMessage(1, rule).sendToTarget();
    }

    @OnClick(R.id.bt_score)
    void clicks(View view) {
        if (view.getId() == R.id.bt_score) {
            // linkType 1 opens linkAddress as a URL. Any other value treats linkAddress as a phone
            // number and dials it with ACTION_CALL, which needs CALL_PHONE. Without that
            // permission, EasyPermissions asks for it with request code CALLPHONE_RC.
            if (1 == linkType) {
                //点击到处理链接
                ToActivity.openWebPage(this, "", StringUtil.formatUrl(linkAddress));
            } else {
                String perm = Manifest.permission.CALL_PHONE;
                if (EasyPermissions.hasPermissions(this, perm)) {
                    Intent intent1 = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + linkAddress));
                    // Checks the permission again through ActivityCompat. If it reports not
                    // granted, the click ends without dialing.
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    this.startActivity(intent1);
                    this.overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                } else {
                    // 未获得权限
                    EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip),
                            CALLPHONE_RC, perm);
                }
            }
        }
    }

    /**
     * Overrides the BaseActivity hook and returns the call-phone rationale string for every
     * requestCode.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.call_phone_rc);
    }


    /**
     * A null path starts no load. Paths are relative to the file server base. A path ending in
     * "gif" or "GIF" loads as an animated GIF with no placeholder. Any other path, including a
     * mixed-case "Gif", shows score_detail_top while loading and on error.
     */
    void loadHeadPic(String headPic) {
        if (headPic == null) {
            return;
        }
        if (headPic.endsWith("gif") || headPic.endsWith("GIF")) {
            Glide.with(this)
                    .asGif()
                    .load(Global.getBaseFileServer() + headPic)
                    .into(tv_score);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.score_detail_top)
                    .error(R.drawable.score_detail_top);
            Glide.with(this).load(Global.getBaseFileServer() + headPic).apply(options).into(tv_score);
        }
    }

    /**
     * Built on the main looper, so handleMessage runs on the UI thread whatever thread sent the
     * message. msg.obj is the HTML from processRuleText. The message code is not checked. The
     * asset base URL makes relative references in the HTML resolve against the app's assets.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Configures the WebView before any content is loaded into it.
     */
    @SuppressLint("NewApi")
    void setupWebView(WebView webView) {
        // On API 21 and later, rendering uses a software layer with the drawing cache off and a
        // white cache background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setDrawingCacheEnabled(false);
            webView.setDrawingCacheBackgroundColor(
                    getResources().getColor(R.color.white));
        }

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
        // A single private app directory named "database" serves as both the web database path and
        // the geolocation database path.
        String databasePath = CCApplicationDelegate.getAppContext().getDir("database", MODE_PRIVATE).getPath();
        ws.setDatabaseEnabled(true); // 指定Web应用程序的本地数据库存储API是否应该启用。
        ws.setDatabasePath(databasePath);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        // Geolocaltion html5的定位相关。
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath(databasePath);

        // 设置缓存参数
        ws.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        // The app cache uses a separate private directory named "cache".
        ws.setAppCachePath(
                CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
        ws.setAppCacheEnabled(true);
        ws.setAllowFileAccess(true); // 是否允许WebView使用File协议
        // File URLs may be loaded. On API 16 and later, pages loaded from file URLs cannot reach
        // other file URLs or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setAllowFileAccessFromFileURLs(false);
        }
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 用户代理增加自己的标识符
        String sUserA = ws.getUserAgentString();
        // Appends Constants.appIdWithVersion, after a space, to the WebView's default user agent.
        // Every request from this WebView then carries it.
        sUserA += " " + Constants.appIdWithVersion;
        ws.setUserAgentString(sUserA);
    }
}
