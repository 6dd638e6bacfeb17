/*
 * Builds the home tab as a list of sections chosen by server data, and fills the toolbar header
 * with the current park. The flow is a chain of callbacks. onCreateView shows the park saved in
 * PrefUtil and calls loadData. serviceDataCallback caches the page layout and then always asks for
 * banners. bannerCallback then calls renderContent with the cached layout, and renderContent
 * rebuilds every section as a footer view of a fresh adapter. A sticky ParkRefreshEvent with a
 * different park id reloads data and permissions. The section builders write to shared fields
 * (pageDataList, scrollDataList, dataList and several adapters), so the click handlers act on
 * whatever the most recent render left there.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.Global;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.PageMessageEvent;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.ServiceTitle;
import com.valvanor.cloud.model.ThirtybuyModel;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.ActivityListAdapter;
import com.valvanor.cloud.ui.adapter.AdPageAdapter;
import com.valvanor.cloud.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.adapter.ServiceAdapter;
import com.valvanor.cloud.ui.adapter.ServiceTop3Adatper;
import com.valvanor.cloud.ui.adapternew.CenterHomeGridViewAdapter;
import com.valvanor.cloud.ui.adapternew.CenterHomeScrollView2Adapter;
import com.valvanor.cloud.ui.adapternew.HomeOfficeServiceGridAdatper;
import com.valvanor.cloud.ui.adapternew.HomePsHorizontalAdapter;
import com.valvanor.cloud.ui.adapternew.HomeServiceTabsAdapter;
import com.valvanor.cloud.ui.adapternew.PsHomeHotAdapter;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.ui.servicx.MoreServiceActivity;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.ItemViewUtils;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.utils.WeixinHelper;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.AutoSwitchTextV3;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.ScollLinearLayoutManager;
import com.valvanor.cloud.widget.SpaceItemDecoration;
import com.valvanor.cloud.widget.asviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Tab:首页
 */

