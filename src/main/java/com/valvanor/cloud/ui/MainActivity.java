/*
 * Hosts the app's main screen: a bottom tab bar that switches between four fragments inside one
 * content container, plus the update prompt, the quick-add popup and the launch advert. onCreate
 * sets up push, EventBus and the views, then builds the tabs and starts the version check. The
 * tabs come from the IndexConfig stored in PrefUtil, with a fixed four-tab layout when that config
 * is missing or matches nothing. Tab switching hides every created fragment and shows or adds the
 * chosen one in a single transaction. The update flow runs from checkVersion through
 * showUpdateDialog, the storage permission and HttpFileLoader to onLoadComplete, sharing the
 * dialog, progress views and update entity fields.
 */
package com.valvanor.cloud.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.igexin.sdk.PushManager;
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
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.UnReadEvent;
import com.valvanor.cloud.push.CPushReceiver;
import com.valvanor.cloud.ui.fragment.AllServiceFragment;
import com.valvanor.cloud.ui.fragment.FoundFragment;
import com.valvanor.cloud.ui.fragment.MeFragment;
import com.valvanor.cloud.ui.fragment.ServiceFragment;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.qrcode.ScanResultActivity;
import com.valvanor.cloud.utils.AnimUtil;
import com.valvanor.cloud.utils.BadgeUtils;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.DateUtils;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PhoneSystemManager;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.StatusBarUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.widget.BottomTab;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.SelectTypePopupWindow;
import com.valvanor.cloud.widget.TitleBar;

import java.io.File;
import java.text.SimpleDateFormat;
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
 * 根据配置显示的主页面。
 */
public class MainActivity extends BaseActivity implements FileLoader.OnLoadCompleteListener {

    /**
     * The pattern yields four dash-separated parts: year, month, day and short weekday name.
     * showTypeDialog() splits on "-" and relies on that count of four.
     */
    final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-EE");

    /**
     * Request codes for results that come back to this activity. onActivityResult handles
     * REQUEST_CODE_SCAN itself and passes other codes to the registered listeners.
     */
    public static final int REQUEST_APP_ADD = 0xB7;
    public static final int REQUEST_CODE_SCAN = 0xB6;
    public static final int REQUEST_SCHEDULE_DETAIL = 0xB8;
    public static final int REQUEST_SCHEDULE_ADD = 0xB9;

    /**
     * Static, so it outlives this instance. initTabs sets it to 1 when the index config includes
     * the find tab, and nothing here resets it.
     */
    public static int mCurrentIndex = 0;

    /**
     * Set in onCreate and cleared in onDestroy. Until onCreate has run, or after onDestroy,
     * getInstance() returns null, which the dim and launch calls that go through it depend on.
     */
    private static MainActivity sInstance;
    static Context context;

    protected final static String TAG = "MainActivity";

    /**
     * Filled in by showUpdateDialog and read later by requestSDCardPerm, onPermissionsDenied and
     * onLoadComplete. A download can start only after the dialog has set progressBar, progressText
     * and mUpdateEntity.
     */
    Dialog mUpdateDialog;
    ProgressBar progressBar;
    TextView progressText;
    AppUpdate.DataBean.EntityBean mUpdateEntity;
    /**
     * Created in onCreate with this activity as its completion listener, so a finished download
     * comes back through onLoadComplete.
     */
    public HttpFileLoader mFileLoader;

    @BindView(R.id.content)
    public FrameLayout frameLayout;
    @BindView(R.id.tab_bottom_bg_iv)
    public android.widget.ImageView mTabBgIv;
    @BindView(R.id.tabs_container)
    public LinearLayout mTabContainer;
    /**
     * Each tab is inflated again every time initTabs runs, so these references point to the views
     * from the most recent rebuild.
     */
    public BottomTab mServiceTab, mMessageTab, mFoundTab, mMineTab, mWebTab;
    public TitleBar mTb;
    //当前选中的 tab id
    public int mSelectId;
    public BottomTab mSelectedTab;
    public FragmentManager mFtManager;
    public ServiceFragment mServiceFragment;
    public AllServiceFragment mAllServiceFragment;
    public FoundFragment mFoundFragment;
    public MeFragment mMineFragment;
    /**
     * The fragment the last tab switch showed. It lets the web-tab case re-show the current page.
     */
    public Fragment mCurrentFragment;
    /**
     * mPopupWin is the quick-add menu. mAdPopupWin is one advert window that both advert layouts
     * share: whichever is built first is the one that is re-shown afterwards.
     */
    private SelectTypePopupWindow mPopupWin;
    private SelectTypePopupWindow mAdPopupWin;
    private String mAdUrl;
    private String mAdId;
    /**
     * Seconds left before the advert closes. loadAdvert sets it from the banner's displayTime, and
     * the timer tick lowers it by one each second.
     */
    private int mCountdown = 3;
    public static int i = 0;
    /**
     * One timer for the whole activity. The advert countdown, the skip and advert-click handlers
     * and onDestroy all cancel this same instance.
     */
    final Timer mTimer = new Timer();


