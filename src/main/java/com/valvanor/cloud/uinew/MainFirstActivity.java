/*
 * Runs the app's home screen. On creation it fixes the display density, turns on push and uploads
 * the push client id, and subscribes to EventBus. It then sets up a location client and a
 * RecyclerView whose header/footer adapter holds all home content. loadData drives every refresh:
 * it copies codes from the cached page-navigation config into Constants, removes the header and
 * footer views it added before, and requests banners. The banner callback adds the banner header
 * and requests service data, and the service-data callback turns each returned part into footer
 * views through renderServiceData. Alongside this the activity checks for an app update and
 * installs the downloaded APK, shows a launch advert popup the first time its window gains focus,
 * and forwards activity results to registered tab listeners.
 */
package com.valvanor.cloud.uinew;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.igexin.sdk.PushManager;
import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlario.Global;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.AdvertsiModel;
import com.valvanor.cloud.model.AppUpdate;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.MessageRefreshEvent;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.RecommedFoodSportModel;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.WeatherModel;
import com.valvanor.cloud.push.CPushReceiver;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.account.LoginActivity;
import com.valvanor.cloud.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.cloud.ui.adapter.ServiceAdapter;
import com.valvanor.cloud.ui.adapternew.SportServiceGridAdatper;
import com.valvanor.cloud.ui.mine.MeFragmentActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.ui.qrcode.ScanResultActivity;
import com.valvanor.cloud.ui.servicx.SearchServiceActivityNew;
import com.valvanor.cloud.utils.BadgeUtils;
import com.valvanor.cloud.utils.BdbiUtil;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.DateUtils;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.ItemViewUtils;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PhoneSystemManager;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.StatusBarUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SelectTypePopupWindow;
import com.valvanor.cloud.widget.asviewpager.AutoScrollViewPager;
import com.valvanor.cloud.widget.imagetag.GlideRoundTransform;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Acts as the pull-to-refresh listener of the swipe layout and as the completion listener of the
 * update download started through mFileLoader.
 */
public class MainFirstActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FileLoader.OnLoadCompleteListener {

    protected final String TAG = MainFirstActivity.class.getSimpleName();

    public static int requestIndex = 0;
    /**
     * Gate for the launch advert. onWindowFocusChanged calls showAdvertIfNeeded only while this is
     * 0 and then increments it. Because it is static and onDestroy does not reset it, the advert
     * is requested at most once per process.
     */
    public static int isShowPopupWin = 0;
    /**
     * Counts loadData calls. The location listener and onResume act only while it is 0, so the
     * first location fix can start the first load and later fixes cannot. onDestroy sets it back
     * to 0.
     */
    public static int mCurrentIndex = 0;
    /**
     * Request code passed to CaptureActivity; onActivityResult matches it to separate scan results
     * from results meant for the tab listeners.
     */
    public static final int REQUEST_CODE_SCAN = 0x00B6;
    LinearLayoutManager layoutManager;
    /**
     * Update entry stored by showUpdateDialog; requestSDCardPerm reads its downloadUrl once
     * storage permission is available.
     */
    AppUpdate.DataBean.EntityBean updateEntity;
    /**
     * Non-cancelable update dialog. The cancel and ignore buttons dismiss it, as do a denied
     * storage permission and a finished install hand-off.
     */
    Dialog updateDialog;
    AdapterEmptyView emptyView;
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mListView;
    /**
     * Static activity context set in onCreate and passed to the cascade view builder in
     * renderServiceData.
     */
    static Context context;
    /**
     * Created in checkVersion with this activity as its completion listener, so a finished
     * download arrives in onLoadComplete.
     */
    public HttpFileLoader mFileLoader;
    /**
     * Progress bar inside the update dialog. requestSDCardPerm starts the download only when this
     * bar, progressTextView and updateEntity are all set, which happens only after
     * showUpdateDialog has run.
     */
    ProgressBar progressBar;
    TextView progressTextView;
    /**
     * Wraps a ServiceAdapter over an empty list, so everything visible on the home list comes from
     * the header and footer views added to this wrapper.
     */
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    private TextView tv_title;
    /**
     * Built by the first showTypeDialog or showTypeDialogTwo call and reused by every later call
     * of either method, whatever image URL the later call passes.
     */
    private SelectTypePopupWindow popupWindow;
    /**
     * Static handle returned by getInstance. It is set in onCreate and cleared in onDestroy, so it
     * is null outside that span.
     */
    private static MainFirstActivity instance;
    /**
     * Single Timer shared by the countdowns of both advert popups. Skipping, clicking the advert
     * and onDestroy cancel the whole Timer, after which it accepts no new tasks.
     */
    final Timer timer = new Timer();
    /**
     * Last location as "longitude,latitude", for example "120.2,30.1". While it is null or empty,
     * parts whose URL contains needGps=true are not rendered.
     */
    private String gpsLocation;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Target URL and id of the launch advert shown, set in showAdvertIfNeeded and read by
     * bannerClickListener.
     */
    private String bannerUrl;
    private String bannerId;
    /**
     * Service list chosen by the cascade case of renderServiceData. Like url_url, it keeps its
     * value across renders until a later child overwrites it.
     */
    public List<ServiceDataNew.DataData> dataList = new ArrayList<>();
    public String url_url, name_url;
    private TextView weatherView;
    private TextView dateView, nameView, companyView, redDotView;
    private ImageView weatherBgView, weatherImageView;
    /**
     * Listeners that receive every activity result other than a successful scan; entries are only
     * ever appended.
     */
    List<OnTabActivityResultListener> tabResultListeners = new ArrayList<>();
    /**
     * Read once when the activity object is constructed, before onCreate. renderServiceData
     * dereferences userInfo.user.userId, so a later login change is not seen here.
     */
    SmartiInfo userInfo = PrefUtil.getSmartiInfo();
    /**
     * Views added to headerFooterAdapter during the current render. loadData and the service-data
     * callback walk these lists to remove exactly what was added before.
     */
    ArrayList<View> headerViews = new ArrayList<>();
    ArrayList<View> footerViews = new ArrayList<>();
    /**
     * Used by click handlers and onActivityResult to start activities; it returns null before
     * onCreate and after onDestroy.
     */
    public static MainFirstActivity getInstance() {
        return instance;
    }
    /**
     * Coordinates of the previous fix. Both at 0 means no fix has arrived yet, which
     * MyLocationListener treats as the first-fix case.
     */
    double lon, lat;//经度，纬度
    /**
     * True once service data is available, from cache or network. renderServiceData builds nothing
     * when it receives false.
     */
    private boolean hasServiceData = false;
    /**
     * Taken from the static ItemViewUtils.bannerViewPager right after each banner header is built,
     * so onResume and onPause start and stop the current pager.
     */
    AutoScrollViewPager bannerPager;
    /**
     * Service grid inside the banner header; the tourist "icon" part fills it with up to five
     * entries.
     */
    NoScrollGridView serviceGrid;
    /**
     * Advert countdown in seconds. It defaults to 3, is replaced by the advert's displayTime and
     * is decremented by each timer tick.
     */
    private int displaySeconds = 3;
    public String iconUrl;

    /**
     * Adds a listener to the end of tabResultListeners; the activity offers no method to remove
     * one.
     */
    public void setOnTabActivityResultListener(OnTabActivityResultListener listener) {
        tabResultListeners.add(listener);
    }