public class ServiceFragment  extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String HOME_TITLE = "首页";
    /**
     * Holds every section view that renderContent adds as a footer. It is emptied at the start of
     * each render and then refilled in partList order.
     */
    ArrayList<View> headerViews = new ArrayList<>();
    ArrayList<View> footerViews = new ArrayList<>();
    /**
     * Starts as the id of the park saved in PrefUtil and is replaced when a ParkRefreshEvent names
     * a different park. The event handler calls equals on it, so it has to be non-null by the time
     * events arrive.
     */
    private String parkId;
    private static final long SWITCH_INTERVAL = 3000L;
    /**
     * leftIv, rightTopIv and rightBottomIv are reassigned by each createTwoColumnItem call, so
     * they point at the images of the two-column section built last.
     */
    ImageView rightBottomIv;
    @BindView(R.id.toolbar_add)
    ImageView toolbar_add;
    /**
     * Created on the first toolbar_add click and reused after that. Until then it is null, which
     * is why the popup's own click handler checks it.
     */
    PopupWindow popupWindow;
    /**
     * Inflated once in initPopView. It holds the grid backed by myAdapter and dataList.
     */
    View popView;

    ImageView leftIv;
    ImageView rightTopIv;
    /**
     * One shared MATCH_PARENT by WRAP_CONTENT instance that is set on most section views. It must
     * exist before the first render, because the builders read it.
     */
    ViewGroup.LayoutParams itemLayoutParams;
    ActivityListAdapter activityListAdapter;
    /**
     * Created by createVerticalNewsItem and filled by titleCallback. The hot-news request is only
     * sent after this field is assigned, because the callback dereferences it.
     */
    PsHomeHotAdapter psHotAdapter;
    /**
     * autoSwitchText and autoScrollPager are started and stopped from onResume, onPause and
     * onHiddenChanged, and each of those hooks null-checks them first.
     */
    AutoSwitchTextV3 autoSwitchText;
    AutoScrollViewPager autoScrollPager;
    AdPageAdapter adPageAdapter;
    ServiceAdapter serviceAdapter;
    /**
     * Replaced on every renderContent, together with the ServiceAdapter it wraps.
     */
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    ServiceTop3Adatper serviceTop3Adapter;
    HomePsHorizontalAdapter psHorizontalAdapter;
    HomeOfficeServiceGridAdatper officeGridAdapter;
    /**
     * Reassigned by each createGridItem call, so it refers to the grid of the icon section built
     * last.
     */
    NoScrollGridView serviceGrid;
    LinearLayoutManager layoutManager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.location_icon)
    ImageView mLogoIv;
    @BindView(R.id.park_name)
    TextView parkNameTv;
    @BindView(R.id.park_province)
    TextView parkProvinceTv;
    /**
     * Both data callbacks null-check this before they turn off the refresh spinner.
     */
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mListView;
    RecyclerView horizontalRecycler;
    RecyclerView verticalRecycler;
    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;

    @BindView(R.id.cc_clock_in)
    RelativeLayout cc_clock_in;

    @BindView(R.id.tvClockDot)
    TextView tvClockDot;

    WeixinHelper weixinHelper;

    /**
     * loadData puts this view into its shown-and-reset state. serviceDataCallback then either
     * hides it or switches it to noData. Tapping it runs loadData again.
     */
    AdapterEmptyView emptyView;

    /**
     * Takes no arguments. The park id comes from PrefUtil when the view is created.
     */
    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String park_id) {
        this.parkId = park_id;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_selection, container, false);
        // Must run before anything touches the @BindView fields. updateParkHeader, the two
        // floating buttons and tvClockDot all depend on it, and it also wires the @OnClick
        // handler.
        ButterKnife.bind(this, rootView);
        // Runs before loadData because it creates myAdapter, and the quick_r case in renderContent
        // calls notifyDataSetChanged on that adapter.
        initPopView();

        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The id is read straight away, so PrefUtil has to return a park entity here.
        ParkList.ParkEntity park = PrefUtil.getCurrentPark();
        this.parkId = park.id;
        updateParkHeader(park);   //更新园区信息
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        setupSwipeRefresh(mSwipeRefreshLayout);

        mListView = (RecyclerView) rootView.findViewById(R.id.content_listview);
        // Each render replaces the adapter, but the RecyclerView itself keeps its size set by the
        // layout.
        mListView.setHasFixedSize(true);

        cc_service_fix.setOnClickListener(toolClickListener);
        cc_clock_in.setOnClickListener(toolClickListener);

        emptyView = (AdapterEmptyView) rootView.findViewById(android.R.id.empty);
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                loadData();
            }
        });
        // emptyView is assigned before this call because loadData calls show and reset on it.
        loadData();        //获取第一屏数据
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MainActivity.getInstance().setSupportActionBar(toolbar);
        weixinHelper = WeixinHelper.getInstance(getContext());
        // Scales tvClockDot from 100% down to 70% around its own centre. With REVERSE repeat this
        // is 800 ms each way, so one full pulse lasts 1600 ms and it repeats without end.
        Animation animation = new ScaleAnimation(
                1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        tvClockDot.setAnimation(animation);
        return rootView;
    }

    /**
     * The popup content is inflated with no parent. Its grid uses MyAdapter over dataList, which
     * is the same list that renderContent's quick_r case clears and refills.
     */
    private void initPopView() {
        popView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.pop_first_add, null);
        popAppGrid = (NoScrollGridView) popView.findViewById(R.id.cc_mine_app_grid);
        myAdapter = new MyAdapter(MainActivity.getInstance(), dataList);
        popAppGrid.setAdapter(myAdapter);

        // A tap anywhere on the popup content closes the popup if it has been created.
        popView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    NoScrollGridView popAppGrid;

    @OnClick({R.id.select_park_iamge, R.id.park_name, R.id.park_province, R.id.toolbar_scan, R.id.location_icon, R.id.toolbar_add, R.id.toolbar_message})
    void clicks(View view) {
        // Four ids (the park image, logo, name and province) all open the same location screen.
        // The scan request goes through MainActivity with request code 182, so its result is
        // delivered to MainActivity rather than to this fragment.
        switch (view.getId()) {
            case R.id.toolbar_scan:
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(MainActivity.getInstance(), CaptureActivity.class);
                MainActivity.getInstance().startActivityForResult(openCameraIntent, 182);
                break;
            case R.id.select_park_iamge:
                ToActivity.openLocation(MainActivity.getInstance());
                break;
            case R.id.location_icon:
                ToActivity.openLocation(MainActivity.getInstance());
                break;
            case R.id.park_name:
                ToActivity.openLocation(MainActivity.getInstance());
                break;
            case R.id.park_province:
                ToActivity.openLocation(MainActivity.getInstance());
                break;
            case R.id.toolbar_add:
                // The popup is built on first use with WRAP_CONTENT size and focus enabled. Later
                // clicks reuse it and only show it again.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                    //点击空白处使popwindow消失
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // Together with the background drawable set just above, outside touches close
                    // the popup.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
                    popupWindow.update();
                    popupWindow.setOnDismissListener(() -> onPopupDismiss());
                }
                // Anchored just below the add icon.
                popupWindow.showAsDropDown(toolbar_add);
                break;
            case R.id.toolbar_message:
                Intent messageIntent = new Intent();
                messageIntent.setClass(getContext(), MessageActivity.class);
                // MessageActivity receives false under "serializable_key" and a fixed title under
                // "serializable_name".
                messageIntent.putExtra("serializable_key", false);
                messageIntent.putExtra("serializable_name", "消息");
                getContext().startActivity(messageIntent);
                break;
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event != null) {
            if (event.type == ParkRefreshEvent.Type.change && event.data != null) {
                Timber.e(event.data.id);
                String pId = event.data.id != null ? event.data.id : "1";
                if (!getParkId().equals(pId)) {
                    setParkId(pId);
                    Timber.e("onEventMainThread: " + pId);
                    loadData();
                    getUserPrivs();  //重新获取权限
                }

                updateParkHeader(event.data);
            } else if (ParkRefreshEvent.Type.logo == event.type) {
                updateParkHeader(event.data);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String title) {
        if (!TextUtils.isEmpty(title)) {
            if ("refreshCustomService".equals(title)) {
            }

        }
    }

    /**
     * Does nothing for a null park. An empty name shows the built-in default title.
     */
    public void updateParkHeader(ParkList.ParkEntity park) {
        if (park != null) {
            parkNameTv.setText(TextUtils.isEmpty(park.name) ? "智慧园区Cloud" : park.name);
            parkNameTv.getPaint().setFakeBoldText(true);

            //园区所在城市
            if (!TextUtils.isEmpty(park.city) && park.city.contains("深圳")) {
                parkProvinceTv.setText(R.string.shenzhen);
            } else {
                parkProvinceTv.setText(TextUtils.isEmpty(park.city) ? "深圳市" : park.city);
            }

            // A park with no logo shows the bundled drawable. Otherwise the relative logo path is
            // appended to Global.getBaseFileServer(), and the same drawable serves as placeholder
            // and error image.
            if (TextUtils.isEmpty(park.parkLogo)) {
                mLogoIv.setImageResource(R.drawable.cc_ic_ccp_logo);
            } else {
                String logoUrl = Global.getBaseFileServer() + park.parkLogo;
                Glide.with(MainActivity.getInstance())
                        .load(logoUrl)
                        .centerInside()
                        .placeholder(R.drawable.cc_ic_ccp_logo)
                        .error(R.drawable.cc_ic_ccp_logo)
                        .into(mLogoIv);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData();
        getUserPrivs();
    }

    /**
     * Starts the whole render chain. The empty view goes into its shown-and-reset state, then the
     * service data is requested with Constants.typeNone, and the callbacks carry on from there.
     */
    public void loadData() {
        emptyView.show();
        emptyView.reset();
        DataApi.getServiceData(Constants.typeNone, serviceDataCallback);
    }

    public void getUserPrivs() {
        // Passes null as the argument to loadPermissions on the shared UserPermissionGroupUtils
        // instance.
        UserPermissionGroupUtils.getInstance().loadPermissions(null);
    }

    //为SwipeRefreshLayout设置监听器。
    public void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        // Registers this fragment as the refresh listener, so onRefresh handles every pull.
        swipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * First step of the chain. renderContent reads its page data through
     * ServiceDataNew.fromLocal() rather than from sdn, so store2Local has to run before the banner
     * request goes out. A false result or a failure leaves the local cache as it was. The page is
     * then rendered from whatever was stored before.
     */
    Callback<ServiceDataNew> serviceDataCallback = new Callback<ServiceDataNew>() {
        @Override
        public void success(ServiceDataNew sdn, Response response) {
            onDataLoaded(sdn, response);
        }

        public void onDataLoaded(ServiceDataNew sdn, Response response) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            if (sdn != null && sdn.result) {
                emptyView.hidden();
                sdn.store2Local();//缓存至本地
            } else {
                emptyView.noData();
            }
            // The banner request is sent after both success and failure, so a render step always
            // follows loadData.
            DataApi.getBanners(bannerCallback);
        }

        @Override
        public void failure(HttpError e) {
            // Turns off the spinner, still requests banners and shows the network-error toast. The
            // page is then drawn from cached data only.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            DataApi.getBanners(bannerCallback);
            e.printStackTrace();
            ToastUtil.show(R.string.net_error_tip);
        }
    };

    /**
     * Replaces the hot-news rows only when the response has at least one row. An empty or failed
     * response leaves the list as it was.
     */
    Callback<ServiceTitle> titleCallback = new Callback<ServiceTitle>() {

        @Override
        public void success(ServiceTitle sdn, Response response) {
            onTitleLoaded(sdn, response);
        }

        public void onTitleLoaded(ServiceTitle sdn, Response response) {
            if (sdn != null && sdn.rows != null && sdn.rows.size() > 0) {
                psHotAdapter.setData(sdn.rows);
            }

        }

        @Override
        public void failure(HttpError e) {
        }
    };

    /**
     * 加载横幅广告, 之后渲染页面
     */
    Callback<ServiceBanner> bannerCallback = new Callback<ServiceBanner>() {
        // A non-null banner response renders the page and then caches the banners. The banners are
        // passed to renderContent directly, so the render does not depend on storeLocal having
        // run. A null response skips rendering entirely.
        @Override
        public void success(ServiceBanner sdn, Response response) {
            onBannerLoaded(sdn, response);
        }

        public void onBannerLoaded(ServiceBanner sdn, Response response) {
            if (sdn != null) {
                renderContent(ServiceDataNew.fromLocal(), sdn);
                sdn.storeLocal();
            }

        }

        @Override
        public void failure(HttpError e) {
            // On failure, both the page data and the banners come from local storage, so the last
            // cached page is shown.
            renderContent(ServiceDataNew.fromLocal(), ServiceBanner.fromLocal());
            ToastUtil.showShort("网络错误,下拉刷新重试");
        }
    };



    /**
     * Debounced handler shared by the two floating buttons. It opens sign-in for cc_clock_in and
     * feedback for cc_service_fix.
     */
    DebouncingClickListener toolClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_clock_in:
                    ToActivity.openSignIn(getActivity());
                    break;
                case R.id.cc_service_fix:
                    ToActivity.openFeedback(getActivity());
                    break;
            }
        }
    };

    //动态加载
    void renderContent(ServiceDataNew sdn, ServiceBanner sdnBanners) {
        // Needs page data. It returns early when MainActivity has no instance or mListView is not
        // yet set. Each run builds a new ServiceAdapter over an empty list inside a new
        // header/footer wrapper. Every section is added as a footer, so the list consists only of
        // footers in partList order, and the views from the previous render are dropped along with
        // the old adapter.
        if (sdn != null && sdn.data != null) {
            ArrayList<ServiceDataNew.PageData> arrayList = new ArrayList<>();
            if (MainActivity.getInstance() == null) return;
            if (mListView == null) return;

            serviceAdapter = new ServiceAdapter(MainActivity.getInstance(), arrayList);
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(serviceAdapter);

            // Removal is done on the adapter created just above. After that, both tracking lists
            // are emptied so they describe only this render.
            if (headerViews.size() > 0) {
                for (View view : headerViews) {
                    headerFooterAdapter.removeHeaderView(view);
                }
            }
            headerViews.clear();

            if (footerViews.size() > 0) {
                for (View footer : footerViews) {
                    headerFooterAdapter.removeFooterView(footer);
                }
            }
            footerViews.clear();

            // A new layout manager is set on every render, together with the new adapter.
            layoutManager = new LinearLayoutManager(MainActivity.getInstance());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            mListView.setLayoutManager(layoutManager);
            mListView.setAdapter(headerFooterAdapter);
            for (int i = 0; i < sdn.data.partList.size(); i++) {
                ServiceDataNew.PageData sd = sdn.data.partList.get(i);
                // A null entry stops the render at that point. Sections already added stay in the
                // list, and the final scrollToPosition(0) does not run.
                if (sd == null) {
                    return;
                }
                // Parses the part's partData JSON text. A null parse result is replaced with an
                // empty entity, whose null contentType fails every "service" check below. Those
                // icon and tabs sections are then skipped.
                ServiceDataNew.PrototypeEntity prototypeEntity = GsonUtil.fromJson(sd.partData, ServiceDataNew.PrototypeEntity.class);
                if (prototypeEntity == null) {
                    prototypeEntity = new ServiceDataNew.PrototypeEntity();
                }

                Log.e("TAG", sd.displayType);
                Log.e("TAG", GsonUtil.toJson(sd));
                Log.e("TAG", "---------------------------------");

                // displayType must be non-null, because a switch on a null String throws
                // NullPointerException. A type not listed below adds nothing.
                switch (sd.displayType) {
                    case "banner"://广告栏目

                        // The banner view is built from the banners passed in, and it is skipped
                        // when the builder returns null.
                        View header = ItemViewUtils.createBannerView(sdnBanners, getContext());
                        if (header != null) {
                            footerViews.add(header);
                            headerFooterAdapter.addFooterView(header);
                        }
                        break;
                    // Plain and white-background icon parts both become 4-column grids, but only
                    // when contentType is "service".
                    case "icon":  ///icon排列
                    case "icon_bg_white":  ///icon排列
                        if (!"service".equals(prototypeEntity.contentType)) {
                            break;
                        }
                        View indexView = createGridItem(sdn, sd.id, 4);
                        footerViews.add(indexView);
                        headerFooterAdapter.addFooterView(indexView);
                        break;
                    // The blue variant also uses 4 columns. createGridItem gives it the blue
                    // background itself.
                    case "icon_bg_blue"://icon排列加蓝色背景
                        if (!"service".equals(prototypeEntity.contentType)) {
                            break;
                        }
                        View indexView_icon = createGridItem(sdn, sd.id, 4);
                        footerViews.add(indexView_icon);
                        headerFooterAdapter.addFooterView(indexView_icon);
                        break;
                    // Same as the other icon parts, but with 5 columns.
                    case "icon_n_5"://icon排列
                        if (!"service".equals(prototypeEntity.contentType)) {
                            break;
                        }
                        View grid_icon = createGridItem(sdn, sd.id, 5);
                        footerViews.add(grid_icon);
                        headerFooterAdapter.addFooterView(grid_icon);
                        break;
                    // createTabsItem scans the whole page for tabs parts, not just this entry.
                    case "tabs"://首页面积展示
                        if (!"service".equals(prototypeEntity.contentType)) {
                            break;
                        }
                        if ("tabs".equals(sd.displayType)) {
                            View tv2View = createTabsItem(sdn);
                            footerViews.add(tv2View);
                            headerFooterAdapter.addFooterView(tv2View);
                        }
                        break;
                    case "cascade_3_column"://三种栏目切换
                        // Returns null, and is then skipped, when no catalog or cascade_3_column
                        // part anywhere on the page has children.
                        View ccView = createThreeScrollItem(getActivity(), sdn, sd.name, sd.remark, sd.id);

                        if (ccView == null) {
                            break;
                        }
                        footerViews.add(ccView);
                        headerFooterAdapter.addFooterView(ccView);
                        break;
                    case "cascade_2_column"://两种栏目切换
                        // Always returns a view. The images are only loaded when the matching part
                        // has at least three children.
                        View twoColumnView = createTwoColumnItem(sdn, sd.name, sd.remark, sd.id);
                        if (twoColumnView == null) {
                            break;
                        }
                        footerViews.add(twoColumnView);
                        headerFooterAdapter.addFooterView(twoColumnView);
                        break;
                    case "hp_t_activity"://横向列表活动
                        // The first argument is the list orientation: 0 gives a horizontal list
                        // with psHorizontalAdapter, and 1 gives a vertical list with
                        // activityListAdapter.
                        View activityView = createHorizontalActivityItem(0, sd.name, sd.remark);
                        if (activityView == null) {
                            break;
                        }
                        footerViews.add(activityView);
                        headerFooterAdapter.addFooterView(activityView);
                        break;
                    case "hp_l_activity"://竖向列表活动
                        View horActivityView = createHorizontalActivityItem(1, sd.name, sd.remark);
                        if (horActivityView == null) {
                            break;
                        }
                        footerViews.add(horActivityView);
                        headerFooterAdapter.addFooterView(horActivityView);
                        break;
                    case "hp_l_activityTwo"://竖向列表活动(两例)
                    case "hp_t_activityTwo":
                        // Both "Two" variants use the same builder with orientation 1 and the
                        // parsed prototype entity.
                        View HorizontalActivityView = ItemViewUtils.createHorizontalServiceView(1, sd, prototypeEntity, itemLayoutParams);
                        if (HorizontalActivityView == null) {
                            break;
                        }
                        footerViews.add(HorizontalActivityView);
                        headerFooterAdapter.addFooterView(HorizontalActivityView);
                        break;
                    case "hp_l_news"://竖向列表新闻
                        View verticalNewsView = createVerticalNewsItem(1, sd.name, sd.remark);
                        if (verticalNewsView == null) {
                            break;
                        }
                        footerViews.add(verticalNewsView);
                        headerFooterAdapter.addFooterView(verticalNewsView);
                        break;
                    case "hp_t_news"://横向列表新闻
                        // hp_t_news and hp_onecol_news share the same builder, which is given the
                        // part name and the parsed entity.
                        View hpView = ItemViewUtils.createTopColleView(sd.name, prototypeEntity, MainActivity.getInstance());
                        if (hpView == null) {
                            break;
                        }
                        footerViews.add(hpView);
                        headerFooterAdapter.addFooterView(hpView);
                        break;
                    case "hp_threecol_news"://三栏新闻
                        View HomeView = ItemViewUtils.createHotNewsItemView(sd.name, sd.remark, getContext(), itemLayoutParams);
                        if (HomeView == null) {
                            break;
                        }
                        footerViews.add(HomeView);
                        headerFooterAdapter.addFooterView(HomeView);
                        break;
                    case "hp_onecol_news"://一栏新闻
                        View hpV = ItemViewUtils.createTopColleView(sd.name, prototypeEntity, MainActivity.getInstance());
                        footerViews.add(hpV);
                        headerFooterAdapter.addFooterView(hpV);
                        break;
                    case "quick_r"://浮动快速服务
                        // Adds no section. It copies the part's serviceList into dataList and
                        // refreshes the toolbar popup grid, so the popup shows the quick services
                        // from the last quick_r part rendered.
                        if ("quick_r".equals(sd.displayType)) {
                            dataList.clear();
                            dataList.addAll(sd.serviceList);
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "thirty_2_column"://办公用品
                        // Office-supplies grid. Its items arrive later through a separate request
                        // started inside createOfficeItem.
                        View officeView = createOfficeItem(sdn, sd.id);
                        if (officeView == null) {
                            break;
                        }
                        footerViews.add(officeView);
                        headerFooterAdapter.addFooterView(officeView);
                        break;
                }

            }
            // After a new adapter is set, the list goes back to its top.
            mListView.scrollToPosition(0);
        }
    }

    private void releaseScreenAdapter() {
        MainActivity.getInstance().cancelScreenAdapter();
    }

    /**
     * Shared by the three-column and two-column builders and iconClickListener. Each builder
     * clears and refills it, so the section built last in renderContent decides what the tap
     * handlers read.
     */
    List<ServiceDataNew.PageData> pageDataList = new ArrayList<>();

    /**
     * Entries of the auto-scrolling strip, read by onScrollTouch and openPartItem.
     */
    List<ServiceDataNew.PageData> scrollDataList = new ArrayList<>();

    /**
     * Collects children from every catalog and cascade_3_column part on the whole page, whatever
     * the id is. Each call clears the shared scrollDataList first. It returns null when nothing
     * was collected, and renderContent then skips the section. The strip scrolls horizontally at
     * the slow speed set below and starts scrolling toward position Integer.MAX_VALUE - 1.
     * openPartItem maps positions that large back into the list with a modulo.
     */
    private View createThreeScrollItem(final Context context, ServiceDataNew sdn, String title, String remark, String id) {
        scrollDataList.clear();

        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_three_scroll, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line_view);
        LinearLayout moreView = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_activity_name);
        lineView.setVisibility(View.GONE);

        for (int i = 0; i < sdn.data.partList.size(); i++) {
            ServiceDataNew.PageData pageData = sdn.data.partList.get(i);
            if ("catalog".equals(pageData.displayType)) {
                // Parts of these two types must have a non-null children list.
                for (int j = 0; j < pageData.children.size(); j++) {
                    ServiceDataNew.PageData child = sdn.data.partList.get(i).children.get(j);
                    scrollDataList.add(child);
                }

            }
            if ("cascade_3_column".equals(pageData.displayType)) {
                for (int j = 0; j < pageData.children.size(); j++) {
                    ServiceDataNew.PageData child = sdn.data.partList.get(i).children.get(j);
                    scrollDataList.add(child);
                }

            }
        }
        if (scrollDataList.size() == 0) {
            return null;
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        ScollLinearLayoutManager scollLinearLayoutManager = new ScollLinearLayoutManager(context);
        scollLinearLayoutManager.setSpeedSlow(18);
        scollLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(scollLinearLayoutManager);
        recyclerView.setHasFixedSize(false);
        CenterHomeScrollView2Adapter adapter = new CenterHomeScrollView2Adapter(context, scrollDataList);
        recyclerView.setAdapter(adapter);
        recyclerView.smoothScrollToPosition(Integer.MAX_VALUE - 1);
        // Taps are detected by hand here, using the shared start and end fields, instead of
        // through per-item click listeners.
        recyclerView.setOnTouchListener((v, event) -> onScrollTouch(scollLinearLayoutManager, recyclerView, context, v, event));

        // The section header with the "more" row is shown only when remark is exactly "1". The
        // same rule applies in the other section builders.
        if (!"1".equals(remark)) {
            moreView.setVisibility(View.GONE);
        }
        tvName.setText(TextUtils.isEmpty(title) ? "" : title);

        return view;
    }

    float touchX = 0f;
    float touchY = 0f;

    /**
     * Touch-down coordinates, compared with the touch-up position to tell a tap from a drag.
     */
    private float startX = 0f;
    private float startY = 0f;

    private float endX = 0f;
    private float endY = 0f;

    /**
     * ACTION_DOWN records the start point and returns false, so the RecyclerView still handles the
     * drag. ACTION_UP turns auto-scroll back on, restarts the long scroll and works out which item
     * lies under the finger. A move of less than 10 px on both axes counts as a tap and opens that
     * item. UP is consumed by returning true.
     */
    private boolean onScrollTouch(ScollLinearLayoutManager scollLinearLayoutManager, RecyclerView recyclerView, Context context, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                scollLinearLayoutManager.setScroll(true);
                recyclerView.smoothScrollToPosition(Integer.MAX_VALUE - 1);
                //获取第一个可见的View的属性
                int curPos = scollLinearLayoutManager.findFirstVisibleItemPosition();
                View firstItem = scollLinearLayoutManager.findViewByPosition(curPos);
                int itemWidth = firstItem.getWidth();
                // Gives the scrolled distance in pixels. Example: first visible position 5, item
                // width 200 and left edge -50 give 5*200 + 50 = 1050. A tap at x = 120 then gives
                // pos = (1050 + 120) / 200 = 5, the item under the finger.
                float deltaX = curPos * itemWidth - firstItem.getLeft();
                if (scrollDataList.size() == 0) {
                    return false;
                }

                int pos = (int) ((Math.abs(deltaX) + event.getX()) / itemWidth);
                endX = event.getX();
                endY = event.getY();
                // 移动距离很小时视为点击
                if (Math.abs(endX - startX) < 10 && Math.abs(endY - startY) < 10) {
                    openPartItem(pos, context);
                }

                return true;
        }

        return false;
    }

    /**
     * The position may be far larger than the list, so a modulo maps it back in. With 3 entries,
     * position 5 becomes 2. partData must be JSON with a contentType key. If the key is missing,
     * getString throws, the exception is printed and nothing opens. A "page" type opens contentUrl
     * in a web page. Any other type opens MoreServiceActivity with the part's id and name.
     */
    private void openPartItem(int pos, Context context) {
        if (scrollDataList == null || scrollDataList.size() == 0) {
            return;
        }
        int position = pos % scrollDataList.size();
        ServiceDataNew.PageData pageData = scrollDataList.get(position);
        JSONObject parent = null;
        try {
            parent = new JSONObject(pageData.partData);
            String contentType = parent.getString("contentType");
            if (contentType != null && "page".equals(contentType)) {
                String contentUrl = parent.getString("contentUrl");
                ToActivity.openWebPage(context, pageData.name, contentUrl);
            } else {
                Intent moreSeriIntent = new Intent(context, MoreServiceActivity.class);
                moreSeriIntent.putExtra("serializable_data", pageData.id);
                moreSeriIntent.putExtra("url_title", pageData.name);
                context.startActivity(moreSeriIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid version of the cascade section. Only the catalog or cascade_3_column part whose id
     * matches contributes children, and they replace the contents of the shared pageDataList.
     */
    private View createThreeColumnItem(ServiceDataNew sdn, String title, String remark, String id) {
        pageDataList.clear();

        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_three_c, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line_view);
        LinearLayout moreView = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_activity_name);
        lineView.setVisibility(View.GONE);

        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        gridView.setVisibility(View.VISIBLE);
        for (int i = 0; i < sdn.data.partList.size(); i++) {
            if (("catalog".equals(sdn.data.partList.get(i).displayType) || "cascade_3_column".equals(sdn.data.partList.get(i).displayType)) && id.equals(sdn.data.partList.get(i).id)) {
                for (int k = 0; k < sdn.data.partList.get(i).children.size(); k++) {
                    ServiceDataNew.PageData pageData = sdn.data.partList.get(i).children.get(k);
                    pageDataList.add(pageData);
                }
            }

        }
        // The adapter is given the display's width and height in pixels from the default display.
        gridView.setAdapter(new CenterHomeGridViewAdapter(MainActivity.getInstance(), pageDataList, MainActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth(), MainActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight()));

        if (!"1".equals(remark)) {
            moreView.setVisibility(View.GONE);
        }
        tvName.setText(TextUtils.isEmpty(title) ? "" : title);


        return view;
    }

    /**
     * Reuses the three-column layout but hides the grid and shows the image row instead. Only the
     * cascade_2_column part with a matching id fills pageDataList. With fewer than three children,
     * no images load and no listeners are attached, but the view is still returned, so its title
     * row still shows.
     */
    private View createTwoColumnItem(ServiceDataNew sdn, String title, String remark, String id) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_three_c, null);

        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        gridView.setVisibility(View.GONE);
        LinearLayout moreView = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line_view);
        TextView tvName = (TextView) view.findViewById(R.id.tv_activity_name);
        lineView.setVisibility(View.VISIBLE);
        view.setLayoutParams(itemLayoutParams);

        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        rightTopIv = (ImageView) view.findViewById(R.id.iv_right_top);
        rightBottomIv = (ImageView) view.findViewById(R.id.iv_right_bottom);
        pageDataList.clear();
        for (int i = 0; i < sdn.data.partList.size(); i++) {
            if ("cascade_2_column".equals(sdn.data.partList.get(i).displayType) && id.equals(sdn.data.partList.get(i).id)) {
                for(int k = 0; k < sdn.data.partList.get(i).children.size(); k++) {
                    ServiceDataNew.PageData pageData = sdn.data.partList.get(i).children.get(k);
                    pageDataList.add(pageData);
                }
            }
        }
        // Needs at least three children, because slots 0, 1 and 2 are read directly.
        if (2 < pageDataList.size()) {

            loadIcon(leftIv, pageDataList.get(0));
            loadIcon(rightTopIv, pageDataList.get(1));
            loadIcon(rightBottomIv, pageDataList.get(2));

            leftIv.setOnClickListener(iconClickListener);
            rightTopIv.setOnClickListener(iconClickListener);
            rightBottomIv.setOnClickListener(iconClickListener);

            view.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(remark)) {
            moreView.setVisibility(View.GONE);
        }
        tvName.setText(TextUtils.isEmpty(title) ? "" : title);

        return view;
    }


    /**
     * Reads pageDataList at tap time, not at build time. If another cascade builder ran after the
     * two-column section, the taps read that builder's entries. For each slot, a non-empty
     * prototypeEntity.moreUrl opens a web page with an empty title. Otherwise MoreServiceActivity
     * opens with the slot's id and name. The break inside the nested if leaves the switch, so both
     * paths never run for one tap.
     */
    DebouncingClickListener iconClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    if (pageDataList.get(0).prototypeEntity != null) {
                        if (pageDataList.get(0).prototypeEntity.moreUrl != null && !"".equals(pageDataList.get(0).prototypeEntity.moreUrl)) {
                            ToActivity.openWebPage(getContext(), "", pageDataList.get(0).prototypeEntity.moreUrl);
                            break;
                        }
                    }
                    Intent intentLeft = new Intent(getContext(), MoreServiceActivity.class);
                    intentLeft.putExtra("serializable_data", pageDataList.get(0).id);
                    intentLeft.putExtra("url_title", pageDataList.get(0).name);
                    getContext().startActivity(intentLeft);
                    break;
                case R.id.iv_right_top:
                    if (pageDataList.get(1).prototypeEntity != null) {
                        if (pageDataList.get(1).prototypeEntity.moreUrl != null && !"".equals(pageDataList.get(1).prototypeEntity.moreUrl)) {
                            ToActivity.openWebPage(getContext(), "", pageDataList.get(1).prototypeEntity.moreUrl);
                            break;
                        }
                    }
                    Intent intentRightTop = new Intent(getContext(), MoreServiceActivity.class);
                    intentRightTop.putExtra("serializable_data", pageDataList.get(1).id);
                    intentRightTop.putExtra("url_title", pageDataList.get(1).name);
                    getContext().startActivity(intentRightTop);
                    break;
                case R.id.iv_right_bottom:
                    if (pageDataList.get(2).prototypeEntity != null) {
                        if (pageDataList.get(2).prototypeEntity.moreUrl != null && !"".equals(pageDataList.get(2).prototypeEntity.moreUrl)) {
                            ToActivity.openWebPage(getContext(), "", pageDataList.get(2).prototypeEntity.moreUrl);
                            break;
                        }
                    }
                    Intent intentRight = new Intent(getContext(), MoreServiceActivity.class);
                    intentRight.putExtra("serializable_data", pageDataList.get(2).id);
                    intentRight.putExtra("url_title", pageDataList.get(2).name);
                    getContext().startActivity(intentRight);
                    break;
            }

        }
    };

    /**
     * The icon URL is used as it is, without the base file server prefix that the header logo and
     * popup icons get. A URL ending in exactly "gif" or "GIF" loads as an animated image with no
     * placeholder. Any other ending, such as "Gif", loads as a static centre-cropped image with
     * the default service drawable. icon must be non-null.
     */
    void loadIcon(ImageView iv, ServiceDataNew.PageData pageData) {
        if (pageData.icon.endsWith("gif") || pageData.icon.endsWith("GIF")) {
            Glide.with(getContext())
                    .asGif()
                    .load(pageData.icon)
                    .into(iv);
        } else {
            Glide.with(getContext())
                    .load(pageData.icon)
                    .centerCrop()
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .into(iv);
        }
    }

    /**
     * orientation is passed straight to LinearLayoutManager, where 0 is HORIZONTAL and 1 is
     * VERTICAL. Each call creates both adapters, overwriting the fields, and wraps only the one
     * that matches the orientation.
     */
    private View createHorizontalActivityItem(int orientation, String title, String remark) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_horizontal_service, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        horizontalRecycler = (RecyclerView) view.findViewById(R.id.recycler_horizontal_list);
        horizontalRecycler.setNestedScrollingEnabled(false);
        psHorizontalAdapter = new HomePsHorizontalAdapter(MainActivity.getInstance());
        activityListAdapter = new ActivityListAdapter(MainActivity.getInstance());

        HeaderAndFooterRecyclerViewAdapter horizontalAdapter;
        if (orientation == 0) {
            horizontalAdapter = new HeaderAndFooterRecyclerViewAdapter(psHorizontalAdapter);
        } else {
            horizontalAdapter = new HeaderAndFooterRecyclerViewAdapter(activityListAdapter);
        }
        if (!"1".equals(remark)) {
            llayout.setVisibility(View.GONE);
        }
        horizontalRecycler.setAdapter(horizontalAdapter); //配置适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        if (orientation == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins here are raw pixels, so the 30 px left inset is only for the horizontal
            // list.
            params.setMargins(30, 0, 0, 0);
            horizontalRecycler.setLayoutParams(params);
        }
        linearLayoutManager.setOrientation(orientation);


        // Both list builders add a fresh decoration each time, because each call inflates a new
        // RecyclerView.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(6);   //间距
        horizontalRecycler.addItemDecoration(spaceItemDecoration);
        horizontalRecycler.setLayoutManager(linearLayoutManager);


        TextView tvName = (TextView) view.findViewById(R.id.tv_activity_name);
        tvName.setText(TextUtils.isEmpty(title) ? "" : title);
        tvName.getPaint().setFakeBoldText(true);
        TextView tvMore = (TextView) view.findViewById(R.id.tv_more_activity);
        // "More" posts PageMessageEvent(0), sets Constants.pendingCount to 1 and switches
        // MainActivity to its mFoundTab.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PageMessageEvent(0));
                Constants.pendingCount = 1;
                MainActivity.getInstance().changeTab(MainActivity.getInstance().mFoundTab, true);
            }
        });
        return view;
    }

    /**
     * psHotAdapter is assigned before getHotNews is called, because titleCallback writes into it.
     * "More" opens a web page at CCPlusAPI.smartiApiBase followed by DataApi.noticePagePath. Each
     * call starts a new hot-news request.
     */
    private View createVerticalNewsItem(int orientation, String title, String remark) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_vertical_service, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView tvMore = (TextView) view.findViewById(R.id.tv_more_activity);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                CCPlusAPI.getInstance();
                String url = CCPlusAPI.smartiApiBase + DataApi.noticePagePath;
                ToActivity.openWebPage(context, "园区热点", url);
            }
        });
        TextView tvName = (TextView) view.findViewById(R.id.tv_activity_name);
        tvName.getPaint().setFakeBoldText(true);
        tvName.setText(TextUtils.isEmpty(title) ? "" : title);
        if (!"1".equals(remark)) {
            llayout.setVisibility(View.GONE);
        }

        verticalRecycler = (RecyclerView) view.findViewById(R.id.recycler_vetrtival_list);
        verticalRecycler.setNestedScrollingEnabled(false);
        psHotAdapter = new PsHomeHotAdapter(MainActivity.getInstance());
        verticalRecycler.setAdapter(psHotAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        linearLayoutManager.setOrientation(orientation);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(-5);
        verticalRecycler.addItemDecoration(spaceItemDecoration);
        verticalRecycler.setLayoutManager(linearLayoutManager);

        DataApi.getHotNews(titleCallback);

        return view;
    }

    /**
     * Goes through every tabs part on the page, and each match resets the same title and grid
     * adapter, so the last tabs part wins. It reads the PageData's own prototypeEntity field, not
     * the entity that renderContent parses from partData, so that field must be non-null for tabs
     * parts.
     */
    private View createTabsItem(ServiceDataNew sdn) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_tabs, null);
        view.setLayoutParams(itemLayoutParams);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.service_app_grid);
        for (int i = 0; i < sdn.data.partList.size(); i++) {
            if ("tabs".equals(sdn.data.partList.get(i).displayType)) {

                if (sdn.data.partList.get(i).prototypeEntity.remark != null &&
                        "1".equals(sdn.data.partList.get(i).prototypeEntity.remark)) {
                    tvName.setText(sdn.data.partList.get(i).name);
                } else {
                    tvName.setVisibility(View.GONE);
                }

                HomeServiceTabsAdapter mTabsAdapter = new HomeServiceTabsAdapter(MainActivity.getInstance(), sdn.data.partList.get(i).serviceList);
                gridView.setAdapter(mTabsAdapter);
            }
        }
        return view;
    }

    /**
     * 创建单个服务列表页面
     */
    private View createGridItem(ServiceDataNew sdn, String id, int type) {
        // Column count comes from type (4 or 5 in renderContent). The title row stays hidden and
        // the default title stays in place unless the matching part's remark is "1". The grid is
        // filled only for the part whose id matches. With no match, the section shows an empty
        // grid.
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_grid, null);
        view.setVisibility(View.GONE);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        tvName.setText(R.string.my_services);
        TextView moreTxt = (TextView) view.findViewById(R.id.view_more);
        serviceGrid = (NoScrollGridView) view.findViewById(R.id.cc_service_app_grid);
        serviceGrid.setNumColumns(type);
        RelativeLayout relate_layout = (RelativeLayout) view.findViewById(R.id.relate_layout);
        relate_layout.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
        view.findViewById(R.id.llBg).setBackground(null);
        if (sdn != null && sdn.data != null && sdn.data.partList != null) {
            for (ServiceDataNew.PageData sd : sdn.data.partList) {
                // Matches the four icon display types. && binds tighter than ||, but equals on a
                // null displayType is false anyway, so a null type matches none of them.
                if (sd.displayType != null && "icon".equals(sd.displayType) || "icon_bg_blue".equals(sd.displayType) ||
                        "icon_bg_white".equals(sd.displayType) || "icon_n_5".equals(sd.displayType)) {
                    // Each icon-type part's id must be non-null for this comparison.
                    if (sd.id.equals(id)) {
                        serviceGrid.setAdapter(new HomeServiceGridAdatper(MainActivity.getInstance(), sd.serviceList));
                        if ("1".equals(sd.remark)) {
                            relate_layout.setVisibility(View.VISIBLE);
                            tvName.setText("" + sd.name);
                        }
                        if ("icon_bg_blue".equals(sd.displayType)) {
                            serviceGrid.setBackgroundResource(R.color.icon_bg_blue);
                            view.setBackgroundResource(R.color.icon_bg_blue);
                        }
                    }
                }
            }
        }

        return view;
    }

    /**
     * 办公用品
     */
    private View createOfficeItem(ServiceDataNew sdn, String id) {
        // The title row is always visible with a fixed title, which is replaced by the part name
        // when the part's prototypeEntity.remark is "1". Parts are matched by id alone, and for
        // each match the builder sets up a fresh adapter and sends its own request.
        // sd.prototypeEntity must be non-null, because its remark, url and moreUrl are all read.
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_office_grid, null);
        view.setVisibility(View.GONE);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        TextView moreTxt = (TextView) view.findViewById(R.id.tv_more);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.cc_service_app_grid);
        RelativeLayout relate_layout = (RelativeLayout) view.findViewById(R.id.relate_layout);

        relate_layout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        tvName.setText("办公用品");
        tvName.getPaint().setFakeBoldText(true);
        for (ServiceDataNew.PageData sd : sdn.data.partList) {

            if (sd.id.equals(id)) {
                ArrayList<ThirtybuyModel.IndexRecommen> data = new ArrayList<>();
                // The grid starts empty and is filled when getThirtybuyPage returns for the part's
                // prototypeEntity.url. The callback fills the adapter built here for this grid.
                HomeOfficeServiceGridAdatper officeAdapter = new HomeOfficeServiceGridAdatper(MainActivity.getInstance(), data);
                // The field keeps only the adapter of the office section built last, while each
                // callback keeps its own local adapter.
                officeGridAdapter = officeAdapter;
                gridView.setAdapter(officeAdapter);
                if ("1".equals(sd.prototypeEntity.remark)) {
                    relate_layout.setVisibility(View.VISIBLE);
                    tvName.setText("" + sd.name);
                }
                if ("icon_bg_blue".equals(sd.displayType)) {
                    gridView.setBackgroundResource(R.color.icon_bg_blue);
                    view.setBackgroundResource(R.color.icon_bg_blue);
                }
                // The lambda captures this part, so "more" opens this part's moreUrl even after a
                // later render.
                moreTxt.setOnClickListener(v -> openMore(sd, v));

                DataApi.getThirtybuyPage(new Callback<ThirtybuyModel>() {
                    @Override
                    public void success(ThirtybuyModel sdn, Response response) {
                        onThirtybuyLoaded(sdn, response);
                    }

                    public void onThirtybuyLoaded(ThirtybuyModel sdn, Response response) {
                        if (sdn != null) {
                            officeAdapter.setData(sdn.indexRecommendList);
                        }
                    }

                    // A failed request leaves the grid empty, with only its title row shown.
                    @Override
                    public void failure(HttpError e) {

                    }
                }, sd.prototypeEntity.url);
            }
        }

        return view;
    }

    /**
     * The part's moreUrl is URL-encoded by StringUtil and appended to CCPlusAPI.smartiApiBase,
     * then opened with the part name as the title.
     */
    private void openMore(ServiceDataNew.PageData sd, View v) {
        String moreUrl = CCPlusAPI.smartiApiBase + StringUtil.encodeUrl(sd.prototypeEntity.moreUrl);
        ToActivity.openWebPage(getContext(), sd.name, moreUrl);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.e("hidden:" + hidden);
        if (isResumed()) {
            if (hidden) {
                if (autoScrollPager != null) {
                    autoScrollPager.stopAutoScroll();
                }
                if (autoSwitchText != null) {
                    autoSwitchText.stopAutoSwitch();
                }
            } else {
                if (autoScrollPager != null) {
                    autoScrollPager.startAutoScroll();
                }
                if (autoSwitchText != null) {
                    autoSwitchText.startAutoSwitch();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoScrollPager != null) {
            autoScrollPager.stopAutoScroll();
        }
        if (autoSwitchText != null) {
            autoSwitchText.stopAutoSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoScrollPager != null) {
            autoScrollPager.startAutoScroll();
        }
        if (autoSwitchText != null) {
            autoSwitchText.startAutoSwitch();
        }
    }

    /**
     * Dismiss listener set when the popup is first built.
     */
    private static void onPopupDismiss() {
    }

    /**
     * Shared by the popup grid's MyAdapter and the quick_r case of renderContent, which clears and
     * refills it in place and then calls notifyDataSetChanged.
     */
    List<ServiceDataNew.DataData> dataList = new ArrayList<>();
    MyAdapter myAdapter;

    /**
     * Inner adapter for the toolbar popup grid. Each row shows an icon and a name from a DataData
     * entry and opens that service when tapped.
     */
    class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<ServiceDataNew.DataData> objects) {
            super(context, objects);
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            final ServiceDataNew.DataData data = getItem(position);
            ImageView appIconImage = (ImageView) holder.findView(R.id.cc_mine_app_icon);
            // The icon is a relative path, so the base file server prefix is added the same way as
            // for the park logo.
            String iconUrl = Global.getBaseFileServer() + data.icon;
            Glide.with(MainActivity.getInstance())
                    .load(iconUrl)
                    .centerInside()
                    .error(R.drawable.cc_ic_default_service)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .into(appIconImage);
            TextView appNameText = (TextView) holder.findView(R.id.cc_mine_app_name);
            appNameText.setText(data.name);
            // Rows are recycled, so the listener is set again on every bind to capture the entry
            // for the current position.
            holder.convertView.setOnClickListener(v -> openItem(data, v));
            return holder.convertView;
        }

        private void openItem(ServiceDataNew.DataData dataList, View v) {
            // Uses the adapter's own mContext, which here is MainActivity.getInstance().
            ToActivity.openService(mContext, dataList);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_service_pop;
        }
    }
}