    /**
     * Gets every activity result that the scan branch of onActivityResult does not handle, in list
     * order.
     */
    List<OnTabActivityResultListener> mActivityResultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance and context are published before anything else runs, because the
        // message intent below and the dialogs later look the activity up through getInstance().
        sInstance = this;
        context = this;
        PrefUtil.setStartFlag(false);
        // Only exactly API 19 gets the colour here. applyStatusBar further down covers 19 and
        // above.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(this, R.color.toolbar_and_systembar_background);
        }

        // Push is switched on when it is off. The block below then uploads the user token when one
        // is set, and otherwise the push client id.
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }

        if (!TextUtils.isEmpty(Constants.userToken)) {
            CPushReceiver.uploadClientId(Constants.userToken);
        } else {
            CPushReceiver.uploadClientId(PushManager.getInstance().getClientid(this));
        }

        PrefUtil.setMainStarted(true);
        // Registered before the views exist, so a sticky event delivered at registration runs
        // before initView has built the tabs.
        EventBus.getDefault().register(this);
        initView(savedInstanceState);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            PhoneSystemManager.applyStatusBar(this);
        }

        // An intent with the "booleanType" extra set to true opens the message list right away, on
        // top of this screen.
        Intent intent = getIntent();
        if (intent != null) {
            boolean isMsgSwitch = intent.getBooleanExtra("booleanType", false);
            if (isMsgSwitch) {
                Intent newIntent = new Intent();
                newIntent.putExtra("serializable_key", false);
                newIntent.setClass(MainActivity.getInstance(), MessageActivity.class);
                newIntent.putExtra("serializable_name", "消息");
                startActivity(newIntent);
            }
        }
        // Loads the user's permission group with a null callback, so nothing here waits for the
        // result.
        UserPermissionGroupUtils.getInstance().loadPermissions(null);
    }

    public void checkVersion() {
        // Asks the server for update info. On success it caches the response, parses the server
        // version as an integer and shows the update dialog only when that number is strictly
        // greater than the installed version code. For example, server 12 against installed 11
        // shows the dialog, while 11 against 11 does nothing. Failures are only logged.
        DataApi.checkAppUpdate(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleUpdateResponse((AppUpdate) o, response);
            }

            public void handleUpdateResponse(AppUpdate updateInfo, Response response) {
                if (updateInfo != null) {
                    if (updateInfo.result) {
                        // The update info is cached whenever result is true, even when no newer
                        // version exists.
                        PrefUtil.setString("app_update_info", updateInfo.toJson());
                        if (updateInfo.data != null && updateInfo.data.entity != null) {
                            int currentVersionCode = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
                            int serverVersionCode = Integer.valueOf(updateInfo.data.entity.version);
                            if (serverVersionCode > currentVersionCode) {
                                showUpdateDialog(updateInfo.data.entity, currentVersionCode);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e("AppUpdate:error :  " + error.getMessage());
            }
        }, this);
    }

    /**
     * Binds the layout, restores fragment references, pads the content below the status bar, then
     * builds the tabs and starts the version check. Any exception is only printed, so a failure
     * here leaves the screen partly set up.
     */
    private void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.fragment_main);
            ButterKnife.bind(this);
            mFtManager = getSupportFragmentManager();
            // After recreation the fragment manager already holds the old fragments, so they are
            // found again by the same tags that changeTab uses when adding them ("service",
            // "found", "message", "me"). Without this, a switch would add a second copy.
            if (savedInstanceState != null) {
                mServiceFragment = (ServiceFragment) mFtManager.findFragmentByTag("service");
                mFoundFragment = (FoundFragment) mFtManager.findFragmentByTag("found");
                mAllServiceFragment = (AllServiceFragment) mFtManager.findFragmentByTag("message");
                mMineFragment = (MeFragment) mFtManager.findFragmentByTag("me");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The status-bar height is added only while the top padding is still zero, so
                // running this again does not add it twice.
                if (frameLayout.getPaddingTop() == 0) {
                    frameLayout.setPadding(frameLayout.getPaddingLeft(),
                            frameLayout.getPaddingTop() + UIUtil.getStatusBarHeight(this),
                            frameLayout.getPaddingRight(),
                            frameLayout.getPaddingBottom());
                }

            }
            initTabs();
            checkVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabs() {
        // Rebuilds the bar from scratch: old tab views are removed, all five tabs are inflated and
        // given default ids, icons and names, and then either the config or the fixed layout
        // decides which tabs appear and which one is selected. Click listeners are attached last,
        // after any selection, whichever branch ran.
        mTabContainer.removeAllViews();
        LayoutInflater flater = getLayoutInflater();
        mServiceTab = (BottomTab) flater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mMessageTab = (BottomTab) flater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mFoundTab = (BottomTab) flater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mMineTab = (BottomTab) flater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mWebTab = (BottomTab) flater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);

        mServiceTab.setId(R.id.tab_service);
        mServiceTab.setDefaultIcon(R.drawable.cc_commu_nor);
        mServiceTab.setDefaultSelectedIcon(R.drawable.cc_commu_select);
        mServiceTab.setName(R.string.first_page);

        mMessageTab.setId(R.id.tab_message);
        mMessageTab.setDefaultIcon(R.drawable.cc_contacts_nor);
        mMessageTab.setDefaultSelectedIcon(R.drawable.cc_contacts_select);
        mMessageTab.setName(R.string.service);

        mFoundTab.setId(R.id.tab_found);
        mFoundTab.setDefaultIcon(R.drawable.cc_apps_nor);
        mFoundTab.setDefaultSelectedIcon(R.drawable.cc_apps_select);
        mFoundTab.setName(R.string.tab_found);

        mMineTab.setId(R.id.tab_mine);
        mMineTab.setDefaultIcon(R.drawable.cc_me_nor);
        mMineTab.setDefaultSelectedIcon(R.drawable.cc_me_select);
        mMineTab.setName(R.string.tab_mine);

        BottomTab toBeSelected = null;
        BottomTab tab = null;
        // The config branch applies only when the stored config has a non-empty partList. A null
        // or empty list takes the fixed four-tab layout instead.
        IndexConfig config = PrefUtil.getIndexConfig();
        if (config != null && config.data != null && config.data.partList != null && config.data.partList.size() > 0) {
            IndexConfig.DataBean.PageNavDataBean[] pageNavDataBeen = config.data.partList.toArray(new IndexConfig.DataBean.PageNavDataBean[0]);

            for (int i = 0; i < pageNavDataBeen.length; i++) {
                tab = null;
                IndexConfig.DataBean.PageNavDataBean data = pageNavDataBeen[i];
                if (data.partData != null) {
                    // When partData is present, it is sent through JSON and read back as PartData,
                    // and its contentUrl replaces the entry's url. A failed parse leaves the url
                    // as an empty string, so the entry matches no tab.
                    IndexConfig.PartData partData = GsonUtil.fromJson(GsonUtil.toJson(data.partData), IndexConfig.PartData.class);
                    data.url = partData != null ? partData.contentUrl : "";
                }

                // Each entry is matched against the four fixed scheme urls. A match copies the
                // server icons and name onto the tab and appends it, so the bar's order follows
                // partList. Entries with other urls add nothing here.
                if (data.url != null && "ccplus://indexHomePage".equals(data.url)) {
                    Constants.typeNone = data.code;
                    mServiceTab.setId(R.id.tab_service);
                    mServiceTab.setNormalIconUrl(data.treeLogo);
                    mServiceTab.setSelectedIconUrl(data.submoduleLogo);
                    mServiceTab.setName(data.name);

                    mTabContainer.addView(mServiceTab);
                    tab = mServiceTab;
                }

                if (data.url != null && "ccplus://indexFind".equals(data.url)) {
                    mFoundTab.setId(R.id.tab_found);
                    mFoundTab.setNormalIconUrl(data.treeLogo);
                    mFoundTab.setSelectedIconUrl(data.submoduleLogo);
                    mFoundTab.setName(data.name);

                    mTabContainer.addView(mFoundTab);
                    tab = mFoundTab;
                    // Records that the find tab is part of this configuration.
                    mCurrentIndex = 1;
                }
                if (data.url != null && "ccplus://indexService".equals(data.url)) {
                    Constants.typeOne = data.code;
                    mMessageTab.setId(R.id.tab_message);
                    mMessageTab.setNormalIconUrl(data.treeLogo);
                    mMessageTab.setSelectedIconUrl(data.submoduleLogo);
                    mMessageTab.setName(data.name);

                    mTabContainer.addView(mMessageTab);
                    tab = mMessageTab;
                }
                if (data.url != null && "ccplus://indexMy".equals(data.url)) {
                    Constants.typeThree = data.code;
                    mMineTab.setId(R.id.tab_mine);
                    mMineTab.setNormalIconUrl(data.treeLogo);
                    mMineTab.setSelectedIconUrl(data.submoduleLogo);
                    mMineTab.setName(data.name);

                    mTabContainer.addView(mMineTab);
                    tab = mMineTab;
                }

                // The first matched entry becomes the selected tab, and every later match is drawn
                // unselected. For example, entries for indexService then indexMy select the
                // service tab and turn the mine tab off.
                if (tab != null) {
                    if (toBeSelected == null) {
                        toBeSelected = tab;
                    } else {
                        tab.toggleSelect(false, true);
                    }
                }
            }
            // Animates the selection. If nothing matched, toBeSelected is null, changeTab returns
            // at once and the fallback below fills the bar.
            changeTab(toBeSelected, true);
        } else {
            mTabContainer.addView(mServiceTab);
            mTabContainer.addView(mMessageTab);
            mTabContainer.addView(mFoundTab);
            mTabContainer.addView(mMineTab);
            mFoundTab.toggleSelect(false, false);
            mMessageTab.toggleSelect(false, false);
            mMineTab.toggleSelect(false, false);
            changeTab(mServiceTab, false);
        }

        // Covers a config whose entries matched none of the four urls. The bar is still empty at
        // this point, so the fixed four tabs are added with the home tab selected.
        if (mTabContainer.getChildCount() <= 0) {
            mTabContainer.addView(mServiceTab);
            mTabContainer.addView(mMessageTab);
            mTabContainer.addView(mFoundTab);
            mTabContainer.addView(mMineTab);
            mFoundTab.toggleSelect(false, false);
            mMessageTab.toggleSelect(false, false);
            mMineTab.toggleSelect(false, false);
            changeTab(mServiceTab, false);
        }

        mMineTab.setOnClickListener(mTabClickListener);
        mServiceTab.setOnClickListener(mTabClickListener);
        mFoundTab.setOnClickListener(mTabClickListener);
        mMessageTab.setOnClickListener(mTabClickListener);
        mWebTab.setOnClickListener(mTabClickListener);
    }


    public static MainActivity getInstance() {
        return sInstance;
    }

    /**
     * Every bottom tab shares this listener and switches without animation.
     */
    DebouncingClickListener mTabClickListener = new DebouncingClickListener(500) {
        @Override
        public void doClick(View v) {
            changeTab(v, false);
        }
    };

    /**
     * Switches to the find fragment and hands it a search keyword. The passed view becomes the
     * selected tab, but the find tab is the one that is drawn selected.
     */
    public void changeFoundTab(View v, String str) {
        if (mSelectedTab != null) {
            mSelectedTab.toggleSelect(false, true);
        }
        mSelectedTab = (BottomTab) v;
        mSelectId = v.getId();
        FragmentTransaction ft = mFtManager.beginTransaction();
        hideAllFragments(ft);

        if (mFoundFragment != null) {
            ft.show(mFoundFragment);
        } else {
            mFoundFragment = FoundFragment.newInstance();
            ft.add(R.id.content, mFoundFragment, "found");
        }
        mFoundTab.toggleSelect(true, true);
        mCurrentFragment = mFoundFragment;
        // Always true right after the assignment above, so the keyword always reaches the find
        // fragment.
        if (mCurrentFragment instanceof FoundFragment) {
            mFoundFragment.setKeyword(str);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Switches straight to the tab_message page (AllServiceFragment) without a view. The mSelectId
     * guard that changeTab uses is not applied here.
     */
    public void changeAllServiceTab() {
        if (mSelectedTab != null) {
            mSelectedTab.toggleSelect(false, true);
        }
        mSelectedTab = mMessageTab;
        mSelectId = mSelectedTab.getId();
        FragmentTransaction ft = mFtManager.beginTransaction();
        hideAllFragments(ft);


        if (mAllServiceFragment != null) {
            ft.show(mAllServiceFragment);
        } else {
            mAllServiceFragment = AllServiceFragment.newInstance(false);
            ft.add(R.id.content, mAllServiceFragment, "message");
        }
        mMessageTab.toggleSelect(true, true);
        mCurrentFragment = mAllServiceFragment;
        ft.commitAllowingStateLoss();
    }

    /**
     * Moves the selection from the old tab to v and shows the fragment for v's id, creating it on
     * first use. A null view, or the id already selected, does nothing.
     */
    public void changeTab(View v, boolean isAnim) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (mSelectId == id) {
            return;
        }
        // The web tab never becomes the selected tab. It opens a web page for every partList entry
        // whose url starts with "http", then returns with the fragments unchanged.
        if (R.id.tab_web == id) {
            for (IndexConfig.DataBean.PageNavDataBean data : PrefUtil.getIndexConfig().data.partList) {
                if (data.url != null && data.url.startsWith("http")) {
                    String url = data.url;
                    String name = data.name;
                    ToActivity.openWebPage(this, name, url);
                }
            }
            return;
        }
        // The old tab is cleared before mSelectedTab is replaced. After this step only the new tab
        // shows as selected.
        if (mSelectedTab != null) {
            mSelectedTab.toggleSelect(false, isAnim);
        }
        mSelectedTab = (BottomTab) v;
        mSelectId = id;
        FragmentTransaction ft = mFtManager.beginTransaction();
        // Hiding every created fragment first means that exactly one fragment is visible once the
        // case below shows or adds its own.
        hideAllFragments(ft);
        switch (id) {
            case R.id.tab_mine:
                if (mMineFragment != null) {
                    ft.show(mMineFragment);
                } else {
                    mMineFragment = MeFragment.newInstance();
                    ft.add(R.id.content, mMineFragment, "me");
                }
                mMineTab.toggleSelect(true, isAnim);
                mCurrentFragment = mMineFragment;
                break;
            case R.id.tab_service:
                if (mServiceFragment != null) {
                    ft.show(mServiceFragment);
                } else {
                    mServiceFragment = ServiceFragment.newInstance();
                    ft.add(R.id.content, mServiceFragment, "service");
                }
                mServiceTab.toggleSelect(true, isAnim);
                mCurrentFragment = mServiceFragment;
                break;
            case R.id.tab_found:
                if (mFoundFragment != null) {
                    ft.show(mFoundFragment);
                } else {
                    mFoundFragment = FoundFragment.newInstance();
                    ft.add(R.id.content, mFoundFragment, "found");
                }
                mFoundTab.toggleSelect(true, isAnim);
                mCurrentFragment = mFoundFragment;
                break;

            case R.id.tab_message:
                if (mAllServiceFragment != null) {
                    ft.show(mAllServiceFragment);
                } else {
                    mAllServiceFragment = AllServiceFragment.newInstance(false);
                    ft.add(R.id.content, mAllServiceFragment, "message");
                }
                mMessageTab.toggleSelect(true, isAnim);
                mCurrentFragment = mAllServiceFragment;
                break;
            case R.id.tab_web:
                for (IndexConfig.DataBean.PageNavDataBean data : PrefUtil.getIndexConfig().data.partList) {
                    if (data.url != null && data.url.startsWith("http")) {
                        String url = data.url;
                        String name = data.name;
                        ToActivity.openWebPage(this, name, url);
                    }
                }
                ft.show(mCurrentFragment);
                break;
            default:
        }
        // Committing with state loss allowed keeps this from throwing when a switch happens after
        // the state has been saved, for example from a network callback. Such a switch may be lost
        // if the activity is later restored.
        ft.commitAllowingStateLoss();
    }


    /**
     * Hides only the fragments that have been created, because a fragment not yet added cannot be
     * hidden.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        if (mServiceFragment != null) {
            ft.hide(mServiceFragment);
        }
        if (mFoundFragment != null) {
            ft.hide(mFoundFragment);
        }
        if (mAllServiceFragment != null) {
            ft.hide(mAllServiceFragment);
        }
    }

    /**
     * 刷新UI
     */
    public void refreshUI() {
        // Can be called from any thread, because the work is posted to the UI thread.
        runOnUiThread(() -> doRefreshUI());
    }

    private void doRefreshUI() {
        loadUnreadCount();
    }

    protected void loadUnreadCount() {
        // The response must parse as JSON with "result" true and a non-negative integer "data"
        // before the label is updated. A negative count or a failed request leaves the label as it
        // was. A JSON error is printed.
        DataApi.doNothing(new Callback<String>() {
            @Override
            public void success(String data, Response response) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getBoolean("result")) {
                        if (object.getInt("data") >= 0) {
                            updateUnreadLabel(object.getInt("data"));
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


    @Override
    protected void onDestroy() {
        // The static references are cleared here so they stop pointing at a destroyed activity.
        // Cancelling the timer stops any advert countdown that is still ticking.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        sInstance = null;
        context = null;
        mTimer.cancel();
    }


    /**
     * A sticky subscriber, so it also gets the last MessageRefreshEvent posted before
     * registration. It refreshes only on API 28 and above, and only when the app is in the
     * foreground.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageRefreshEvent event) {
        Timber.e("MessageRefreshEvent");
        if (event != null && event.refresh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CCApplicationDelegate.isAppRunningForeground(CCApplicationDelegate.getAppContext())) {
                Timber.e("app is running in Foreground");
                refreshUI();
            } else {
                Timber.e("app is running in background");
            }
        }
    }

    /**
     * Shows the unread count as the red dot on the mine tab and as the launcher badge. A badge
     * failure is printed and does not undo the red dot.
     */
    public void updateUnreadLabel(int count) {
        mMineTab.setRedDotNum(count);
        try {
            BadgeUtils.setBadgeCount(count, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread count each time the screen returns to the foreground, and signals a
        // new friend request to other subscribers when PrefUtil records one.
        refreshUI();

        if (PrefUtil.hasNewFriendRequest()) {
            EventBus.getDefault().post(new UnReadEvent("new_friend", 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down closes the quick-add popup when it is showing. Otherwise the task is
        // moved to the background instead of finishing, so this activity stays alive.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopupWin != null && mPopupWin.isShowing()) {
                mPopupWin.dismiss();
                return true;
            }
            moveTaskToBack(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The activity and topic entries both open the image picker, and scan opens the scanner. The
     * cancel button and the backdrop only fall through to the dismiss step.
     */
    private DebouncingClickListener mAddTypeClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_add_a_activity: {
                    ToActivity.openImagePicker(MainActivity.this);
                    break;
                }
                case R.id.cc_add_a_topic: {
                    ToActivity.openImagePicker(MainActivity.this);
                    break;
                }
                case R.id.cc_add_a_scan: {
                    ToActivity.openScan(MainActivity.this);
                    break;
                }
                case R.id.add_pop_cancel:
                    break;
                case R.id.content:
                    break;
                default:
            }
            // A dismiss is skipped while AnimUtil reports an animation, so a click during the
            // popup's animation leaves it open.
            if (!AnimUtil.isAnimating()) {
                mPopupWin.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogCatUtil.logMessage("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        // A successful scan is routed by its content. Results from other requests, and failed
        // scans, go to the listeners.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("result");
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends")) {
                // "addfriends_42" splits into "addfriends" and "42", and "42" is opened as a
                // personal profile. Text with no underscore after the prefix opens nothing.
                String str[] = result.split("_");
                if (str.length > 1) {
                    ToActivity.openPersonalInfo(MainActivity.this, str[1], false);
                }
            } else if (!TextUtils.isEmpty(result)) {
                // Matching is case-sensitive on the listed suffixes. "a.gif" opens the viewer in
                // gif mode, "a.PNG" opens it in still mode, and "a.Png" matches none of them, so
                // it goes to ScanResultActivity.
                if (result.endsWith("jpg") || result.endsWith("JPG") || result.endsWith("PNG") ||
                        result.endsWith("png") || result.endsWith("gif") || result.endsWith("GIF") ||
                        result.endsWith("jpeg") || result.endsWith("JPEG") || result.endsWith("bmp")) {
                    if (result.endsWith("gif") || result.endsWith("GIF")) {
                        ToActivity.openBigImageWithGif(this, Uri.parse(result), true);
                    } else {
                        ToActivity.openBigImageWithGif(this, Uri.parse(result), false);
                    }
                } else {
                    Intent intent = new Intent(MainActivity.getInstance(), ScanResultActivity.class);
                    intent.putExtra("result", result);
                    MainActivity.getInstance().startActivity(intent);
                }
            }
        } else {
            if (mActivityResultListeners.size() > 0) {
                for (OnTabActivityResultListener l : mActivityResultListeners) {
                    l.onTabActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void showTypeDialog() {
        // The quick-add popup is built once and re-shown on later calls. The date fields are
        // filled only when it is first built.
        if (mPopupWin == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.select_add_type_pop, null);
            LinearLayout menuLayout = (LinearLayout) contentView.findViewById(R.id.menu);
            TextView activity = (TextView) contentView.findViewById(R.id.cc_add_a_activity);
            TextView topic = (TextView) contentView.findViewById(R.id.cc_add_a_topic);
            TextView scan = (TextView) contentView.findViewById(R.id.cc_add_a_scan);
            ImageView cancel = (ImageView) contentView.findViewById(R.id.add_pop_cancel);
            View content = contentView.findViewById(R.id.content);

            activity.setOnClickListener(mAddTypeClickListener);
            topic.setOnClickListener(mAddTypeClickListener);
            scan.setOnClickListener(mAddTypeClickListener);
            content.setOnClickListener(mAddTypeClickListener);
            cancel.setOnClickListener(mAddTypeClickListener);

            TextView day = (TextView) contentView.findViewById(R.id.fresh_day);
            TextView yearMonth = (TextView) contentView.findViewById(R.id.fresh_year_month);
            TextView week = (TextView) contentView.findViewById(R.id.fresh_week);

            TextView weather = (TextView) contentView.findViewById(R.id.fresh_weather);

            // The four parts are year, month, day and weekday. The second line shows "MM/yyyy" and
            // the third shows the day.
            String date[] = DATE_FORMAT.format(new Date()).split("-");
            if (date != null && date.length >= 4) {
                yearMonth.setText(date[1] + "/" + date[0]);
                day.setText(date[2]);
                String weekStr = date[3];
                // When the short weekday name contains 周, as in a Chinese locale, that prefix is
                // swapped for 星期. Other locales show the name unchanged.
                if (!TextUtils.isEmpty(weekStr) && weekStr.contains("周")) {
                    week.setText(weekStr.replace("周", "星期"));
                } else {
                    week.setText(weekStr);
                }
            }

            // A full-screen window with focus disabled. Key events therefore stay with the
            // activity, and dispatchKeyEvent handles back for this popup.
            mPopupWin = new SelectTypePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            mPopupWin.setMenuLayout(menuLayout);
            mPopupWin.setBackgroundDrawable(new BitmapDrawable());
            // set out side touchable to false
            mPopupWin.setOutsideTouchable(false);

            mPopupWin.setFocusable(false);
            // set animation type
            mPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);

            mPopupWin.setDuration(350);
            // update status
            mPopupWin.update();


            mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setBackgroundDim(MainActivity.getInstance(), false);
                }
            });
            // The background is dimmed as the popup opens, and the dismiss listener above clears
            // the dim.
            UIUtil.setBackgroundDim(MainActivity.getInstance(), true);
            // show popupwindow
            mPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.setBackgroundDim(MainActivity.getInstance(), true);
            mPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // The same storage message serves every request code.
        return getString(R.string.sdcard_rc);
    }

    /**
     * Called by the update dialog's confirm button, and called again by EasyPermissions once the
     * permission is granted. With permission it starts the download into the dialog's progress
     * views. If the dialog has not set those views and the entity, it returns without downloading.
     */
    @AfterPermissionGranted(SDCARD_RC)
    public void requestSDCardPerm() {
        // 判断是否有权限
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mUpdateEntity == null || progressBar == null || progressText == null) {
                return;
            }
            mFileLoader.download(mUpdateEntity.downloadUrl, progressBar, progressText);
        } else {
            // 申请授权。
            EasyPermissions.requestPermissions(this,
                    getString(R.string.sdcard_perm_tip),
                    SDCARD_RC,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // A refused storage permission closes the update dialog, which is otherwise not
        // cancellable, so the user is not left on a blank progress screen.
        switch (requestCode) {
            case SDCARD_RC:
                ToastUtil.showShort(getString(R.string.sdcard_perm_tip) + "," + "请打开权限");
                if (mUpdateDialog != null) {
                    mUpdateDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case SDCARD_RC:
                if (progressBar == null || progressText == null) {
                    return;
                }
                // 下载由 @AfterPermissionGranted 标注的 requestSDCardPerm() 启动
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void showUpdateDialog(AppUpdate.DataBean.EntityBean entity, final int currentVersionCode) {
        // The version string is parsed as an integer and compared with the ignored version. For
        // example, after ignoring 12, another offer of 12 returns here and 13 is shown.
        if (PrefUtil.getIgnoredVersionCode() == Integer.parseInt(entity.version)) {
            return;
        }

        final AlertDialog.Builder alter = new AlertDialog.Builder(this, R.style.MyDialog_Permission_style);
        // Stored for requestSDCardPerm, which reads the download url from it.
        mUpdateEntity = entity;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_update_app, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
        TextView updateInfo = (TextView) dialogView.findViewById(R.id.tv_update_info);

        final TextView infoTips = (TextView) dialogView.findViewById(R.id.tv_tips);
        progressText = (TextView) dialogView.findViewById(R.id.tv_progress);
        final LinearLayout progressLayout = (LinearLayout) dialogView.findViewById(R.id.line_progress);

        updateInfo.setText("V." + entity.code);
        titleText.setText(entity.description);
        Button buttonSure = (Button) dialogView.findViewById(R.id.dialog_btn_sure);
        Button buttonCancel = (Button) dialogView.findViewById(R.id.dialog_btn_cancel);
        Button buttonIgnore = (Button) dialogView.findViewById(R.id.dialog_btn_ignore);

        // Only confirm and ignore are shown. Cancel is hidden, and the dialog cannot be closed by
        // touching outside or pressing back.
        buttonCancel.setVisibility(View.GONE);
        buttonIgnore.setVisibility(View.VISIBLE);
        progressBar = dialogView.findViewById(R.id.updateapp_progress_bar);

        mUpdateDialog = alter.create();
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.getWindow().setDimAmount(0.5f);
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.show();
        // The custom view is set on the window after show(), so it replaces the dialog's whole
        // content area.
        mUpdateDialog.getWindow().setContentView(dialogView);

        // Confirm swaps the buttons for the progress area, then asks for storage access. The
        // download starts from requestSDCardPerm.
        buttonSure.setOnClickListener(v -> {
            // 显示下载进度并申请存储权限
            progressLayout.setVisibility(View.VISIBLE);
            infoTips.setVisibility(View.VISIBLE);
            buttonSure.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            buttonIgnore.setVisibility(View.GONE);
            requestSDCardPerm();
        });

        buttonCancel.setOnClickListener(v -> {
            // 取消
            mUpdateDialog.dismiss();
            mUpdateDialog.cancel();
        });

        // The stored code makes showUpdateDialog return early for this exact version later.
        buttonIgnore.setOnClickListener(v -> {
                    // 忽略此版本
                    PrefUtil.setIgnoredVersionCode(Integer.parseInt(entity.version));
                    mUpdateDialog.dismiss();
                    mUpdateDialog.cancel();
                }
        );

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        // Only a "change" event whose park id equals the current park reloads the index config. A
        // null id is treated as "1" for this comparison.
        if (event == null || ParkRefreshEvent.Type.change != event.type) {
            return;
        }
        if (event.data != null) {
            String id = event.data.id != null ? event.data.id : "1";
            if (id.equals(PrefUtil.getCurrentPark().id)) {
                CCPlusAPI.getInstance().getIndexConfig(new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleIndexConfig((IndexConfig) o, response);
                    }

                    public void handleIndexConfig(IndexConfig config, Response response) {
                        if (config != null) {
                            PrefUtil.setIndexConfig(config);

                            // mSelectId is cleared before the rebuild. Otherwise changeTab would
                            // skip the new tab when its id matches the old selection, and the
                            // fresh fragment would not be shown.
                            mSelectId = 0;
                            initTabs();
                        }
                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
            }
        }
    }

    void loadAdvert() {
        // Does nothing when offline. Only the first banner is used, and only when it has a
        // picture.
        if (CommonUtils.isNetworkConnected(this)) {
            CCPlusAPI.getInstance().getLaunchBanner(new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleAdvert((AdvertsiModel) o, response);
                }

                public void handleAdvert(AdvertsiModel model, Response response) {
                    if (model.result && model.data != null && model.data.size() > 0) {
                        AdvertsiModel.DataBean bean = model.data.get(0);
                        mAdId = bean.id;
                        if (bean.titlePicture != null && !"".equals(bean.titlePicture)) {
                            // displayTime gives the countdown in seconds, and 3 is the default
                            // when it is empty.
                            if (!TextUtils.isEmpty(bean.displayTime)) {
                                mCountdown = Integer.parseInt(bean.displayTime);
                            } else {
                                mCountdown = 3;
                            }
                            mAdUrl = !TextUtils.isEmpty(bean.url) ? bean.url : "";
                            // ONCE_A_DAY shows the banner only when DateUtils.isFirstShowToday()
                            // allows it, while NO_LIMIT always shows it. Any other frequency shows
                            // nothing. POP_UP uses the popup layout, and every other display type
                            // uses the full-screen layout.
                            if ("ONCE_A_DAY".equals(bean.displayFrequency)) {
                                if (DateUtils.isFirstShowToday()) {
                                    if ("FULL_SCREEN".equals(bean.displayType)) {
                                        showTypeDialog(bean.titlePicture);
                                    } else if ("POP_UP".equals(bean.displayType)) {
                                        showTypeDialogTwo(bean.titlePicture);
                                    } else {
                                        showTypeDialog(bean.titlePicture);
                                    }
                                }
                            } else if ("NO_LIMIT".equals(bean.displayFrequency)) {
                                if ("FULL_SCREEN".equals(bean.displayType)) {
                                    showTypeDialog(bean.titlePicture);
                                } else if ("POP_UP".equals(bean.displayType)) {
                                    showTypeDialogTwo(bean.titlePicture);
                                } else {
                                    showTypeDialog(bean.titlePicture);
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

    View.OnClickListener mAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty url makes the click do nothing. Otherwise the countdown stops, the window
            // closes, a "banner_view" action is logged for the advert id and the url opens.
            if (mAdUrl != null && !"".equals(mAdUrl)) {
                mTimer.cancel();
                mAdPopupWin.dismiss();
                CCPlusAPI.getInstance().addActionLog(mAdId, "banner_view", new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {

                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
                ToActivity.openWebPage(MainActivity.this, "", mAdUrl);
            }
        }
    };

    public void showTypeDialog(String url) {
        // Builds the full-screen advert window on first use. If the shared advert window already
        // exists, this url is not loaded and the earlier window is shown again.
        if (mAdPopupWin == null) {
            View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.advertise_show_pop, null);
            ImageView showPhoto = (ImageView) contentView.findViewById(R.id.iv_detail_photo);
            FrameLayout menuLayout = (FrameLayout) contentView.findViewById(R.id.frame_pop);
            final TextView tv = (TextView) contentView.findViewById(R.id.textView);
            final ProgressBar pb = (ProgressBar) contentView.findViewById(R.id.pb_detail_photo);

            showPhoto.setOnClickListener(mAdClickListener);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url);
            // The countdown and the skip label start only after the image has loaded. A failed
            // load hides the spinner and closes the window.
            requestBuilder.centerCrop().listener(
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            tv.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                            try {
                                // The task runs at once and then every 1000 ms. Each tick is
                                // posted to the UI thread because Timer threads cannot touch
                                // views.
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With a countdown of 3 the ticks show 2, 1 and 0.
                                                // At 0 this TimerTask cancels itself and the window
                                                // closes, about two seconds after the image appears.
                                                tv.setText("跳过广告" + (--mCountdown));
                                                if (mCountdown == 0) {
                                                    cancel();
                                                    mAdPopupWin.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            } catch (Exception e) {
                            }
                            //点击跳过广告
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTimer.cancel();
                                    mAdPopupWin.dismiss();
                                }
                            });
                            // Returning false lets Glide still put the image into the view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pb.setVisibility(View.GONE);
                            mAdPopupWin.dismiss();
                            return false;
                        }
                    }).into(showPhoto);

            mAdPopupWin = new SelectTypePopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            mAdPopupWin.setMenuLayout(menuLayout);
            mAdPopupWin.setBackgroundDrawable(new BitmapDrawable());
            // set out side touchable to false
            mAdPopupWin.setOutsideTouchable(false);

            mAdPopupWin.setFocusable(false);
            // set animation type
            mAdPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);

            mAdPopupWin.setDuration(350);
            // update status
            mAdPopupWin.update();


            mAdPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setBackgroundDim(MainActivity.this, false);
                }
            });
            UIUtil.setBackgroundDim(MainActivity.this, true);
            // show popupwindow
            mAdPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.setBackgroundDim(MainActivity.this, true);
            mAdPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    /**
     * @描述 弹框
     */
    public void showTypeDialogTwo(String url) {
        // The pop-up variant of the advert. It shares mAdPopupWin with the full-screen version, so
        // it builds a window only when neither has built one yet.
        if (mAdPopupWin == null) {
            View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.advertise_show_pop_one, null);
            ImageView showPhoto = contentView.findViewById(R.id.iv_detail_photo);
            FrameLayout menuLayout = contentView.findViewById(R.id.frame_pop);
            final TextView tv = contentView.findViewById(R.id.textView);
            final ProgressBar pb = contentView.findViewById(R.id.pb_detail_photo);
            ImageView colseImage = contentView.findViewById(R.id.colse_image);
            // The close icon only dismisses the window. The skip label also cancels the timer.
            colseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdPopupWin.dismiss();
                }
            });
            showPhoto.setOnClickListener(mAdClickListener);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url);
            requestBuilder.centerCrop().listener(
                    new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            colseImage.setVisibility(View.VISIBLE);
                            tv.setVisibility(View.VISIBLE);
                            try {
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(() -> updateCountdown(tv));
                                    }

                                    private void updateCountdown(TextView tv) {
                                        tv.setText("跳过广告" + (--mCountdown));
                                        if (mCountdown == 0) {
                                            cancel();
                                            mAdPopupWin.dismiss();
                                        }
                                    }
                                }, 0, 1000);
                            } catch (Exception e) {
                            }
                            //点击跳过广告
                            tv.setOnClickListener(v -> onAdCloseClick(v));
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pb.setVisibility(View.GONE);
                            mAdPopupWin.dismiss();
                            return false;
                        }

                        private void onAdCloseClick(View v) {
                            mTimer.cancel();
                            mAdPopupWin.dismiss();
                        }
                    }).into(showPhoto);
            mAdPopupWin = new SelectTypePopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            mAdPopupWin.setMenuLayout(menuLayout);
            mAdPopupWin.setBackgroundDrawable(new BitmapDrawable());
            // set out side touchable to false
            mAdPopupWin.setOutsideTouchable(false);

            mAdPopupWin.setFocusable(false);
            // set animation type
            mAdPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);

            mAdPopupWin.setDuration(350);
            // update status
            mAdPopupWin.update();


            mAdPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setBackgroundDim(MainActivity.this, false);
                }
            });
            UIUtil.setBackgroundDim(MainActivity.this, true);
            // show popupwindow
            mAdPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.setBackgroundDim(MainActivity.this, true);
            mAdPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    //加载广告一次
    public static int isShowPopupWin = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isShowPopupWin is static, so the advert loads on the first focus gain in this process
        // and not again when the activity is recreated.
        if (hasFocus) {
            if (isShowPopupWin == 0) {
                loadAdvert();
                isShowPopupWin++;
            }
        }
    }

    @Override
    public void onLoadComplete(final ProgressBar progressBar) {
        // The progress bar's tag holds the path of the downloaded file. An existing file is handed
        // to the package installer and the update dialog closes. A missing file is downloaded
        // again.
        final String saveFileName = (String) progressBar.getTag();
        LogCatUtil.logMessage("saveFileName==" + saveFileName);

        final File file = new File(saveFileName);

        if (file.exists()) {
            // From API 24 on, the file is shared through a FileProvider content URI with a read
            // grant. A file outside the provider's configured paths makes getUriForFile throw
            // IllegalArgumentException, and the user sees a toast instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.valvanor.cloud.fileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (IllegalArgumentException e) {
                    ToastUtil.showShort("无法安装更新");
                }
            } else {
                FileUtil.installApk(this, file);
            }

            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        } else {
            mFileLoader.reload(saveFileName, progressBar);
        }
    }


}
