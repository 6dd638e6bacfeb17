/*
 * Drives one X5 WebView for a host activity or fragment. It loads and navigates pages and sends
 * link clicks to the dialer, payment apps or other apps. It answers the page's file inputs with
 * camera or gallery picks, and exposes a script object named "smarti" for tokens, payment, sharing
 * and contact picking. Activity results do not reach this class by themselves: the host must
 * forward them to onActivityResult, which answers whichever file callback or contact request is
 * pending. Several fields are set by one call and consumed by a later one, such as the pending
 * callbacks, the capture file and the WeChat pay ids, so those calls must happen in that order.
 */
package com.valvanor.cloud.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.fenlario.Global;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridge;
import com.valvanor.cloud.model.PayWxModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.contacts.CompanyContactsModel;
import com.valvanor.cloud.pay.PayActivity;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.onerelease.ChoseGroupManActivity;
import com.valvanor.cloud.utils.AESCipher;
import com.valvanor.cloud.utils.BdbiUtil;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PermissionHelper;
import com.valvanor.cloud.utils.PhotoBitmapUtils;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.WebViewUtil;
import com.valvanor.cloud.utils.WeixinHelper;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class WebViewkai {
    /**
     * WebView
     */
    private WebView mWebView;

    /**
     * Made visible when loading progress is first reported and hidden again when progress reaches
     * 100.
     */
    ProgressBar mProgressBar;

    /**
     * Single-Uri callback from the older openFileChooser entry points; onActivityResult or
     * cancelTakePhoto answers it once and then sets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The URL last given to loadUrl, after the file-scheme check. refresh, home and the Alipay
     * cancel result (code 6001) all reload this value.
     */
    private String mLoadUrl;
    /** The page now loading or shown; set on the UI thread, read by the page's JS interface thread. */
    private volatile String mPageUrl;

    /**
     * Array callback from onShowFileChooser. It receives a one-element array with the picked Uri,
     * or null on cancel or failure, and is cleared after it is answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Holds either FILE_CHOOSER_RESULT_CODE or FILE_CHOOSER_RESULT_CODE_LOLIPOP. onActivityResult
     * uses it to decide which of the two callbacks gets the picked file.
     */
    private int fileChooserVersion;
    Activity mContext;

    /**
     * The file the camera app is told to write to. It still points to the latest capture after the
     * result has been delivered.
     */
    File mCaptureFile;
    /**
     * One value used three ways: as the request code of the contact picker, as the storage
     * permission request code, and as the Handler message that opens WeChat.
     */
    final int RE_BACK_DATA = 100;
    /**
     * Index tapped in the picker dialog. It is reset to -1 each time the dialog opens, so the
     * dismiss listener can tell a real choice from a cancel.
     */
    int pos;
    /**
     * Set only when the host implements the interface; every call through it is null-checked.
     */
    OnActivityForReceiveListener onActivityForReceiveListener;
    Object mHost;
    /**
     * Only marks the legacy callback mode in fileChooserVersion and is never sent as a request
     * code.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    private final static int FILE_CHOOSER_RESULT_CODE_LOLIPOP = 0x101;
    /**
     * CAPTURE and IMAGE are the request codes actually sent with startActivityForResult, for the
     * camera and the gallery.
     */
    private static final int CAPTURE = 0x121;
    private static final int IMAGE = 0x122;

    public WebViewkai(Activity context, WebView webView, ProgressBar progressBar) {
        // Uses the activity itself as host, so it gets page events only if it implements
        // OnActivityForReceiveListener.
        this(context, webView, progressBar, context);
    }

    /**
     * @param host the activity or fragment showing the page: it gets the page events and bridge requests
     */
    public WebViewkai(Activity context, WebView webView, ProgressBar progressBar, Object host) {
        // The fields are set before init, because init reads mHost for the listener and
        // initWebView hands mHost to the bridge.
        mWebView = webView;
        mProgressBar = progressBar;
        mHost = host;
        this.init(context);
    }

    public WebView getWebView() {
        return mWebView;
    }

    void init(Activity activity) {
        mContext = activity;
        if (mHost instanceof OnActivityForReceiveListener)
            onActivityForReceiveListener = (OnActivityForReceiveListener) mHost;
        this.initWebView();
    }

    String mWxPrePayId, mWxResultUrl;

    public void loadUrl(String url) {
        if (url == null || mWebView == null)
            return;
        mLoadUrl = url;
        if (!"".equals(mLoadUrl) && mLoadUrl.trim().toLowerCase().startsWith("file")) {
            mLoadUrl = "about:blank";
        }
        LogCatUtil.e("H5加载地址=" + mLoadUrl);
        mWebView.loadUrl(mLoadUrl);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Does nothing until loadUrl has run once.
        if (mLoadUrl == null || mWebView == null)
            return;
        mWebView.reload();
    }

    /**
     * 是否可以后退
     */
    public boolean canBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void prev() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * 前进
     */
    private void next() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    /**
     * 返回主页
     */
    private void home() {
        // Reloads mLoadUrl, which is about:blank if the first URL loaded was a file URL.
        if (mLoadUrl != null && mWebView != null)
            mWebView.loadUrl(mLoadUrl);
    }

    /**
     * 拼接微信支付结果页地址
     */
    private String getWxResultUrl(String resultUrl, String prePayId, String result) {
        // If any of the three parts is empty, it logs them and returns null, and the caller then
        // loads nothing.
        if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(resultUrl) || TextUtils.isEmpty(result)) {
            LogCatUtil.e("resultUrl:" + resultUrl + "  prePayId:" + prePayId + "  result:" + result);
            return null;
        }

        resultUrl = resultUrl.contains("?") ? resultUrl + "&chargePaidNo={0}&flag={1}" :
                resultUrl + "?chargePaidNo={0}&flag={1}";
        return MessageFormat.format(resultUrl, prePayId, result);
    }

    /**
     * Depends on ccWeiXinPay or ccYCGWeiXinPay having stored mWxResultUrl and mWxPrePayId first.
     * The stored URL is URL-decoded before the query is added. If nothing is stored,
     * URLDecoder.decode gets null, and the exception is caught here, so no page loads.
     */
    public void loadWxPayResultPage(String result) {
        LogCatUtil.e("微信支付回调result=" + result);
        try {
            String resultUrl = getWxResultUrl(URLDecoder.decode(mWxResultUrl, "UTF-8"), mWxPrePayId, result);
            if (!TextUtils.isEmpty(resultUrl)) {
                LogCatUtil.e("微信支付回调url=" + resultUrl);
                mWebView.loadUrl(resultUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadAliPayResultPage(String result) {
    }

    private void initWebView() {
        WebViewUtil.initSettings(mWebView);

        // The bridge gets mHost so it can pass bridge requests to it. The WebViewClient below is
        // given to the bridge as its delegate rather than set on mWebView. Page script reaches the
        // JavascriptInterface methods as window.smarti.
        final WebViewJavaScriptBridge bridge = WebViewJavaScriptBridge.bridgeForWebView(mContext, mWebView, mHost);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setWebContentsDebuggingEnabled(false);
        }
        //与JS交互
        mWebView.addJavascriptInterface(new JavascriptInterface(), "smarti");    // 注入 JS 接口

        bridge.setWebViewDelegate(new WebViewClient() {
            // Last URL reloaded for the theme on pre-KitKat devices. The reload itself fires
            // onPageFinished again for the same URL, and this check stops that from looping.
            private String mThemeReloadedUrl;
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Recorded as loading starts, so the origin check in getTokenInfo refers to the
                // page now loading, not the last one that finished.
                mPageUrl = url;
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onActivityForReceiveListener != null)
                    onActivityForReceiveListener.onPageFinished(view, url);
                // Copies the theme type from locally stored service data into the page's
                // localStorage key 'themeTemplate'. It stops early when there is no stored data or
                // no theme type.
                ServiceDataNew serviceDataNew = ServiceDataNew.fromLocal();
                if (serviceDataNew != null) {
                    if (serviceDataNew.data.catalogData == null || serviceDataNew.data.catalogData.themeType == null) {
                        return;
                    }
                    String realType = serviceDataNew.data.catalogData.themeType;
                    String script = "window.localStorage.setItem('themeTemplate','" + realType + "');";
                    String scriptUrl = "javascript:(function(){ var localStorage = window.localStorage;localStorage.setItem('themeTemplate','" + realType + "')})()";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(script, null);
                    } else {
                        view.loadUrl(scriptUrl);
                        // On old devices the script runs through a javascript: URL and then the
                        // page reloads once, so the page can read the value. Example: the first
                        // finish of page P sets mThemeReloadedUrl to P and reloads; the second
                        // finish of P finds it equal and stops.
                        if (!TextUtils.equals(url, mThemeReloadedUrl)) {
                            mThemeReloadedUrl = url;
                            view.reload();
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();    // 证书有误时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // The checks run in order, and the first match wins: tel, Alipay schemes, http(s),
                // the WeChat pay scheme, then a few cases the WebView handles itself, and finally
                // any other app.
                Uri uri = Uri.parse(url);

                // Phone links open the dialer through a VIEW intent, and the WebView does not load
                // them.
                if (url.startsWith("tel:")) {
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                    return true;
                }
                // Both alipays: and alipay links go to the Alipay app. If no app takes the intent,
                // a dialog offers the download page instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    //跳转支付宝客户端
                    try {
                        mContext.startActivity(new Intent("android.intent.action.VIEW", uri));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                //支付宝支付
                if ((url.startsWith("http") || url.startsWith("https")) && !url.contains("//mail.")) {
                    try {
                        PayTask task = new PayTask(mContext);
                        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                // Each load is posted with runOnUiThread so the WebView is used
                                // only on the main thread, whatever thread onPayResult runs on.
                                final String returnUrl = result.getReturnUrl();
                                LogCatUtil.e("支付结果返回地址==: " + result.getResultCode());
                                // Result code 6001 sends the view back to mLoadUrl. Otherwise a
                                // non-empty return URL is loaded, and without one the URL that was
                                // clicked is loaded again.
                                if ("6001".equals(result.getResultCode())) {
                                    mContext.runOnUiThread(new Runnable() {
                                        public void run() {
                                            view.loadUrl(mLoadUrl);
                                        }
                                    });
                                    return;
                                }
                                if (!TextUtils.isEmpty(returnUrl)) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(returnUrl);
                                        }
                                    });
                                } else if (!"6001".equals(result.getResultCode()) || !"9000".equals(result.getResultCode())) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(url);
                                        }
                                    });
                                }
                            }
                        });
                        if (!isIntercepted) {
                            // 未被支付宝拦截时直接加载原地址
                            view.loadUrl(url);
                        }
                    } catch (Exception exe) {
                        // Any exception from building or calling PayTask is treated as a missing
                        // Alipay app and shows the install dialog.
                        exe.printStackTrace();
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                // 微信H5支付，交给微信客户端处理
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent weixinIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(weixinIntent);
                    return true;
                }

                // Returning false lets the WebView itself load ios-log, parking-page, file, plain
                // http and about:blank URLs.
                if (uri.getScheme().startsWith("ios-log")) {
                    return false;
                }
                if (url.contains("ygapp_mcard_parking.html")) {
                    // Rewrites the page name and keeps the rest of the URL:
                    // ".../ygapp_mcard_parking.html?id=1" loads
                    // ".../ygapp_mcard_parkingNew.html?id=1".
                    String urlNew = url.replace("ygapp_mcard_parking.html", "ygapp_mcard_parkingNew.html");
                    view.loadUrl(urlNew);
                    return false;
                }
                if (uri.getScheme().startsWith("file")) {
                    // File URLs get about:blank, the same rule loadUrl applies.
                    view.loadUrl("about:blank");
                    return false;
                }
                if (uri.getScheme().startsWith("http")) {
                    return false;
                }
                if ("about:blank".equals(url)) {
                    return false;
                }
                if (url.contains("ygapp_mcard_parking.html")) {
                    String urlNew = url.replace("ygapp_mcard_parking.html", "ygapp_mcard_parkingNew.html");
                    view.loadUrl(urlNew);
                    return false;
                }
                // Any other scheme goes to whatever app handles it. If none does, the exception is
                // printed and the click is still consumed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // The three openFileChooser overloads are the older chooser entry points. They ignore
            // the accept type and capture hint, and open the image dialog in legacy mode.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                pickImg(FILE_CHOOSER_RESULT_CODE, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before anything else so onActivityResult or
                // cancelTakePhoto can answer it. Returning true means this class is responsible
                // for answering it.
                mFilePathCallback = filePathCallback;
                Log.e("onShowFileChooser ", GsonUtil.toJson(fileChooserParams.getAcceptTypes()));
                // Exactly six accept types, with capture enabled, "image/vnd.dwg" at index 4 and
                // "image/vnd.dxf" at index 5, skip the dialog and start the camera at once.
                // isChooseVideo keeps its value from the last pickImg call.
                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length == 6 && fileChooserParams.isCaptureEnabled()
                        && "image/vnd.dxf".equals(fileChooserParams.getAcceptTypes()[5]) && "image/vnd.dwg".equals(fileChooserParams.getAcceptTypes()[4])) {
                    fileChooserVersion = FILE_CHOOSER_RESULT_CODE_LOLIPOP;
                    takePhoto();
                    return true;
                }
                boolean chooseVideo = false;
                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length == 1) {
                    List<String> arr = Arrays.asList(fileChooserParams.getAcceptTypes());
                    if (arr.contains("video/*")) {
                        chooseVideo = true;
                    }
                }
                pickImg(FILE_CHOOSER_RESULT_CODE_LOLIPOP, chooseVideo);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onActivityForReceiveListener != null)
                    onActivityForReceiveListener.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (onActivityForReceiveListener != null)
                    onActivityForReceiveListener.onReceivedIcon(view, icon);
            }

            public void onProgressChanged(WebView view, int progress) {
                // Example: progress 30 shows the bar at 30, and progress 100 sets it to 100 and
                // hides it.
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(progress);
                if (progress == 100)
                    mProgressBar.setVisibility(View.GONE);
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // 仅本应用服务器的页面可定位，且不保留授权（super 会授权并保留）
                callback.invoke(origin, isOwnPage(origin), false);
                LogCatUtil.e("onGeolocationPermissionsShowPrompt : " + origin);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {   // DownLoad链接处理
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app. The URL goes to an external VIEW intent in
                // a new task.
                Uri uri = Uri.parse(url);    // 指定下载地址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Set by pickImg and read later by takePhoto and onActivityResult to choose video or photo.
     */
    boolean isChooseVideo = false;

    /**
     * Shows a three-item dialog: camera, gallery, cancel. The mode is stored first because the
     * camera and gallery results are resolved later in onActivityResult.
     */
    private void pickImg(int version, boolean chooseVideo) {
        this.fileChooserVersion = version;
        isChooseVideo = chooseVideo;
        //开启相机和图库
        String choose[];
        String title = "";
        if (chooseVideo) {
            choose = new String[]{"拍摄", "图库", "取消"};
            title = "选取视频";
        } else {
            choose = new String[]{"拍照", "相册", "取消"};
            title = "选取图片";
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item_x, choose);
        pos = -1;
        AlertDialog alert = new AlertDialog.Builder(mContext).setTitle(title)
                .setSingleChoiceItems(arrayAdapter, -1, (dialog, which) -> {
                    pos = which;
                    switch (which) {
                        case 0: {
                            // Without camera permission, the array callback is answered with null
                            // at once. The "去设置" button then calls takePhoto, which asks for the
                            // permission.
                            if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                                takePhoto();
                            } else {
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(null);
                                }
                                DialogUtil.showConfirmDialog(mContext,mContext.getString(R.string.camera_perm_tip), "去设置", new DialogUtil.CumsDialogListener() {
                                    @Override
                                    public void sureClick() {
                                        takePhoto();
                                    }

                                    @Override
                                    public void cancelClick() {
                                    }
                                });
                            }
                        }
                        break;
                        case 1: {
                            // The gallery is opened through ACTION_GET_CONTENT with a video or
                            // image MIME type. The result comes back under the IMAGE request code.
                            if (PermissionHelper.hasStoragePermission(mContext)) {
                                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                pickIntent.setType(isChooseVideo ? "video/*" : "image/*");
                                mContext.startActivityForResult(Intent.createChooser(pickIntent, "选取图片"), IMAGE);
                            } else {
                                // Without storage permission, the array callback is released with
                                // null, and the confirm button asks for the permission using
                                // RE_BACK_DATA as the request code.
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(null);
                                }
                                DialogUtil.showConfirmDialog(mContext,
                                        mContext.getString(R.string.sdcard_perm_tip2),"去设置", new DialogUtil.CumsDialogListener() {
                                            @Override
                                            public void sureClick() {
                                                PermissionHelper.requestStoragePermission(mContext, RE_BACK_DATA);
                                            }

                                            @Override
                                            public void cancelClick() {
                                            }
                                        });
                            }
                        }
                        break;
                    }
                    // Dismissing inside the click handler means pos is already set when the
                    // dismiss listener runs.
                    dialog.dismiss();
                }).create();
        alert.setOnDismissListener(dialog -> {
            // Index 2 (cancel) or closing the dialog without a tap (pos still -1) answers the
            // pending callbacks with null.
            if (pos != 0 && pos != 1) {
                cancelTakePhoto();
            }
        });
        alert.show();
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Without camera permission, this asks for it using BaseActivity.CAMERA_RC and starts
        // nothing. If external storage is not mounted, nothing starts either.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File dir;
                    // From Android P the capture goes to Constants.CAPTURE_DIR; before that it
                    // goes to the public DCIM folder. Missing folders are created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        dir = new File(Constants.CAPTURE_DIR);
                    } else {
                        dir = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath());
                    }

                    if (!dir.exists()) dir.mkdirs();
                    Intent intent;
                    Uri pictureUri;
                    if (isChooseVideo) {
                        // File names are "ccplus_" plus the current time in milliseconds, with
                        // .mp4 for video or .jpg for photo.
                        mCaptureFile = new File(dir, "ccplus_" + System.currentTimeMillis() + ".mp4");
                        intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10); //视频长度10秒钟
                    } else {
                        mCaptureFile = new File(dir, "ccplus_" + System.currentTimeMillis() + ".jpg");
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    }
                    // From Android N the camera gets a content Uri from FileProvider with read
                    // permission granted. The authority string must match the provider declared in
                    // the app, or getUriForFile throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //大于7.0使用此方法
                        pictureUri = FileProvider.getUriForFile(mContext, "com.valvanor.cloud.fileProvider", mCaptureFile);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        pictureUri = Uri.fromFile(mCaptureFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                    // The result goes to mContext under CAPTURE, and this class sees it only if
                    // the host forwards it.
                    mContext.startActivityForResult(intent, CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.camera_perm_tip), BaseActivity.CAMERA_RC, Manifest.permission.CAMERA);
        }
    }

    MediaScannerConnection.OnScanCompletedListener mediaListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri androidUri) {
        }
    };

    /**
     * Handles only results the host forwards. On RESULT_OK, a CAPTURE or IMAGE result answers the
     * callback selected by fileChooserVersion, and a RE_BACK_DATA result sends the picked contacts
     * to the page. Every exception is caught and printed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                // Legacy mode answers mUploadMessage with a single Uri, or with null when no Uri
                // could be made.
                if ((requestCode == CAPTURE || requestCode == IMAGE) && fileChooserVersion == FILE_CHOOSER_RESULT_CODE) {
                    if (null == mUploadMessage) return;

                    Uri result = null;
                    if (requestCode == CAPTURE) {
                        if (isChooseVideo) {
                            result = Uri.fromFile(mCaptureFile);
                        } else {
                            try {
                                // Photos with a non-zero EXIF rotation are saved again upright,
                                // and the path saveRotatedPhoto returns is used. For video, or a
                                // rotation of 0, the capture file is used directly.
                                int degree = PhotoBitmapUtils.readPictureDegree(mCaptureFile.getAbsolutePath());
                                if (degree != 0) // 旋转照片角度
                                    result = Uri.parse(PhotoBitmapUtils.saveRotatedPhoto(mCaptureFile.getAbsolutePath(), mContext));
                                else
                                    result = Uri.fromFile(mCaptureFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (requestCode == IMAGE) {
                        result = intent.getData();
                    }

                    // The callback is cleared after its one answer, so a late result cannot answer
                    // it a second time.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if ((requestCode == CAPTURE || requestCode == IMAGE) && fileChooserVersion == FILE_CHOOSER_RESULT_CODE_LOLIPOP) {
                    if (null == mFilePathCallback) return;

                    Uri result = null;
                    if (requestCode == CAPTURE) {
                        if (isChooseVideo) {
                            result = Uri.fromFile(mCaptureFile);
                        } else {
                            try {
                                int degree = PhotoBitmapUtils.readPictureDegree(mCaptureFile.getAbsolutePath());
                                if (degree != 0) // 旋转照片角度
                                    result = Uri.parse(PhotoBitmapUtils.saveRotatedPhoto(mCaptureFile.getAbsolutePath(), mContext));
                                else
                                    result = Uri.fromFile(mCaptureFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (requestCode == IMAGE) {
                        result = intent.getData();
                    }
                    // A null result is passed as null rather than as an array holding null.
                    if (result != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{result});
                    } else
                        mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                // mCaptureFile keeps the last capture, so after one capture this scan runs on
                // every OK result that is forwarded here.
                if (mCaptureFile != null) {
                    MediaScannerConnection.scanFile(mContext, new String[]{mCaptureFile.getAbsolutePath()}, new String[]{"image/*"}, mediaListener);
                }
                // The contact picker returns its selection as JSON in the "listData" extra.
                // Without that extra nothing is sent to the page.
                if (requestCode == RE_BACK_DATA) {
                    //选人
                    String listString = intent.getStringExtra("listData");//获取list数据，循环遍历
                    if (listString != null) {
                        // The people array copies id, name, mobile and email from each entry of
                        // dataLists, in order.
                        CompanyContactsModel contacts = GsonUtil.fromJson(
                                listString, CompanyContactsModel.class);
                        JSONArray people = new JSONArray();
                        JSONObject object;
                        if (contacts != null)
                            for (int i = 0; i < contacts.dataLists.size(); i++) {
                                object = new JSONObject();
                                object.put("id",
                                        contacts.dataLists.get(i).id);
                                object.put("name",
                                        contacts.dataLists.get(i).name);
                                object.put("mobile",
                                        contacts.dataLists.get(i).mobile);
                                object.put("email",
                                        contacts.dataLists.get(i).email);
                                people.put(i, object);
                            }
                        // Only companies marked isCheck are sent, with parentId as companyId and
                        // parentName as companyName.
                        JSONArray companies = new JSONArray();
                        if (contacts != null && contacts.dataCompanyLists != null)
                            for (int i = 0; i < contacts.dataCompanyLists.size(); i++) {
                                if (contacts.dataCompanyLists.get(i).isCheck) {
                                    object = new JSONObject();
                                    object.put("companyId",
                                            contacts.dataCompanyLists.get(i).parentId);
                                    object.put("companyName",
                                            contacts.dataCompanyLists.get(i).parentName);
                                    companies.put(object);
                                }
                            }
                        object = new JSONObject();
                        object.put("people", people);
                        object.put("company", companies);
                        // 作为 JS 字符串字面量传入，避免数据中的引号破坏脚本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            mWebView.evaluateJavascript("javascript:getAppReturnData(" + JSONObject.quote(object.toString()) + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        else {
                            // Pre-KitKat devices run the call through a javascript: URL and then
                            // reload the page.
                            mWebView.loadUrl("javascript:getAppReturnData(" + JSONObject.quote(object.toString()) + ")");
                            mWebView.reload();

                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result of any kind releases any pending file callbacks with null.
                cancelTakePhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Answers any pending file callback with null and clears it. It does nothing when no callback
     * is pending.
     */
    public void cancelTakePhoto() {
        try {
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (null != mFilePathCallback) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page events for the host. init sets the listener only when mHost implements this interface.
     */
    public interface OnActivityForReceiveListener extends Serializable {
        void onPageFinished(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        void onReceivedIcon(WebView view, Bitmap icon);
    }

    public interface OnActivityForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Whether url has the scheme, host and port of the app's server.
     */
    private static boolean isOwnPage(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        Uri own = Uri.parse(CCPlusAPI.smartiApiBase);
        return TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority());
    }

    /**
     * Page script calls these methods, which run off the main thread, so they read shared fields
     * such as mPageUrl and mWxPrePayId from that thread.
     */
    class JavascriptInterface {
        /**
         * 获取令牌
         */
        @android.webkit.JavascriptInterface
        public String getTokenInfo() {
            // Returns "" until a page from the app's own server has started loading, since
            // mPageUrl is null before the first page.
            if (!isOwnPage(mPageUrl)) {    // 令牌只给本应用服务器的页面
                return "";
            }
            String nonce = StringUtil.createNonce();
            String accessToken = Global.getAccessToken();
            String sign = StringUtil.sign(nonce, accessToken);

            // The token is the access token, a fresh nonce and a signature of both, joined by
            // underscores: access token "abc" and nonce "n1" give "abc_n1_<sign>".
            return accessToken + "_" + nonce + "_" + sign;
        }

        /**
         * 拉起微信小程序支付
         * @param miniProgramPath
         */
        @android.webkit.JavascriptInterface
        public void ccJumpWxMiniProgramPay(String miniProgramPath) {
            Timber.e("ccJumpWxMiniProgram: " + miniProgramPath);
            if (TextUtils.isEmpty(miniProgramPath)) {
                return;
            }
            if (miniProgramPath != null && miniProgramPath.contains("ccplus://wxminiprogram")) {
                WeixinHelper weixinHelper = WeixinHelper.getInstance(mContext);
                Pair<String, String> pairUrl = ToActivity.parseWeixinMiniParams(miniProgramPath);
                boolean result = weixinHelper.sendWXLaunchMiniProgram(pairUrl.first, pairUrl.second);
                if (result) {
                    // If the mini program launch succeeds, WeChat's launcher screen is brought
                    // forward after one second through the Handler.
                    handler.sendEmptyMessageDelayed(RE_BACK_DATA, 1000);
                }
            } else if (miniProgramPath.startsWith("alipays:") || miniProgramPath.startsWith("alipay")) {
                //跳转支付宝客户端
                try {
                    mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(miniProgramPath)));
                } catch (Exception e) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }

            }
        }

        /**
         * 微信支付
         *
         * @param prePayId
         */
        @android.webkit.JavascriptInterface
        public void ccWeiXinPay(String prePayId, String resultUrl) {
            // Saves the prepay id and result URL for loadWxPayResultPage, then starts PayActivity
            // with the id. If either value is empty, nothing is saved or started.
            Timber.e("ccWeiXinPay: " + prePayId + "   /   " + resultUrl);
            if (!TextUtils.isEmpty(prePayId) && !TextUtils.isEmpty(resultUrl)) {
                mWxPrePayId = prePayId;
                mWxResultUrl = resultUrl;
                Intent payIntent = new Intent(mContext, PayActivity.class);
                payIntent.putExtra("prePayId", mWxPrePayId);
                mContext.startActivity(payIntent);
            } else {
                Timber.d("prePayId 为空值");
            }
        }

        /**
         * 微信支付，商户参数由加密数据给出
         *
         * @param prePayId
         */
        @android.webkit.JavascriptInterface
        public void ccYCGWeiXinPay(String prePayId, String resultUrl, String yflData) {
            LogCatUtil.e("prePayId=" + prePayId + "resultUrl=" + resultUrl + "source=" + yflData);
            try {
                // The decrypted JSON can overwrite the shared static WX_PARTNER_ID and
                // WX_PARTNER_KEY. If decryption or parsing fails, the exception is printed, the
                // old values stay, and payment still starts when both ids are present.
                String jsonData = AESCipher.decrypt(yflData, "AES_KEY_PLACEHOLDER");
                PayWxModel payWxModel = GsonUtil.fromJson(jsonData, PayWxModel.class);
                if (payWxModel != null) {
                    Constants.WX_PARTNER_ID = payWxModel.partner;
                    Constants.WX_PARTNER_KEY = payWxModel.partnerkey;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(prePayId) && !TextUtils.isEmpty(resultUrl)) {
                mWxPrePayId = prePayId;
                mWxResultUrl = resultUrl;
                Intent payIntent = new Intent(mContext, PayActivity.class);
                payIntent.putExtra("prePayId", mWxPrePayId);
                mContext.startActivity(payIntent);
            } else {
                LogCatUtil.e("prePayId 为空值");
            }
        }

        /**
         * 微信分享
         *
         * @param url
         */
        @android.webkit.JavascriptInterface
        public void weChartShareUrl(String url) {
            Timber.e("ccWeiXinPay:    /   " + url);
            // Sharing goes through the live WebActivity instance. If there is none, the call does
            // nothing.
            if (WebActivity.getInstance() != null) {
                WebActivity.getInstance().share(url);
            }
        }

        @android.webkit.JavascriptInterface
        public void selectMailList() {
            // 选择联系人
            Intent it;
            // Starts the contact picker under RE_BACK_DATA. The selection reaches the page's
            // getAppReturnData only after the host forwards the result to onActivityResult.
            it = new Intent();
            it.setClass(mContext, ChoseGroupManActivity.class);
            it.putExtra("from_Web", "from_Web");
            mContext.startActivityForResult(it, RE_BACK_DATA);
        }


        @android.webkit.JavascriptInterface
        public void ccGetImageUrl(String filePath) {
            LogCatUtil.e("filePath= " + filePath);
            // The path from the page is passed unchanged to BdbiUtil.processImageUrl along with
            // the activity.
            BdbiUtil.processImageUrl(filePath, mContext);

        }

        @android.webkit.JavascriptInterface
        public void HikRealplayControl(String filePath) {
            // Only shows a toast saying viewing is not supported.
            ToastUtil.showShort("不支持查看！");
        }

    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * this object. It is used to carry the WeChat launch from the script thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starts WeChat's launcher activity in a new task.
            if (msg.what == RE_BACK_DATA) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                //微信的包名
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mContext.startActivity(intent);

            }

        }
    };
}