    /**
     * Order matters: density first, static handles before any view code, location client before
     * initViews (whose initTask starts it), and EventBus registration before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView in initViews so the layout is inflated at the forced
        // density.
        setDefaultDisplay(this);
        // instance and context are set before initViews because click handlers and callbacks reach
        // the activity through getInstance and the static context.
        instance = this;
        MainFirstActivity.context = this;

        PrefUtil.setHomeShown(true);

        // Only on API 19 exactly the status bar is set to the transparent color; the later branch
        // handles non-tourists on API 19 and above.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        }

        // Turns push on if the SDK reports it off, then uploads the client id on every creation.
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
        final String cid = PushManager.getInstance().getClientid(this);
        CPushReceiver.uploadClientId(cid);

        PrefUtil.setPushInitialized(true);
        // Both event handlers are sticky subscribers, so an event already posted as sticky is
        // delivered on registration. onDestroy unregisters.
        EventBus.getDefault().register(this);

        //初始化定位
        initLocation();

        // initLocation has just created mLocationClient, so the initTask call inside initViews
        // finds a client to start once location permission is held.
        initViews(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!PrefUtil.isTourist()) {
                PhoneSystemManager.applyStatusBar(this);
            }
        }
        Intent intent = getIntent();
        // A launch intent with booleanType=true opens the message list right away, using the same
        // extras as the message icon.
        if (intent != null && intent.getBooleanExtra("booleanType", false)) {
            Intent intent1 = new Intent();
            intent1.setClass(getInstance(), MessageActivity.class);
            intent1.putExtra("serializable_key", false);
            intent1.putExtra("serializable_name", "消息");
            startActivity(intent1);
        }
    }

    /**
     * Runs only on API 24 and above, when a positive initial density is found. It overwrites
     * densityDpi on the given context's resources, and getDefaultDisplayDensity runs its
     * reflection twice, once in the check and once for the value.
     */
    public static void setDefaultDisplay(Context context) {
        // getDefaultDisplayDensity returns -1 when the hidden API is unavailable; keep the density then.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && getDefaultDisplayDensity() > 0) {
            //7.0以上强制使用默认dpi
            Configuration configuration = context.getResources().getConfiguration();
            configuration.densityDpi = getDefaultDisplayDensity();
            // Only the resources of the passed context are changed; each context that needs the
            // forced density must call this itself.
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Reads the display's initial density through reflection on android.view.WindowManagerGlobal:
     * it fetches the window manager service object and calls its getInitialDisplayDensity for the
     * default display.
     */
    public static int getDefaultDisplayDensity() {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            // getWindowManagerService is static, so the receiver argument is ignored and the class
            // object stands in for it.
            Object iwm = method.invoke(clazz);
            Method getInitialDisplayDensity = iwm.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensity.setAccessible(true);
            Object densityDpi = getInitialDisplayDensity.invoke(iwm, Display.DEFAULT_DISPLAY);
            // The reflective result is an Integer unboxed by the cast; any reflection or cast
            // failure lands in the catch and yields -1.
            return (int) densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Inflates the home layout, wires the header widgets and click handlers, starts the pulse
     * animation on the clock-in dot, then asks for location permission and checks for updates.
     */
    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mainfirst);
        emptyView = findViewById(android.R.id.empty);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView = findViewById(R.id.content_listview);
        mListView.setNestedScrollingEnabled(false);
        // The list keeps a fixed size because content changes through header and footer views
        // rather than through the wrapped adapter's items.
        mListView.setHasFixedSize(true);
        // The wrapped ServiceAdapter starts and stays with this empty list in the shown code; the
        // adapter exists so the header/footer wrapper has something to wrap.
        List<ServiceDataNew.PageData> list = new ArrayList<>();
        ServiceAdapter mAdapter = new ServiceAdapter(this, list);
        if (mListView != null) {
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            mListView.setLayoutManager(layoutManager);
            mListView.setAdapter(headerFooterAdapter);
        }
        TextView place_name_text = findViewById(R.id.park_name);
        LinearLayout search_liner = findViewById(R.id.search_liner);
        ImageView scanImage = findViewById(R.id.scan_mage);
        ImageView kfImage = findViewById(R.id.kf_mage);
        FrameLayout messageLayout = findViewById(R.id.frame_message);
        redDotView = findViewById(R.id.red_dot_view);
        RelativeLayout clockInLayout = findViewById(R.id.cc_clock_in);
        TextView clockDot = findViewById(R.id.tvClockDot);
        nameView = findViewById(R.id.tv_name);
        companyView = findViewById(R.id.tv_company);
        weatherView = findViewById(R.id.tv_weather);
        dateView = findViewById(R.id.tv_date);
        tv_title = findViewById(R.id.tv_title);
        weatherBgView = findViewById(R.id.weatherBg);
        weatherImageView = findViewById(R.id.image_weather);

        search_liner.setOnClickListener(this::openSearch);
        // getCurrentPark is dereferenced directly, so it must return a park object. An empty name
        // shows the fixed fallback label.
        ParkList.ParkEntity entity = PrefUtil.getCurrentPark();
        place_name_text.setText(!TextUtils.isEmpty(entity.name) ? entity.name : "示例园区");
        place_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivity.openLocation(MainFirstActivity.this);
            }
        });
        clockInLayout.setOnClickListener(this::openClockIn);
        kfImage.setOnClickListener(this::openCustomerService);
        scanImage.setOnClickListener(this::openScan);

        // The dot scales from 100% down to 70% around its own center: 800 ms to shrink, 800 ms to
        // grow back under REVERSE mode, repeating forever.
        Animation animation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());    //不停顿
        clockDot.setAnimation(animation);

        messageLayout.setOnClickListener(this::onMessageClicked);

        // ButterKnife binds after setContentView so any annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
        // Asks for location permission or starts location. The first fix, or a denial, triggers
        // the first loadData.
        initTask();
        checkVersion();
    }

    /**
     * Opens service search with a custom enter/exit transition pair.
     */
    private void openSearch(View view) {
        Intent intent = new Intent(this, SearchServiceActivityNew.class);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
    }

    private void openClockIn(View view) {
        ToActivity.openSignIn(this);
    }

    private void openCustomerService(View view) {
        ToActivity.openFeedback(this);
    }

    /**
     * Started through getInstance so the result comes back to this activity's onActivityResult
     * under REQUEST_CODE_SCAN.
     */
    private void openScan(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        getInstance().startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Tourists are logged out and sent to login, and this activity finishes. Logged-in users get
     * the message list.
     */
    private void onMessageClicked(View view) {
        if (PrefUtil.isTourist()) {
            CCApplicationDelegate.getInstance().loginOut(null);
            PrefUtil.setHomeShown(true);
            startActivity(new Intent(this, LoginActivity.class));
            getInstance().finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MessageActivity.class);
            intent.putExtra("serializable_key", false);
            intent.putExtra("serializable_name", "消息");
            startActivity(intent);
        }
    }

    /**
     * Central refresh. It resets the empty view, bumps mCurrentIndex, maps nav codes, clears old
     * header and footer views, and starts the banner request. That request chains into the
     * service-data request in bannerCallback.
     */
    public void loadData() {
        emptyView.show();
        emptyView.reset();

        mCurrentIndex++;

        // Page-navigation config cached in preferences; missing or empty config leaves the
        // Constants codes as they were.
        IndexConfig pageNavConfig = PrefUtil.getIndexConfig();
        IndexConfig.DataBean.PageNavDataBean[] pageNavDatas;
        if (pageNavConfig != null && pageNavConfig.data != null
                && pageNavConfig.data.partList != null
                && pageNavConfig.data.partList.size() > 0) {
            pageNavDatas = pageNavConfig.data.partList.toArray(new IndexConfig.DataBean.PageNavDataBean[0]);
            for (int i = 0; i < pageNavDatas.length; i++) {
                IndexConfig.DataBean.PageNavDataBean pageNavData = pageNavDatas[i];
                if (pageNavData.partData != null) {
                    // partData of unknown shape is round-tripped through JSON into
                    // IndexConfig.PartData to read contentUrl. If parsing yields null, url becomes
                    // "".
                    String json = GsonUtil.toJson(pageNavData.partData);
                    IndexConfig.PartData partData = GsonUtil.fromJson(json, IndexConfig.PartData.class);
                    pageNavData.url = partData != null ? partData.contentUrl : "";
                }

                if (pageNavData.url != null) {
                    if ("ccplus://touristHome".equals(pageNavData.url)) {
                        Constants.defaultString = pageNavData.code;
                    }
                    if ("ccplus://indexFind".equals(pageNavData.url)) {
                    }
                    if ("ccplus://indexService".equals(pageNavData.url)) {
                        Constants.typeOne = pageNavData.code;
                    }
                    if ("ccplus://indexMy".equals(pageNavData.url)) {
                        Constants.typeThree = pageNavData.code;
                    }
                    if ("ccplus://newIndexHome".equals(pageNavData.url)) {
                        Constants.typeFour = pageNavData.code;
                    }
                }
            }
        }

        // Removes headers and footers from the previous render before new ones are added; without
        // this, each refresh would stack a second banner and repeated parts.
        if (headerViews.size() > 0) {
            for (View view : headerViews) {
                headerFooterAdapter.removeHeaderView(view);
            }
            headerViews.clear();
        }
        if (footerViews.size() > 0) {
            for (View view : footerViews) {
                headerFooterAdapter.removeFooterView(view);
            }
            footerViews.clear();
        }
        // The lists are already empty here, so these clears change nothing.
        headerViews.clear();
        footerViews.clear();
        // First step of the chain: bannerCallback adds the banner header, renders cached service
        // data and then requests fresh service data.
        DataApi.getBanners(bannerCallback);
        refreshMessageBadge();
        refreshHeader();
    }

    /**
     * Fills the top header with name, organisation and avatar for logged-in users, or the default
     * photo for tourists. It then requests the weather and fills the weather strip from the
     * response.
     */
    private void refreshHeader() {
        RoundedImageView photo_image = findViewById(R.id.cc_mine_icon);
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        if (!PrefUtil.isTourist()) {
            if (smartiInfo != null) {
                if (smartiInfo.user != null) {
                    String name = smartiInfo.user.nickName;
                    nameView.setText(name);
                    RequestManager requestManager = Glide.with(this);
                    // An empty avatar loads a null model, which shows the error drawable. A
                    // non-empty avatar is a path appended to the file server base.
                    RequestBuilder<Drawable> requestBuilder = requestManager.load(TextUtils.isEmpty(smartiInfo.user.avatar) ? null : Global.getBaseFileServer() + smartiInfo.user.avatar)
                            .centerCrop()
                            .error(R.drawable.default_photo)
                            .placeholder(R.drawable.default_photo);
                    requestBuilder.into(photo_image);

                }
                if (smartiInfo.org != null) {
                    companyView.setText(smartiInfo.org.name);
                }
            }
        } else {
            RequestManager requestManager = Glide.with(this);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(R.drawable.default_photo)
                    .centerCrop()
                    .error(R.drawable.default_photo)
                    .placeholder(R.drawable.default_photo);
            requestBuilder.into(photo_image);
        }
        // The profile click handler is set again on each refresh; it replaces the previous handler
        // rather than adding a second one.
        photo_image.setOnClickListener(this::onProfileClicked);
        CCPlusAPI.getInstance().getWeather(new Callback<WeatherModel>() {
            @Override
            public void success(WeatherModel object, Response response) {
                handleWeather(object, response);
            }

            // Acts only when result is true and data exists; otherwise the weather texts and
            // images keep their previous values.
            public void handleWeather(WeatherModel object, Response response) {
                if (object.result) {
                    if (object.data != null) {
                        String weatherText = object.data.wea;
                        String date = object.data.date;
                        String temp = object.data.tem;
                        String detail = object.data.title;
                        // Example: wea "A" and tem "20" produce the text "A 20".
                        weatherView.setText(weatherText + " " + temp);
                        dateView.setText(date);
                        tv_title.setText(detail);
                        // A null value or an http URL goes to Glide directly, where null shows the
                        // error drawable. Any other value is handed to BdbiUtil.stringToBitmap and
                        // shown as a bitmap.
                        if (object.data.weaImg == null || object.data.weaImg.startsWith("http")) {
                            Glide.with(MainFirstActivity.this)
                                    .load(object.data.weaImg)
                                    .placeholder(R.drawable.cc_ic_default_service)
                                    .error(R.drawable.cc_ic_default_service)
                                    .centerInside()
                                    .into(weatherImageView);
                        } else {
                            Bitmap bit = BdbiUtil.stringToBitmap(object.data.weaImg);
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.drawable.cc_bg_default_image)
                                    .error(R.drawable.cc_bg_default_image)
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .transform(new GlideRoundTransform(0));
                            // The callback can arrive after the activity is gone, and Glide.with
                            // on a destroyed activity throws, so loading is skipped then. A null
                            // bitmap is also skipped and the old image stays.
                            if (!ItemViewUtils.isActivityDestroyed(MainFirstActivity.this)) {
                                if (bit != null) {
                                    Glide.with(MainFirstActivity.this)
                                            .load(bit)
                                            .apply(options)
                                            .into(weatherImageView);
                                }
                            }

                        }
                        // Between night and day, the night background wins over any weather type.
                        boolean isNight = DateUtils.isNight(new Date());
                        if (isNight) {
                            weatherBgView.setImageResource(R.drawable.weather_night);
                        } else {
                            // A missing or empty type uses the sun background.
                            if (object.data.weaType == null || "".equals(object.data.weaType)) {
                                weatherBgView.setImageResource(R.drawable.weather_sun);

                            } else if (object.data.weaType.equals("xue") || object.data.weaType.equals("lei") || object.data.weaType.equals("shachen") || object.data.weaType.equals("wu") ||
                                    object.data.weaType.equals("bingbao") || object.data.weaType.equals("yun") || object.data.weaType.equals("yin")) {
                                // The seven listed type codes share this background. A code
                                // matching none of the branches leaves the background image
                                // unchanged.
                                weatherBgView.setImageResource(R.drawable.weather_yin);

                            } else if (object.data.weaType.equals("qing")) {
                                weatherBgView.setImageResource(R.drawable.weather_sun);

                            } else if (object.data.weaType.equals("yu")) {
                                // This code has its own background; "qing" above uses the sun
                                // image.
                                weatherBgView.setImageResource(R.drawable.weather_yu);

                            }
                        }

                    }

                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    /**
     * Same tourist handling as onMessageClicked; logged-in users open the profile screen.
     */
    private void onProfileClicked(View view) {
        if (PrefUtil.isTourist()) {
            CCApplicationDelegate.getInstance().loginOut(null);
            PrefUtil.setHomeShown(true);
            startActivity(new Intent(this, LoginActivity.class));
            getInstance().finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MeFragmentActivity.class);
            intent.putExtra("serializable_key", true);
            intent.putExtra("serializable_name", "我的");
            startActivity(intent);
        }
    }

    /**
     * Expects JSON with boolean result and integer data. A positive count updates the launcher
     * badge and the red dot; zero or less hides the dot.
     */
    private void refreshMessageBadge() {
        DataApi.doNothing(new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("result")) {
                        int data = jsonObject.getInt("data");
                        if (data > 0) {
                            BadgeUtils.setBadgeCount(jsonObject.getInt("data"), MainFirstActivity.this);
                            redDotView.setVisibility(View.VISIBLE);
                            // Counts below 100 are shown exactly and larger ones are capped, for
                            // example 7 shows "7" and 150 shows "99+".
                            redDotView.setText(data < 100 ? jsonObject.getInt("data") + "" : "99+");
                        } else {
                            redDotView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    /**
     * Handles the banner step of loadData. Both outcomes build the banner header, render cached
     * service data at once, then request fresh service data for the tourist or logged-in part
     * code.
     */
    Callback<ServiceBanner> bannerCallback = new Callback<ServiceBanner>() {
        @Override
        public void success(ServiceBanner object, Response response) {
            handleBanner(object, response);
        }

        public void handleBanner(ServiceBanner object, Response response) {
            // A successful response is cached and the list shown. A false result marks the empty
            // view as no-data but still builds a header from the returned object.
            if (object.result) {
                object.storeLocal();
                emptyView.hidden();
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                emptyView.noData();
            }
            // createHeaderView also publishes the pager it builds through
            // ItemViewUtils.bannerViewPager, which is why that static is read right after the
            // call.
            View headerView = ItemViewUtils.createHeaderView(object, MainFirstActivity.this);
            bannerPager = ItemViewUtils.bannerViewPager;
            serviceGrid = headerView.findViewById(R.id.cc_service_app_grid);
            headerViews.add(headerView);
            headerFooterAdapter.addHeaderView(headerView);
            // Cached service parts are drawn first so the page has content while the network
            // request runs. fromLocal is called twice, once for the check and once to render.
            if (ServiceDataNew.fromLocal() != null) {
                hasServiceData = true;
                renderServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            }
            // Tourists fetch the part list configured for touristHome; logged-in users fetch the
            // one for newIndexHome.
            String partId = PrefUtil.isTourist() ? Constants.defaultString : Constants.typeFour;
            DataApi.getServiceData(partId, serviceDataCallback);
        }

        @Override
        public void failure(HttpError error) {
            // On network failure the header is built from cached banners instead of the response.
            emptyView.netError();
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtil.showShort("网络错误,下拉刷新重试");
            ServiceBanner cachedBanners = ServiceBanner.fromLocal();
            View headerView = ItemViewUtils.createHeaderView(cachedBanners, MainFirstActivity.this);
            bannerPager = ItemViewUtils.bannerViewPager;
            serviceGrid = headerView.findViewById(R.id.cc_service_app_grid);
            headerViews.add(headerView);
            headerFooterAdapter.addHeaderView(headerView);
            if (ServiceDataNew.fromLocal() != null) {
                hasServiceData = true;
                renderServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            }
            String partId = PrefUtil.isTourist() ? Constants.defaultString : Constants.typeFour;
            DataApi.getServiceData(partId, serviceDataCallback);
        }
    };
    /**
     * Handles the second step of the chain. Only a true result replaces what the cached render in
     * bannerCallback drew.
     */
    Callback<ServiceDataNew> serviceDataCallback = new Callback<ServiceDataNew>() {
        @Override
        public void success(ServiceDataNew serviceData, Response response) {
            handleServiceData(serviceData, response);
        }

        public void handleServiceData(ServiceDataNew processedServiceData, Response response) {
            LogCatUtil.logMessage("首页数据返回==" + processedServiceData.toJson());
            // Fresh data is cached for the next launch, and footers from the cached render are
            // removed first so each part appears once.
            if (processedServiceData.result) {
                hasServiceData = true;
                processedServiceData.store2Local();
                if (footerViews.size() > 0) {
                    for (View view : footerViews) {
                        headerFooterAdapter.removeFooterView(view);
                    }
                }
                footerViews.clear();
                renderServiceData(processedServiceData, hasServiceData);
            } else {
                // With hasServiceData false, renderServiceData builds nothing, so the footers
                // drawn from cache in bannerCallback stay visible.
                hasServiceData = false;
                emptyView.noData();
                renderServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            }
        }

        @Override
        public void failure(HttpError error) {
            // Same as a false result: the cached footers stay, and a network error toast is shown.
            hasServiceData = false;
            emptyView.netError();
            renderServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            ToastUtil.show(R.string.net_error_tip);
        }

    };

    /**
     * Walks partList in order and turns each part into a view chosen by displayType; most views
     * are appended as footers, so footer order follows list order. Passing false builds nothing
     * and never reads processedService.
     */
    void renderServiceData(ServiceDataNew processedService, boolean hasServiceData) {
        if (hasServiceData) {
            for (int i = 0; i < processedService.data.partList.size(); i++) {
                final ServiceDataNew.PageData item = processedService.data.partList.get(i);
                View headerView = null;
                switch (item.displayType) {
                    // Only tourists with service-type content fill the banner header's grid, and
                    // only the first five services are shown, for example 8 services give 5 cells.
                    case "icon":
                        if ("service".equals(item.prototypeEntity.contentType)) {
                            if (PrefUtil.isTourist()) {
                                List<ServiceDataNew.DataData> entryList = new ArrayList<>();
                                // subList returns a view of the part's own list rather than a
                                // copy.
                                entryList = item.serviceList.size() > 5 ? item.serviceList.subList(0, 5) : item.serviceList;
                                if (serviceGrid != null) {
                                    serviceGrid.setAdapter(new HomeServiceGridAdatper(this, entryList, true));
                                }
                            }
                        }
                        break;
                    // Builds the sport card and adds it as a footer at once. The recommendation
                    // request then fills it in asynchronously or collapses it.
                    case "yun_dong": {
                        String sportUrl = item.prototypeEntity.url;
                        String imgurl = item.icon;
                        final String sportsName = item.name;
                        final String moreUrl = item.prototypeEntity.moreUrl;
                        View sportView = ItemViewUtils.createSportServiceView(imgurl, sportsName, this);
                        footerViews.add(sportView);
                        headerFooterAdapter.addFooterView(sportView);
                        final LinearLayout lineary_sport = sportView.findViewById(R.id.lineary_sport);
                        final LinearLayout relate_layout = sportView.findViewById(R.id.relate_layout);
                        final NoScrollGridView sportGrid = sportView.findViewById(R.id.cc_service_app_grid);
                        TextView tv_userCnt = sportView.findViewById(R.id.tv_userCnt);
                        TextView sport_name = sportView.findViewById(R.id.tv_sport_name);
                        TextView tv_remainCnt = sportView.findViewById(R.id.tv_remainCnt);
                        TextView tv_sport_changdi = sportView.findViewById(R.id.tv_sport_changdi);
                        TextView tv_status = sportView.findViewById(R.id.tv_status);
                        TextView tv_yundong_name = sportView.findViewById(R.id.tv_yundong_name);
                        TextView tv_desc = sportView.findViewById(R.id.tv_desc);
                        TextView name = sportView.findViewById(R.id.name);
                        TextPaint tp = name.getPaint();
                        tp.setFakeBoldText(true);
                        name.setText(item.name);
                        tv_desc.setText(item.remark);
                        final ImageView img_yundong = sportView.findViewById(R.id.image_yundong);
                        // The related block stays visible only when remark is exactly "1".
                        if (!"1".equals(item.remark)) {
                            relate_layout.setVisibility(View.GONE);
                        }
                        final TextView tv_sport_status = sportView.findViewById(R.id.tv_sport_status);
                        // The "more" link is wired only when a non-empty moreUrl exists.
                        if (moreUrl != null && !"".equals(moreUrl)) {
                            tv_sport_status.setOnClickListener(v -> onMoreClicked(sportsName, moreUrl, v));
                        }


                        if (!TextUtils.isEmpty(sportUrl)) {
                            // A relative sport URL is resolved against the API base, for example
                            // "/x" becomes smartiApiBase + "/x".
                            if (!sportUrl.startsWith("http")) {
                                sportUrl = CCPlusAPI.smartiApiBase + sportUrl;
                            }
                            CCPlusAPI.getInstance().getRecommendFoodSport(sportUrl, new Callback<RecommedFoodSportModel>() {
                                @Override
                                public void success(RecommedFoodSportModel object, Response response) {
                                    handleSportResponse(object, response);
                                }

                                // Uses only the first cardThemeProps entry for the card's texts
                                // and image. A false result or an empty list collapses the card
                                // instead.
                                public void handleSportResponse(RecommedFoodSportModel sport, Response response) {
                                    LogCatUtil.logMessage("运功返回=" + sport.toJson());
                                    if (sport.result) {
                                        if (!sport.data.cardThemeProps.isEmpty() && sport.data.cardThemeProps.size() > 0) {
                                            final RecommedFoodSportModel.CardThemeProps sportData = sport.data.cardThemeProps.get(0);
                                            img_yundong.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // An entry without itemUrl leaves the image click
                                                    // doing nothing.
                                                    if (sportData.itemUrl == null) {
                                                        return;
                                                    }
                                                    ToActivity.openWebPage(MainFirstActivity.this, sportData.itemName, sportData.itemUrl);
                                                }
                                            });
                                            tv_yundong_name.setText(sportData.itemName);
                                            tv_userCnt.setText(sportData.userCnt + "次");
                                            sport_name.setText(sportData.itemName + "场地仅剩: ");
                                            tv_remainCnt.setText(sportData.remainCnt + "个");
                                            tv_sport_changdi.setText("场地");
                                            tv_status.setText(sportData.status);
                                            // Status "订满" picks the first suffix; any other status
                                            // picks the second.
                                            tv_sport_status.setText("订满".equals(sportData.status) ? ",试试其他场地吧" : ",赶快打电话吧");
                                            String defaultPic = null;
                                            // An http itemPic is loaded as given; anything else is
                                            // treated as a path under the file server base.
                                            if (sportData.itemPic != null && sportData.itemPic.startsWith("http")) {
                                                Glide.with(MainFirstActivity.this)
                                                        .load(!TextUtils.isEmpty(sportData.itemPic) ? sportData.itemPic : defaultPic)
                                                        .placeholder(R.drawable.cc_ic_default_service)
                                                        .error(R.drawable.cc_ic_default_service)
                                                        .centerInside()
                                                        .into(img_yundong);

                                            } else {
                                                Glide.with(MainFirstActivity.this)
                                                        .load(Global.getBaseFileServer() + (!TextUtils.isEmpty(sportData.itemPic) ? sportData.itemPic : defaultPic))
                                                        .placeholder(R.drawable.cc_ic_default_service)
                                                        .error(R.drawable.cc_ic_default_service)
                                                        .centerInside()
                                                        .into(img_yundong);
                                            }
                                            List<RecommedFoodSportModel.CardThemeProps> entryList = new ArrayList<>();
                                            // The grid shows at most one entry: the first of the
                                            // list.
                                            entryList = sport.data.cardThemeProps.size() > 1 ? sport.data.cardThemeProps.subList(0, 1) : sport.data.cardThemeProps;
                                            sportGrid.setAdapter(new SportServiceGridAdatper(MainFirstActivity.this, entryList, false));
                                        } else {
                                            // Collapses the card to 0×0 rather than removing the
                                            // footer, so footerViews and the adapter keep the
                                            // view.
                                            try {
                                                ViewGroup.LayoutParams params = lineary_sport.getLayoutParams();
                                                params.height = 0;
                                                params.width = 0;
                                                lineary_sport.setLayoutParams(params);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        try {
                                            ViewGroup.LayoutParams params = lineary_sport.getLayoutParams();
                                            params.height = 0;
                                            params.width = 0;
                                            lineary_sport.setLayoutParams(params);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void failure(HttpError error) {
                                    try {
                                        ViewGroup.LayoutParams params = lineary_sport.getLayoutParams();
                                        params.height = 0;
                                        params.width = 0;
                                        lineary_sport.setLayoutParams(params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    }
                    // Food views can come back null, in which case no footer is added.
                    case "can_yin":
                        headerView = ItemViewUtils.createFoodView(item.remark,
                                item.icon, item.name, item.prototypeEntity.subtitle, item.prototypeEntity.url, item.prototypeEntity.moreUrl, userInfo.user.userId, this);
                        if (headerView != null) {
                            footerViews.add(headerView);
                            headerFooterAdapter.addFooterView(headerView);
                        }
                        break;
                    // News parts always add a footer built from their URL and "more" URL.
                    case "hp_onecol_news":
                        headerView = ItemViewUtils.createNoticeHeaderView(item.prototypeEntity.url,
                                item.prototypeEntity.moreUrl, this);
                        footerViews.add(headerView);
                        headerFooterAdapter.addFooterView(headerView);
                        break;
                    case "new_2_column":
                        // For URL content, a needGps=true URL is built only when a location is
                        // known. Without one headerView stays null and the part is skipped until a
                        // later render.
                        if ("url".equals(item.prototypeEntity.contentType)) {//跳转URL
                            if (item.prototypeEntity.url.contains("needGps=true") && (gpsLocation != null && !"".equals(gpsLocation))) {
                                headerView = ItemViewUtils.createFirstPageTwoView(item.prototypeEntity.remark, gpsLocation, true, item.icon, item.name, item.prototypeEntity.subtitle, userInfo.user.userId, item.prototypeEntity.url, null, this);

                            } else if (!item.prototypeEntity.url.contains("needGps=true")) {
                                headerView = ItemViewUtils.createFirstPageTwoView(item.prototypeEntity.remark, null, true, item.icon, item.name, item.prototypeEntity.subtitle, userInfo.user.userId, item.prototypeEntity.url, null, MainFirstActivity.this);

                            }
                            if (headerView != null) {
                                footerViews.add(headerView);
                                headerFooterAdapter.addFooterView(headerView);
                            }

                        } else {
                            // Non-URL content passes the part's service list instead of a URL.
                            headerView = ItemViewUtils.createFirstPageTwoView(item.prototypeEntity.remark, null, true, item.icon, item.name, item.prototypeEntity.subtitle, null, userInfo.user.userId, item.serviceList, this);
                            footerViews.add(headerView);
                            headerFooterAdapter.addFooterView(headerView);
                        }
                        break;
                    case "service_four_view_new":
                        // Four-column service parts render only for tourists; for logged-in users
                        // the case adds nothing.
                        if (PrefUtil.isTourist()) {
                            if ("url".equals(item.prototypeEntity.contentType)) {
                                if (item.prototypeEntity.url.contains("needGps=true") && (gpsLocation != null && !"".equals(gpsLocation))) {
                                    headerView = ItemViewUtils.createFourServiceView(gpsLocation, true, item.icon, item.name, userInfo.user.userId, item.prototypeEntity.url, null, this);
                                } else if (!item.prototypeEntity.url.contains("needGps=true")) {
                                    headerView = ItemViewUtils.createFourServiceView(null, true, item.icon, item.name, userInfo.user.userId, item.prototypeEntity.url, null, MainFirstActivity.this);
                                }
                                if (headerView != null) {
                                    footerViews.add(headerView);
                                    headerFooterAdapter.addFooterView(headerView);
                                }

                            } else {
                                headerView = ItemViewUtils.createFourServiceView(null, true, item.icon, item.name, null, userInfo.user.userId, item.serviceList, this);
                                footerViews.add(headerView);
                                headerFooterAdapter.addFooterView(headerView);
                            }
                        }
                        break;
                    case "service_five_view_new":
                        if ("url".equals(item.prototypeEntity.contentType)) {
                            // The located variant passes false as the second argument while the
                            // unlocated one passes true.
                            if (item.prototypeEntity.url.contains("needGps=true") && (gpsLocation != null && !"".equals(gpsLocation))) {
                                headerView = ItemViewUtils.createFourServiceView(gpsLocation, false, item.icon, item.name, userInfo.user.userId, item.prototypeEntity.url, null, this);
                            } else if (!item.prototypeEntity.url.contains("needGps=true")) {
                                headerView = ItemViewUtils.createFourServiceView(null, true, item.icon, item.name, userInfo.user.userId, item.prototypeEntity.url, null, this);
                            }
                            if (headerView != null) {
                                footerViews.add(headerView);
                                headerFooterAdapter.addFooterView(headerView);
                            }

                        } else {
                            headerView = ItemViewUtils.createFourServiceView(null, false, item.icon, item.name, userInfo.user.userId, null, item.serviceList, this);
                            footerViews.add(headerView);
                            headerFooterAdapter.addFooterView(headerView);
                        }
                        break;
                    // This part is not drawn; its JSON is saved under a preference key for other
                    // screens to read.
                    case "index_service_search":
                        PrefUtil.setString("index_service_search_data", item.toJson());
                        break;
                    case "new_cascade_2_column":
                        // Scans the children. A child with a non-empty URL and no services sets
                        // url_url. A child whose URL is null, or empty with services, sets
                        // dataList, because && binds tighter than ||. Later children overwrite
                        // earlier ones. Example: children [A url "x" with no services, B url ""
                        // with 3 services] give url_url "x" and dataList of B's 3 services.
                        if (processedService.data.partList.get(i).children.size() > 0) {
                            for (int n = 0; n < item.children.size(); n++) {
                                if (item.children.get(n).prototypeEntity.url != null && !"".equals(item.children.get(n).prototypeEntity.url)) {
                                    if (processedService.data.partList.get(i).children.get(n).serviceList.size() == 0) {
                                        url_url = processedService.data.partList.get(i).children.get(n).prototypeEntity.url;
                                    }
                                }
                                if (item.children.get(n).prototypeEntity.url == null
                                        || "".equals(item.children.get(n).prototypeEntity.url) && item.children.get(n).serviceList.size() > 0) {
                                    dataList = item.children.get(n).serviceList;
                                }
                            }
                            // url_url and dataList are fields that keep their values across
                            // renders, so a child set missing in this part keeps values from an
                            // earlier render.
                            headerView = ItemViewUtils.createFirstPageNewThingView(item.prototypeEntity.remark, item.icon, item.name, item.prototypeEntity.subtitle, userInfo.user.userId, url_url, dataList, MainFirstActivity.context);
                            footerViews.add(headerView);
                            headerFooterAdapter.addFooterView(headerView);
                        }
                        break;
                    // Banner parts are skipped because bannerCallback already built the banner
                    // header; unknown display types are ignored.
                    case "banner":
                    default:
                        break;
                }

            }

        }

    }

    private void onMoreClicked(String name, String url, View v) {
        ToActivity.openWebPage(this, name, url);
    }

    /**
     * Sticky, so a refresh request posted before this activity registered still updates the badge
     * on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageRefreshEvent event) {
        Timber.e("MessageRefreshEvent");
        if (event != null) {
            if (event.refresh) {
                refreshMessageBadge();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back sends the whole task to the background instead of finishing the home activity, so its
     * state and views survive.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A successful scan result is handled here, and every other result is passed to each
     * registered tab listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.e("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        LogCatUtil.logMessage("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // A successful scan must carry extras with a "result" string; null data or extras
            // would throw here.
            Bundle extras = data.getExtras();
            String res = extras.getString("result");
            Timber.d(res);
            // "addfriends" codes carry an id after the first underscore, for example
            // "addfriends_42" opens the profile for "42".
            if (!TextUtils.isEmpty(res) && res.startsWith("addfriends") && res.split("_").length > 1) {
                ToActivity.openPersonalInfo(this, res.split("_")[1], false);
            } else {
                if (!TextUtils.isEmpty(res)) {
                    // Results ending in one of the listed extensions open the image viewer, with
                    // the GIF flag set for gif/GIF. The match is case-exact, so for example "Jpg"
                    // or "BMP" goes to ScanResultActivity.
                    if (res.endsWith("jpg") || res.endsWith("JPG") || res.endsWith("PNG")
                            || res.endsWith("png") || res.endsWith("gif") || res.endsWith("GIF")
                            || res.endsWith("jpeg") || res.endsWith("JPEG") || res.endsWith("bmp")) {
                        if (res.endsWith("gif") || res.endsWith("GIF")) {
                            ToActivity.openBigImageWithGif(this, Uri.parse(res), true);
                        } else {
                            ToActivity.openBigImageWithGif(this, Uri.parse(res), false);
                        }
                    } else {
                        Intent resultIntent = new Intent(getInstance(), ScanResultActivity.class);
                        resultIntent.putExtra("result", res);
                        getInstance().startActivity(resultIntent);
                    }
                }
            }
        } else {
            // Covers cancelled scans as well as results for requests started by other screens.
            if (tabResultListeners.size() > 0) {
                for (OnTabActivityResultListener listener : tabResultListeners) {
                    listener.onTabActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * LOCATION_RC gets the location explanation; every other request code gets the storage one.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        if (LOCATION_RC == requestCode) {
            return getString(R.string.location_rc);
        }

        return getString(R.string.sdcard_rc);
    }

    /**
     * EasyPermissions calls this again after SDCARD_RC is granted, so the download starts either
     * right away or on grant.
     */
    @AfterPermissionGranted(SDCARD_RC)
    public void requestSDCardPerm() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The dialog's progress views and updateEntity are present only after
            // showUpdateDialog, so a call before that does nothing.
            if (updateEntity != null && progressBar != null && progressTextView != null) {
                mFileLoader.download(updateEntity.downloadUrl, progressBar, progressTextView);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), SDCARD_RC,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // 下载由 @AfterPermissionGranted 标注的 requestSDCardPerm() 启动
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Location restarts on resume only while no load has happened, because onStop stops the
     * client. Banner auto-scroll resumes every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (this.mLocationClient != null) {
                if (!this.mLocationClient.isStarted()) {
                    if (mCurrentIndex == 0) {
                        this.mLocationClient.start();
                    }
                }
            }
        }
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Stops location updates whenever the screen is hidden, so fixes arrive only while the
     * activity is visible.
     */
    @Override
    protected void onStop() {
        if (this.mLocationClient != null) {
            this.mLocationClient.stop();
        }
        super.onStop();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Unregisters from EventBus, drops the static instance, resets the load counter and cancels
     * the advert timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MainFirstActivity.instance = null;
        mCurrentIndex = 0;
        timer.cancel();
    }

    /**
     * The loader is created before the update request so a dialog opened from the response can
     * start a download at once.
     */
    public void checkVersion() {
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);

        DataApi.checkAppUpdate(new Callback<AppUpdate>() {
            @Override
            public void success(AppUpdate object, Response response) {
                handleUpdate(object, response);
            }

            public void handleUpdate(AppUpdate update, Response response) {
                if (update != null && update.result) {
                    // Any successful response is cached, whether or not it offers a newer version.
                    PrefUtil.setString("app_update_info", update.toJson());
                    if (update.data != null && update.data.entity != null) {
                        int curVersionCode = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
                        // version must be a decimal integer string, or Integer.valueOf throws
                        // NumberFormatException. Example: server 105 against installed 104 shows
                        // the dialog; 104 or less does nothing.
                        int serverVersionCode = Integer.valueOf(update.data.entity.version);
                        if (serverVersionCode > curVersionCode) {
                            //需要更新
                            showUpdateDialog(update.data.entity, curVersionCode);
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        }, this);
    }

    /**
     * Returns without a dialog when the user has already chosen to ignore this exact version.
     * Otherwise it shows a non-cancelable dialog whose confirm button starts the permission-gated
     * download.
     */
    void showUpdateDialog(AppUpdate.DataBean.EntityBean entity, int curVersionCode) {
        //此版本是否已拒绝更新
        if (PrefUtil.getIgnoredVersionCode() == Integer.valueOf(entity.version)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog_Permission_style);
        updateEntity = entity;
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_update_app, null);
        TextView text_dialog_title = view.findViewById(R.id.title_text);
        TextView tv_update_info = view.findViewById(R.id.tv_update_info);
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        progressTextView = view.findViewById(R.id.tv_progress);
        LinearLayout line_progress = view.findViewById(R.id.line_progress);
        tv_update_info.setText("V." + entity.code);
        text_dialog_title.setText(entity.description);
        Button btn_dialog_sure = view.findViewById(R.id.dialog_btn_sure);
        Button btn_dialog_cancel = view.findViewById(R.id.dialog_btn_cancel);
        Button btn_dialog_ignore = view.findViewById(R.id.dialog_btn_ignore);
        // Only confirm and ignore are offered, and touches outside or back do not close it.
        btn_dialog_cancel.setVisibility(View.GONE);
        btn_dialog_ignore.setVisibility(View.VISIBLE);
        progressBar = view.findViewById(R.id.updateapp_progress_bar);
        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getWindow().setDimAmount(0.5f);
        updateDialog.setCancelable(false);
        updateDialog.show();
        // The custom view is set on the dialog's window after show.
        updateDialog.getWindow().setContentView(view);
        btn_dialog_sure.setOnClickListener(v -> onUpdateConfirm(line_progress, tv_tips, btn_dialog_sure, btn_dialog_cancel, btn_dialog_ignore, v));
        btn_dialog_cancel.setOnClickListener(v -> onUpdateCancel(v));
        btn_dialog_ignore.setOnClickListener(v -> onUpdateIgnore(Integer.valueOf(entity.version), v));

    }

    /**
     * Swaps the buttons for the progress area and tips, then asks for storage permission; the
     * download starts in requestSDCardPerm.
     */
    private void onUpdateConfirm(LinearLayout line_progress, TextView tv_tips, Button btn_dialog_sure, Button btn_dialog_cancel, Button btn_dialog_ignore, View view) {
        line_progress.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.VISIBLE);
        btn_dialog_sure.setVisibility(View.GONE);
        btn_dialog_cancel.setVisibility(View.GONE);
        btn_dialog_ignore.setVisibility(View.GONE);
        requestSDCardPerm();
    }

    private void onUpdateCancel(View v) {
        updateDialog.dismiss();
        updateDialog.cancel();
    }

    /**
     * Remembers the version so showUpdateDialog skips it until the server offers a different one.
     */
    private void onUpdateIgnore(int ignoredVersionCode, View v) {
        PrefUtil.setIgnoredVersionCode(ignoredVersionCode);
        updateDialog.dismiss();
        updateDialog.cancel();
    }

    /**
     * Reloads the home page only for a change event about the current park. A missing id is
     * compared as "1".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event != null && ParkRefreshEvent.Type.change == event.type && event.data != null) {
            Timber.e(event.data.id);
            String parkId = (event.data.id != null ? event.data.id : "1");
            boolean isCurrentPark = parkId.equals(PrefUtil.getCurrentPark().id);
            if (isCurrentPark) {
                loadData();
            }
        }
    }

    /**
     * Needs a network connection. It looks only at the first advert returned, and only one with a
     * picture is shown.
     */
    void showAdvertIfNeeded() {
        boolean isConnected = CommonUtils.isNetworkConnected(this);
        if (isConnected) {
            CCPlusAPI.getInstance().getLaunchBanner(new Callback<AdvertsiModel>() {
                @Override
                public void success(AdvertsiModel object, Response response) {
                    handleAdvert(object, response);
                }

                public void handleAdvert(AdvertsiModel model, Response response) {
                    if (model.result) {
                        if (model.data != null && model.data.size() > 0) {
                            AdvertsiModel.DataBean data = model.data.get(0);
                            bannerId = data.id;
                            if (data.titlePicture != null && !"".equals(data.titlePicture)) {
                                // displayTime must be numeric when present, or parseInt throws. An
                                // empty value gives the 3-second default.
                                displaySeconds = Integer.parseInt(TextUtils.isEmpty(data.displayTime) ? "3" : data.displayTime);
                                bannerUrl = !TextUtils.isEmpty(data.url) ? data.url : "";
                                // ONCE_A_DAY shows only when DateUtils.isFirstShowToday is true,
                                // and NO_LIMIT shows every time. Any other frequency shows
                                // nothing.
                                if ("ONCE_A_DAY".equals(data.displayFrequency)) {
                                    boolean hasAdvertOneDay = DateUtils.isFirstShowToday();
                                    if (hasAdvertOneDay) {
                                        // POP_UP uses the framed popup; FULL_SCREEN and any other
                                        // type use the full-screen one.
                                        if ("FULL_SCREEN".equals(data.displayType)) {
                                            showTypeDialog(data.titlePicture);
                                        } else if ("POP_UP".equals(data.displayType)) {
                                            showTypeDialogTwo(data.titlePicture);
                                        } else {
                                            showTypeDialog(data.titlePicture);
                                        }
                                    }
                                } else if ("NO_LIMIT".equals(data.displayFrequency)) {
                                    if ("FULL_SCREEN".equals(data.displayType)) {
                                        showTypeDialog(data.titlePicture);
                                    } else if ("POP_UP".equals(data.displayType)) {
                                        showTypeDialogTwo(data.titlePicture);
                                    } else {
                                        showTypeDialog(data.titlePicture);
                                    }
                                }
                            }

                        }

                    }

                }


                @Override
                public void failure(HttpError error) {
                }
            });
        }
    }

    /**
     * The first call builds a full-screen popup with the advert image and a skip label. The
     * countdown starts only once the image has loaded, and later calls redisplay the same popup
     * without loading a new image.
     */
    public void showTypeDialog(String url) {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View scanView = inflater.inflate(R.layout.advertise_show_pop, null);
            ImageView imageView = scanView.findViewById(R.id.iv_detail_photo);
            FrameLayout container = scanView.findViewById(R.id.frame_pop);
            final TextView skipAdvert = scanView.findViewById(R.id.textView);
            final ProgressBar progressBar = scanView.findViewById(R.id.pb_detail_photo);
            imageView.setOnClickListener(bannerClickListener);

            Glide.with(this)
                    .load(url)
                    .centerCrop()
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            // The skip label appears and the spinner hides only after the image is
                            // ready.
                            skipAdvert.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // Ticks at 0 ms and then every 1000 ms. With displaySeconds 3 the
                            // label reads 2, 1, 0 and the popup closes on the third tick, about 2
                            // seconds after load. Timer.schedule throws IllegalStateException once
                            // the Timer has been cancelled, and the catch absorbs it.
                            try {
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                skipAdvert.setText("跳过广告" + (--displaySeconds));
                                                if (displaySeconds == 0) {
                                                    // Here cancel refers to the enclosing TimerTask, so
                                                    // only this task stops and the shared Timer stays
                                                    // usable.
                                                    cancel();
                                                    popupWindow.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            } catch (Exception e) {
                            }

                            // Skipping cancels the whole Timer, not just this task.
                            skipAdvert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timer.cancel();
                                    popupWindow.dismiss();
                                }
                            });

                            // Returning false lets Glide go on to put the image into imageView.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            // A failed image closes the popup at once, which also clears the dim
                            // through the dismiss listener.
                            popupWindow.dismiss();

                            return false;
                        }
                    })
                    .into(imageView);

            popupWindow = new SelectTypePopupWindow(scanView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setMenuLayout(container);
            // A background drawable is set, outside touches are turned off and focus is disabled.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.setDuration(350);//动画时间
            popupWindow.update();

            // The background dim is switched off whenever the popup closes, by skip, countdown,
            // click or load failure.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    UIUtil.setBackgroundDim(MainFirstActivity.this, false);
                }
            });
            UIUtil.setBackgroundDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            // Reuse path: no new image load, listener or countdown is set up, so the image from
            // the first build is shown again.
            UIUtil.setBackgroundDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    /**
     * Same flow as showTypeDialog but with the framed layout. A close button appears on load and
     * the image is only center-cropped.
     */
    public void showTypeDialogTwo(String url) {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View scanView = inflater.inflate(R.layout.advertise_show_pop_one, null);
            final ImageView imageView = scanView.findViewById(R.id.iv_detail_photo);
            FrameLayout container = scanView.findViewById(R.id.frame_pop);
            final TextView skipAdvert = scanView.findViewById(R.id.textView);
            final ProgressBar progressBar = scanView.findViewById(R.id.pb_detail_photo);
            final ImageView closeImage = scanView.findViewById(R.id.colse_image);
            // The close button dismisses the popup without cancelling the timer.
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            imageView.setOnClickListener(bannerClickListener);
            Glide.with(this)
                    .load(url)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            closeImage.setVisibility(View.VISIBLE);
                            skipAdvert.setVisibility(View.VISIBLE);
                            try {
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                skipAdvert.setText("跳过广告" + (--displaySeconds));
                                                if (displaySeconds == 0) {
                                                    cancel();
                                                    popupWindow.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            } catch (Exception e) {
                            }
                            skipAdvert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timer.cancel();
                                    popupWindow.dismiss();
                                }
                            });

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            popupWindow.dismiss();

                            return false;
                        }
                    })
                    .into(imageView);

            popupWindow = new SelectTypePopupWindow(scanView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setMenuLayout(container);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.setDuration(350);
            popupWindow.update();

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    UIUtil.setBackgroundDim(MainFirstActivity.this, false);
                }
            });

            UIUtil.setBackgroundDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.setBackgroundDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    /**
     * Does nothing when the advert has no URL. Otherwise it stops the countdown, closes the popup,
     * logs a "banner_view" action for bannerId with the response ignored, and opens the URL.
     */
    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bannerUrl == null || "".equals(bannerUrl)) {
                return;
            }
            timer.cancel();
            popupWindow.dismiss();
            CCPlusAPI.getInstance().addActionLog(bannerId, "banner_view", new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                }

                @Override
                public void failure(HttpError error) {

                }
            });
            ToActivity.openWebPage(MainFirstActivity.this, "", bannerUrl);
        }
    };

    /**
     * Delegates to cancelScreenAdapter from the base activity.
     */
    private void cancelScreenAdapterTask() {
        cancelScreenAdapter();
    }

    /**
     * Request code 200 is handled both by this annotation and in onPermissionsDenied. On grant
     * EasyPermissions calls this again and the client starts; on denial the page loads without
     * location.
     */
    @AfterPermissionGranted(200)
    public void initTask() {
        // Only fine location is checked, though both fine and coarse are requested.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (this.mLocationClient != null) {
                if (!this.mLocationClient.isStarted()) {
                    this.mLocationClient.start();
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_perm_tip), 200,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Without location the first load never comes from a fix, so a denial starts loadData
        // directly.
        if (requestCode == 200) {
            loadData();
        }
        // Without storage the update cannot download, so the dialog is closed after a toast.
        if (requestCode == SDCARD_RC) {
            ToastUtil.showShort(getString(R.string.sdcard_perm_tip) + ",请打开权限");
            if (updateDialog != null) {
                updateDialog.dismiss();
            }

        }
    }

    /**
     * Configures the client but does not start it; initTask and onResume start it once permission
     * exists.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates, a fix every 5000 ms while started, and
        // address text included.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Shows the launch advert on the first window focus, when the popup can be attached to the
     * decor view.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isShowPopupWin == 0) {
                showAdvertIfNeeded();
                isShowPopupWin++;
            }
        }
    }

    /**
     * Pull-to-refresh reloads the whole page and also reloads the user's permission groups.
     */
    @Override
    public void onRefresh() {
        loadData();
        getUserPrivs();
    }

    public void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().loadPermissions(null);
    }

    /**
     * setIntent makes getIntent return the newest intent; the booleanType extra is read only in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * The loader's ProgressBar tag holds the saved file path. A file that exists is handed to the
     * package installer; a missing file is downloaded again through reload.
     */
    @Override
    public void onLoadComplete(ProgressBar loader) {
        String saveFileName = (String) loader.getTag();
        LogCatUtil.logMessage("saveFileName==" + saveFileName);
        final File apkFile = new File(saveFileName);
        if (apkFile.exists()) {
            // From API 24 the file must be shared through the FileProvider authority with read
            // permission. getUriForFile throws IllegalArgumentException for paths the provider
            // does not cover, which ends in a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUri = FileProvider.getUriForFile(this, "com.valvanor.cloud.fileProvider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读取Uri的权限
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (IllegalArgumentException e) {
                    ToastUtil.showShort("无法安装更新");
                }
            } else {
                FileUtil.installApk(this, apkFile);
            }
            // The dialog closes once installation has been handed off; if the hand-off failed,
            // only the toast is shown.
            if (updateDialog != null) {
                updateDialog.dismiss();
            }


        } else {
            mFileLoader.reload(saveFileName, loader);
        }

    }


    //实现BDLocationListener接口，接收定位结果
    public class MyLocationListener implements BDLocationListener {

        /**
         * Receives fixes every 5 s while the client runs. It logs each fix, keeps gpsLocation
         * current and starts the first page load when no load has run yet.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // A criteria error or a fix without a time opens the system location settings and is
            // otherwise ignored.
            if (BDLocation.TypeCriteriaException == location.getLocType()
                    || location.getTime() == null) {
                CommonUtils.openLocationSettings(MainFirstActivity.this);
                return;
            }
            // Builds a log line. GPS fixes add speed, satellites and address; network fixes add
            // address and operator.
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            Timber.e("BaiduLocation loc:" + sb.toString());
            // A previous fix exists. gpsLocation changes only when both latitude and longitude
            // differ, for example (30.1,120.2) then (30.1,120.3) keeps the old string, while
            // lat/lon always follow the new fix.
            if (lat != 0 && lon != 0) {
                if (location.getLatitude() != lat && location.getLongitude() != lon) {
                    gpsLocation = location.getLongitude() + "," + location.getLatitude();
                    // Later fixes only update gpsLocation, because the first loadData already
                    // raised mCurrentIndex above 0.
                    if (mCurrentIndex == 0) {
                        loadData();
                    }
                }
                lat = location.getLatitude();
                lon = location.getLongitude();
            } else {
                // First fix: stores it as "lon,lat" and starts the first load if nothing has
                // loaded yet.
                lat = location.getLatitude();
                lon = location.getLongitude();
                gpsLocation = lon + "," + lat;
                if (mCurrentIndex == 0) {
                    loadData();
                }
            }
        }
    }

}
