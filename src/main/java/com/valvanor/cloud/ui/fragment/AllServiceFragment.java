/*
 * Shows the all-services page as one vertical RecyclerView whose sections are added as footer
 * views of a wrapper around serviceAdapter. loadServices installs a fresh wrapper and requests the
 * page layout, and serviceDataCallback passes the response to renderServices. renderServices walks
 * partList and adds one section per displayType through the build methods. Several builders start
 * their own requests (activities, recent and favorite services, hot news), and those callbacks
 * fill adapters kept in fields. Pull-to-refresh, ParkRefreshEvent and ChangeStyleEvent all rerun
 * loadServices, while UseServiceChange reloads only the favorites. Fields such as recentAdapter,
 * collectionAdapter, threeColumnItems and cascadeGridView are overwritten by the latest builder
 * call, so callbacks and click listeners act on whatever the last render left there.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.lzc.recyclermod.RecyclerViewUtils;
import com.fenlario.Global;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.ChangeStyleEvent;
import com.valvanor.cloud.model.PageMessageEvent;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.ServiceTitle;
import com.valvanor.cloud.model.UseServiceChange;
import com.valvanor.cloud.model.UseServiceModel;
import com.valvanor.cloud.ui.adapter.ActivityListAdapter;
import com.valvanor.cloud.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.cloud.ui.adapter.ServiceCustomAdapterPs;
import com.valvanor.cloud.ui.adapternew.CenterHomeGridViewAdapter;
import com.valvanor.cloud.ui.adapternew.HomePsHorizontalAdapter;
import com.valvanor.cloud.ui.adapternew.HomeServiceTabsAdapter;
import com.valvanor.cloud.ui.adapternew.PsHomeHotAdapter;
import com.valvanor.cloud.ui.servicx.MoreServiceActivity;
import com.valvanor.cloud.ui.servicx.MyUseServiceActivity;
import com.valvanor.cloud.ui.servicx.RecentylyServiceActivity;
import com.valvanor.cloud.ui.servicx.SearchServiceActivity;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.ContentViewPager;
import com.valvanor.cloud.widget.CustomIndicatorView;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllServiceFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Posted by onDetach as a plain String event on the default EventBus, so it reaches
     * subscribers that take String events, and they can compare it with this value.
     */
    public static final String REFRESH_CUSTOMS_ERVICE = "refreshCustomService";
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout swipeLayout;
    @BindView(R.id.content_listview_data)
    RecyclerView mListView;
    @BindView(R.id.yg_toolsbar_back)
    TextView yg_toolsbar_back;
    @BindView(R.id.cc_search_frame)
    LinearLayout mSv;
    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;
    /**
     * Written by buildClassifyView, first from cascade parts and then from url and icon parts, so
     * the last matching part in partList decides its value.
     */
    List<ServiceDataNew.PageData> children = null;
    ContentViewPager classifyPager;
    ImageView ivLeft;
    ImageView ivRightTop;
    ImageView ivRightBottom;
    HomePsHorizontalAdapter horizontalPsAdapter;
    ActivityListAdapter activityListAdapter;
    /**
     * Records every view added to headerFooterAdapter so that renderServices can remove it before
     * it adds a new set. Only footerViews receives entries in renderServices.
     */
    ArrayList<View> headerViews = new ArrayList<>();
    ArrayList<View> footerViews = new ArrayList<>();
    /**
     * serviceAdapter, layoutManager and headerFooterAdapter are all recreated by each loadServices
     * call, so a refresh starts from a wrapper with no sections.
     */
    ServiceCustomAdapterPs serviceAdapter;
    LinearLayoutManager layoutManager;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * This field is static, so every instance shares it. newInstance sets it and also keeps the
     * flag in the arguments bundle; onCreateView reads the arguments and uses this field only
     * when none are set. In a fresh process it starts false.
     */
    public static Boolean showBackButton = false;
    private static final String ARG_SHOW_BACK_BUTTON = "showBackButton";
    /**
     * Holds the most recent card built by each builder; a later build replaces the reference.
     */
    NoScrollGridView recentGridView;
    RecyclerView listRecyclerView;
    HomeServiceGridAdatper recentAdapter;
    NoScrollGridView collectionGridView;
    HomeServiceGridAdatper collectionAdapter;

    /**
     * Backing list for recentAdapter. It starts empty, and useServiceCallback falls back to it
     * when a successful response carries no list.
     */
    List<ServiceDataNew.DataData> recentData = new ArrayList<>();
    /**
     * Filled in place by loadUseService (cleared, then refilled) and passed to each new
     * collectionAdapter.
     */
    List<ServiceDataNew.DataData> collectionData = new ArrayList<>();
    /**
     * Set to the grid of the most recent buildGridView call; buildFolderView also paints it blue
     * for icon_bg_blue parts.
     */
    NoScrollGridView cascadeGridView;
    /**
     * Children of every cascade_3_column part, in partList order. build3ColumnView clears and
     * refills it on each render.
     */
    List<ServiceDataNew.PageData> threeColumnItems = new ArrayList<>();
    /**
     * Maps the three image views of the 3-column section to threeColumnItems indices 0, 1 and 2.
     * build3ColumnView attaches this listener only when it collected at least three items.
     * build2ColumnView keeps its own list, so a tap reads the list as build3ColumnView left it.
     */
    DebouncingClickListener itemClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            // Each branch handles one image. It opens the item's moreUrl as a web page with an
            // empty title when that URL is set; otherwise it starts MoreServiceActivity with the
            // item's id and name as extras.
            switch (view.getId()) {
                case R.id.iv_left:
                    // The web branch needs a non-null prototypeEntity and a moreUrl that is
                    // neither null nor empty. For example, moreUrl "" falls through to
                    // MoreServiceActivity.
                    if (threeColumnItems.get(0).prototypeEntity != null && threeColumnItems.get(0).prototypeEntity.moreUrl != null && !"".equals(threeColumnItems.get(0).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", threeColumnItems.get(0).prototypeEntity.moreUrl);
                    } else {
                        Intent intent = new Intent(getContext(), MoreServiceActivity.class);
                        intent.putExtra("serializable_data", threeColumnItems.get(0).id);
                        intent.putExtra("url_title", threeColumnItems.get(0).name);
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.iv_right_top:
                    if (threeColumnItems.get(1).prototypeEntity != null && threeColumnItems.get(1).prototypeEntity.moreUrl != null && !"".equals(threeColumnItems.get(1).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", threeColumnItems.get(1).prototypeEntity.moreUrl);
                    } else {
                        Intent intent = new Intent(getContext(), MoreServiceActivity.class);
                        intent.putExtra("serializable_data", threeColumnItems.get(1).id);
                        intent.putExtra("url_title", threeColumnItems.get(1).name);
                        getContext().startActivity(intent);

                    }
                    break;
                case R.id.iv_right_bottom:
                    if (threeColumnItems.get(2).prototypeEntity != null && threeColumnItems.get(2).prototypeEntity.moreUrl != null && !"".equals(threeColumnItems.get(2).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", threeColumnItems.get(2).prototypeEntity.moreUrl);
                    } else {
                        Intent intent = new Intent(getContext(), MoreServiceActivity.class);
                        intent.putExtra("serializable_data", threeColumnItems.get(2).id);
                        intent.putExtra("url_title", threeColumnItems.get(2).name);
                        getContext().startActivity(intent);
                    }
                    break;
            }
        }
    };
    RecyclerView horizontalRecyclerView;
    RecyclerView verticalRecyclerView;
    PsHomeHotAdapter hotAdapter;
    /**
     * Shared by every recent-services request. It updates whichever recentAdapter the latest
     * buildRecentView created.
     */
    Callback<UseServiceModel> useServiceCallback = new Callback<UseServiceModel>() {
        @Override
        public void success(UseServiceModel useServiceModel, Response response) {
            onUseServicesLoaded(useServiceModel, response);
        }

        public void onUseServicesLoaded(UseServiceModel useServiceModel, Response response) {
            // Stops the refresh spinner on every reply, including one whose result is false.
            swipeLayout.setRefreshing(false);
            // If result is false, the grid keeps its current data. If result is true but the list
            // is missing, the grid is reset to recentData.
            if (useServiceModel.result) {
                if (useServiceModel.data != null && useServiceModel.data.list != null) {
                    recentAdapter.setData(useServiceModel.data.list);
                } else {
                    recentAdapter.setData(recentData);
                }
            }

        }

        @Override
        public void failure(HttpError httpError) {
            swipeLayout.setRefreshing(false);
        }
    };
    /**
     * Response to the main page-layout request. A null body only stops the spinner and closes the
     * loading dialog; a failure also shows the network error toast.
     */
    Callback<ServiceDataNew> serviceDataCallback = new Callback<ServiceDataNew>() {
        @Override
        public void success(ServiceDataNew serviceDataNew, Response response) {
            onServiceDataLoaded(serviceDataNew, response);
        }

        // Stops the spinner and closes the dialog before rendering, so both end even when nothing
        // gets rendered.
        public void onServiceDataLoaded(ServiceDataNew serviceDataNew, Response response) {
            swipeLayout.setRefreshing(false);
            dismissProgressDialog();
            // isAdded skips rendering when the fragment was removed while the request was pending,
            // because the builders need getActivity and getResources.
            if (serviceDataNew != null && isAdded()) {
                renderServices(serviceDataNew);
            }
        }

        @Override
        public void failure(HttpError httpError) {
            swipeLayout.setRefreshing(false);
            dismissProgressDialog();
            httpError.printStackTrace();
            ToastUtil.show(R.string.net_error_tip);
        }
    };
    ViewGroup.LayoutParams matchParentParams;
    public String currentServiceId;
    /**
     * One debounced listener shared by the back, search and feedback views, dispatched on the view
     * id.
     */
    DebouncingClickListener toolbarClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.yg_toolsbar_back:
                    // getActivity is null once the fragment is detached, so a back tap then does
                    // nothing.
                    if (getActivity() == null) return;
                    getActivity().finish();
                    break;
                case R.id.cc_search_frame:
                    Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
                    startActivity(intent);
                    // Called right after startActivity, it sets the enter and exit animations for
                    // this transition.
                    getActivity().overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
                    break;
                case R.id.cc_service_fix:
                    ToActivity.openFeedback(getActivity());
                    break;

            }
        }
    };
    /**
     * Both start at 0 and nothing in this class assigns them. With these values, the swipe check
     * in scrollListener depends only on the scroll state.
     */
    int verticalOffset;
    int scrollOffset;
    /**
     * Installed on classifyPager by buildClassifyView, and it ignores every page event.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Keeps pull-to-refresh and nested scrolling of mListView in step with the list's scroll
     * state.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Refresh is enabled only while the list is idle. Any drag or fling disables it; for
            // example, SCROLL_STATE_DRAGGING with both offsets 0 still takes the else branch.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && verticalOffset == 0 && scrollOffset >= 0) {
                swipeLayout.setEnabled(true);
            } else {
                swipeLayout.setEnabled(false);
            }



            // Checked only at idle, so the nested-scrolling setting from the last idle point holds
            // while the list moves. Position 0 is the first item of the wrapper adapter, which is
            // the first section view.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    // 已经达到顶部
                    mListView.setNestedScrollingEnabled(true);
                } else {
                    // 不在顶部
                    mListView.setNestedScrollingEnabled(false);
                }
            }

        }

    };

    /**
     * The flag goes into the static field and into fragment arguments; see showBackButton.
     */
    public static AllServiceFragment newInstance(Boolean showBack) {

        // showBack may be null. The static field then holds null, while the null check stores
        // false in the bundle.
        showBackButton = showBack;
        AllServiceFragment fragment = new AllServiceFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_BUTTON, showBack != null && showBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing; the page request starts in onCreateView through loadServices.
     */
    @Override
    public void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_all_service, container, false);
        // Must run before anything below, because it assigns swipeLayout, mListView and the
        // toolbar views from rootView.
        ButterKnife.bind(this, rootView);
        // EventBus throws if an object registers twice. Registration lasts until onDestroy, so a
        // second onCreateView on the same instance would hit that without this check. Because two
        // subscribers are sticky, registering can deliver a stored ParkRefreshEvent or
        // ChangeStyleEvent immediately, which calls loadServices during this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Full width with wrapped height. This single instance is shared by several section views
        // built later.
        matchParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        swipeLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeLayout.setOnRefreshListener(this);

        cc_service_fix.setOnClickListener(toolbarClickListener);
        yg_toolsbar_back.setOnClickListener(toolbarClickListener);
        mSv.setOnClickListener(toolbarClickListener);

        // Starts off; scrollListener turns it on once the list is idle with its first item fully
        // visible.
        mListView.setNestedScrollingEnabled(false);
        mListView.addOnScrollListener(scrollListener);


        // Declares that content changes do not alter the RecyclerView's own size, so adding or
        // removing sections does not force it to measure itself again.
        mListView.setHasFixedSize(true);


        // Installs the adapter chain and sends the first page request before the toolbar setup
        // below.
        loadServices(true);
        View parantView = rootView.findViewById(R.id.parantView);
        // The back button and the grey background show only when the fragment was opened through
        // newInstance(true).
        boolean showBack = getArguments() != null ? getArguments().getBoolean(ARG_SHOW_BACK_BUTTON, showBackButton) : showBackButton;
        if (showBack) {
            yg_toolsbar_back.setVisibility(View.VISIBLE);

            parantView.setBackgroundColor(Color.parseColor("#F7F7F7"));

        } else {
            yg_toolsbar_back.setVisibility(View.GONE);
            parantView.setBackgroundColor(Color.TRANSPARENT);
        }

        return rootView;
    }

    /**
     * Each call replaces the layout manager and the wrapper adapter, which removes every section
     * at once. Sections come back only when serviceDataCallback renders the new response.
     */
    void loadServices(boolean fisrtIn) {
        serviceAdapter = new ServiceCustomAdapterPs(getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(serviceAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(headerFooterAdapter);
        // The dialog is closed by serviceDataCallback on success or failure, and renderServices
        // also closes it.
        showProgressDialog(getResources().getString(R.string.loading));
        DataApi.getServiceData(Constants.typeOne, serviceDataCallback);

    }

    void renderServices(ServiceDataNew serviceDataNew) {
        ServiceDataNew.PrototypeEntity prototypeEntity = null;
        // Removes the previous section views from headerFooterAdapter before building new ones, so
        // repeated renders on the same adapter do not stack duplicates.
        if (headerViews.size() > 0) {
            for (View v : headerViews) {
                headerFooterAdapter.removeHeaderView(v);
            }

        }
        headerViews.clear();
        if (footerViews.size() > 0) {
            for (View v : footerViews) {
                headerFooterAdapter.removeFooterView(v);
            }

        }
        footerViews.clear();
        if (serviceDataNew != null && serviceDataNew.data != null && serviceDataNew.data.partList != null) {
            for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {
                ServiceDataNew.PageData pageData = serviceDataNew.data.partList.get(i);
                // partData is a JSON string parsed separately for each part. When GsonUtil returns
                // null, an empty entity takes its place, so the contentType and contentUrl checks
                // below compare against null fields instead of dereferencing null.
                prototypeEntity = GsonUtil.fromJson(pageData.partData, ServiceDataNew.PrototypeEntity.class);
                if (prototypeEntity == null) {
                    prototypeEntity = new ServiceDataNew.PrototypeEntity();
                }
                // displayType must be non-null: a Java switch on a null String throws
                // NullPointerException. Types not listed here, and the listed no-op types, add no
                // section.
                switch (pageData.displayType) {
                    case "icon_border":
                        View gridWithBack = buildGridView(serviceDataNew, serviceDataNew.data.partList.get(i).id);
                        footerViews.add(gridWithBack);
                        headerFooterAdapter.addFooterView(gridWithBack);
                        break;

                    case "icon":
                        if ("url".equals(prototypeEntity.contentType)) {
                            if ("ccplus://recentylyService".equals(prototypeEntity.contentUrl)) {
                                View recentView = buildRecentView(serviceDataNew, pageData.id, prototypeEntity.contentUrl);
                                footerViews.add(recentView);
                                headerFooterAdapter.addFooterView(recentView);

                            } else if ("ccplus://collectionService".equals(prototypeEntity.contentUrl)) {
                                View collectionView = buildCollectionView(serviceDataNew, pageData.id, prototypeEntity.contentUrl);
                                footerViews.add(collectionView);
                                headerFooterAdapter.addFooterView(collectionView);
                            }
                        } else if ("service".equals(prototypeEntity.contentType)) {
                            View gridWithNoBack = buildGridView(serviceDataNew, pageData.id);
                            footerViews.add(gridWithNoBack);
                            headerFooterAdapter.addFooterView(gridWithNoBack);
                        }
                        break;
                    // Both background variants build the same grid. buildGridView itself turns it
                    // blue for icon_bg_blue.
                    case "icon_bg_blue":
                    case "icon_bg_white":
                        if ("service".equals(prototypeEntity.contentType)) {
                            View gridWithNoBack = buildGridView(serviceDataNew, pageData.id);
                            footerViews.add(gridWithNoBack);
                            headerFooterAdapter.addFooterView(gridWithNoBack);
                        }
                        break;

                    // Builds the tab pager from the whole response, not just this part.
                    case "cascade":
                        View classifyView = buildClassifyView(serviceDataNew);
                        footerViews.add(classifyView);
                        headerFooterAdapter.addFooterView(classifyView);
                        break;

                    case "tabs":
                        View tabs = buildTabsView(serviceDataNew);
                        footerViews.add(tabs);
                        headerFooterAdapter.addFooterView(tabs);
                        break;


                    // build3ColumnView collects the children of every cascade_3_column part. Two
                    // such parts would each show the same combined set, and each rebuild refills
                    // the shared threeColumnItems.
                    case "cascade_3_column":
                        View view = build3ColumnView(serviceDataNew, pageData.name, pageData.remark);
                        if (view != null) {
                            footerViews.add(view);
                            headerFooterAdapter.addFooterView(view);
                        }
                        break;
                    // Collects the children of every catalog and cascade_2_column entry into its
                    // own list.
                    case "cascade_2_column":


                        View v = build2ColumnView(serviceDataNew, pageData.name, pageData.remark);
                        if (v != null) {
                            footerViews.add(v);
                            headerFooterAdapter.addFooterView(v);
                        }

                        break;
                    // News parts, list-style activity parts and folder parts add no section here.
                    case "hp_l_news":
                        break;

                    case "hp_t_news":
                        break;

                    case "hp_l_activity":
                        break;

                    // The URL is saved under get_activity_url only when it is non-null; otherwise
                    // the stored value stays as it was.
                    case "hp_t_activity":
                        if (prototypeEntity.contentUrl != null) {
                            PrefUtil.setString("get_activity_url", prototypeEntity.contentUrl);
                        }
                        // LinearLayoutManager.HORIZONTAL is 0, so buildActivityView wraps
                        // horizontalPsAdapter and lays the strip out sideways.
                        View activityView = buildActivityView(LinearLayoutManager.HORIZONTAL, pageData, prototypeEntity);
                        if (activityView != null) {
                            footerViews.add(activityView);
                            headerFooterAdapter.addFooterView(activityView);
                        }
                        break;

                    case "folder_3_column":
                        break;
                    case "folder_4_column":
                        break;
                    default:
                        break;

                }
            }

            // A single notify after every footer has been added refreshes the list once instead of
            // once per section.
            headerFooterAdapter.notifyDataSetChanged();
            dismissProgressDialog();

        } else {
            dismissProgressDialog();
        }

    }

    /**
     * ort does two things: 0 picks horizontalPsAdapter for the wrapper and any other value picks
     * activityListAdapter, and it also sets the layout orientation. Both adapters are created and
     * both are filled by the callback.
     */
    private View buildActivityView(int ort, ServiceDataNew.PageData pageData, ServiceDataNew.PrototypeEntity prototypeEntity) {
        // Inflated without a parent, so the root gets no layout params from the XML; the next line
        // sets them.
        View activityView = LayoutInflater.from(getActivity()).inflate(R.layout.item_horizontal_service, null);
        activityView.setLayoutParams(matchParentParams);

        horizontalRecyclerView = (RecyclerView) activityView.findViewById(R.id.recycler_horizontal_list);
        horizontalRecyclerView.setNestedScrollingEnabled(false);
        horizontalPsAdapter = new HomePsHorizontalAdapter(getActivity());
        activityListAdapter = new ActivityListAdapter(getActivity());
        HeaderAndFooterRecyclerViewAdapter horizontalAdapterWrapper = ort == 0 ? new HeaderAndFooterRecyclerViewAdapter(horizontalPsAdapter) : new HeaderAndFooterRecyclerViewAdapter(activityListAdapter);

        horizontalRecyclerView.setAdapter(horizontalAdapterWrapper);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(ort);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(6));

        horizontalRecyclerView.setLayoutManager(linearLayoutManager);

        TextView tvTitle = (TextView) activityView.findViewById(R.id.tv_activity_name);
        tvTitle.setText(TextUtils.isEmpty(pageData.name) ? "" : pageData.name);

        TextView showMore = (TextView) activityView.findViewById(R.id.tv_more_activity);

        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not navigate itself. It posts PageMessageEvent(0) and sets
                // Constants.pendingCount to 1 for whatever handles them.
                EventBus.getDefault().post(new PageMessageEvent(0));
                Constants.pendingCount = 1;
            }
        });

        // The callback writes into the adapters created for this strip. A failure leaves the strip
        // empty.
        final HomePsHorizontalAdapter psAdapter = horizontalPsAdapter;
        final ActivityListAdapter listAdapter = activityListAdapter;
        DataApi.getActivityDataByUrl(prototypeEntity.contentUrl, new Callback<ActivityTotalData>() {
            @Override
            public void success(ActivityTotalData activityTotalData, Response response) {
                onActivitiesLoaded(activityTotalData, response);
            }

            public void onActivitiesLoaded(ActivityTotalData activityData, Response response) {
                // If any of the four levels is null, both adapters keep what they had.
                if (activityData != null && activityData.data != null && activityData.data.activityList != null && activityData.data.activityList.records != null) {
                    // only pushed activities are shown
                    List<ActivityTotalData.ActivityEntity> datas = activityData.data.activityList.records.stream().filter(s -> s.isPush == 1)
                            .collect(Collectors.toList());
                    // Both adapters get the same filtered list and file-server base, so whichever
                    // one the wrapper shows is up to date.
                    psAdapter.setFilePreviewUrl(Global.getBaseFileServer());
                    psAdapter.setData(datas);
                    listAdapter.setFilePreviewUrl(Global.getBaseFileServer());
                    listAdapter.setData(datas);

                }
            }

            @Override
            public void failure(HttpError httpError) {
            }
        });

        return activityView;
    }

    /**
     * Builds a titled vertical hot-news list. Its More text opens the notice page through
     * openForum.
     */
    private View buildHotView(int ort, String pagedataName) {
        View hotVew = LayoutInflater.from(getActivity()).inflate(R.layout.item_vertical_service, null);
        hotVew.setLayoutParams(matchParentParams);

        TextView showMore = (TextView) hotVew.findViewById(R.id.tv_more_activity);
        showMore.setOnClickListener(v -> openForum(v));

        TextView tvTitle = (TextView) hotVew.findViewById(R.id.tv_activity_name);
        tvTitle.setText(TextUtils.isEmpty(pagedataName) ? "" : pagedataName);

        verticalRecyclerView = (RecyclerView) hotVew.findViewById(R.id.recycler_vetrtival_list);
        verticalRecyclerView.setNestedScrollingEnabled(false);
        hotAdapter = new PsHomeHotAdapter(getActivity());

        verticalRecyclerView.setAdapter(hotAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(ort);
        verticalRecyclerView.addItemDecoration(new SpaceItemDecoration(-5));
        verticalRecyclerView.setLayoutManager(layoutManager);

        // The callback fills the hotAdapter field rather than a local copy. If buildHotView runs
        // again before the reply arrives, an earlier request fills the newer adapter.
        DataApi.getHotNews(new Callback<ServiceTitle>() {
            @Override
            public void success(ServiceTitle serviceTitle, Response response) {
                onHotLoaded(serviceTitle, response);
            }

            public void onHotLoaded(ServiceTitle serviceTitle, Response response) {
                // A null body or empty rows leaves the adapter's current data in place.
                if (serviceTitle != null && serviceTitle.rows != null && serviceTitle.rows.size() > 0) {
                    hotAdapter.setData(serviceTitle.rows);
                }
            }

            @Override
            public void failure(HttpError httpError) {
            }
        });


        return hotVew;
    }

    private void openForum(View v) {
        // The page URL is CCPlusAPI's smartiApiBase followed by DataApi.noticePagePath, with the
        // fixed title shown.
        ToActivity.openWebPage(getContext(), "园区热点", CCPlusAPI.getInstance().smartiApiBase + DataApi.noticePagePath);
    }

    /**
     * Builds the recent-services card and starts its request. The title settings come from the
     * part whose id equals ID.
     */
    private View buildRecentView(ServiceDataNew serviceDataNew, String ID, String url) {
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View recentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_use_service, null);
        // Margins of 16 dp on the sides and 5 dp top and bottom, converted to pixels for the
        // screen density by UIUtil.dip2px.
        layoutparams.leftMargin = UIUtil.dip2px(getContext(), 16.0F);
        layoutparams.rightMargin = UIUtil.dip2px(getContext(), 16.0F);
        layoutparams.topMargin = UIUtil.dip2px(getContext(), 5.0F);
        layoutparams.bottomMargin = UIUtil.dip2px(getContext(), 5.0F);
        recentView.setLayoutParams(layoutparams);

        TextView tv_recently = (TextView) recentView.findViewById(R.id.tv_lately_use);
        tv_recently.getPaint().setFakeBoldText(true);
        TextView tv_more = (TextView) recentView.findViewById(R.id.tv_more_use);

        LinearLayout titleLayout = recentView.findViewById(R.id.relate_item_title);
        View verticalView = recentView.findViewById(R.id.view_dividing_line);
        verticalView.setVisibility(View.VISIBLE);
        for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {
            if (serviceDataNew.data.partList.get(i).id.equals(ID)) {
                if ("url".equals(serviceDataNew.data.partList.get(i).displayType) || "icon".equals(serviceDataNew.data.partList.get(i).displayType)) {
                    if ("ccplus://recentylyService".equals(serviceDataNew.data.partList.get(i).prototypeEntity.moreUrl)) {
                        tv_more.setText("更多");

                    }

                    if ("1".equals(serviceDataNew.data.partList.get(i).prototypeEntity.remark)) {
                        tv_recently.setText("" + serviceDataNew.data.partList.get(i).name);
                        titleLayout.setVisibility(View.VISIBLE);
                    } else {

                        titleLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        tv_more.setOnClickListener(v -> openRecentService(v));

        recentGridView = (NoScrollGridView) recentView.findViewById(R.id.gv_lately_use_grid);

        // recentAdapter is replaced on each build, so useServiceCallback updates the newest card's
        // grid.
        recentAdapter = new HomeServiceGridAdatper(getActivity(), recentData);
        recentGridView.setAdapter(recentAdapter);

        // Loads asynchronously; the grid shows recentData until useServiceCallback fills it. The url
        // is only the ccplus:// marker, so "" selects the default path.
        CCPlusAPI.getInstance().getRecentlyService(useServiceCallback, "");
        return recentView;
    }

    private void openRecentService(View v) {
        startActivity(new Intent(getActivity(), RecentylyServiceActivity.class));
    }

    /**
     * Favorite-services card. Its ccplus:// marker is kept in currentServiceId so a
     * UseServiceChange event can reload it; requests use the default path.
     */
    private View buildCollectionView(ServiceDataNew serviceDataNew, String ID, String url) {

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.leftMargin = UIUtil.dip2px(getContext(), 16.0F);
        layoutparams.rightMargin = UIUtil.dip2px(getContext(), 16.0F);
        layoutparams.topMargin = UIUtil.dip2px(getContext(), 5.0F);
        layoutparams.bottomMargin = UIUtil.dip2px(getContext(), 5.0F);
        View collectionView = LayoutInflater.from(getActivity()).inflate(R.layout.item_use_service_new, null);
        collectionView.setLayoutParams(layoutparams);

        TextView tv_recently = (TextView) collectionView.findViewById(R.id.tv_lately_use);
        tv_recently.getPaint().setFakeBoldText(true);
        TextView tvMore = (TextView) collectionView.findViewById(R.id.tvEdit);

        // Only the title depends on the part: remark "1" sets it to the part name. Otherwise the
        // layout text stays, and unlike the recent card the title bar is never hidden.
        for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {
            if (serviceDataNew.data.partList.get(i).id.equals(ID)) {
                if ("url".equals(serviceDataNew.data.partList.get(i).displayType) || "icon".equals(serviceDataNew.data.partList.get(i).displayType)) {

                    if ("1".equals(serviceDataNew.data.partList.get(i).prototypeEntity.remark)) {
                        tv_recently.setText("" + serviceDataNew.data.partList.get(i).name);

                    }
                }
            }
        }

        tvMore.setOnClickListener(v -> openMyUseService(v));

        collectionGridView = (NoScrollGridView) collectionView.findViewById(R.id.gv_lately_use_grid);
        // Each build creates a new adapter over collectionData with names hidden. loadUseService
        // notifies only the latest one.
        collectionAdapter = new HomeServiceGridAdatper(getActivity(), collectionData);
        collectionAdapter.setShowName(false);
        collectionGridView.setAdapter(collectionAdapter);
        currentServiceId = url;
        loadUseService(url);
        return collectionView;
    }

    private void openMyUseService(View v) {
        startActivity(new Intent(getActivity(), MyUseServiceActivity.class));
    }

    /**
     * Used both by buildCollectionView and by the UseServiceChange subscriber to refresh the
     * favorites grid.
     */
    public void loadUseService(String url) {

        CCPlusAPI.getInstance().getFavoriteService(new Callback<UseServiceModel>() {
            @Override
            public void success(UseServiceModel useServiceModel, Response response) {
                onUseServicesLoaded(useServiceModel, response);
            }

            public void onUseServicesLoaded(UseServiceModel useServiceModel, Response response) {

                // A false result leaves the grid as it is. A true result with no list empties it.
                if (useServiceModel.result) {
                    if (useServiceModel.data != null && useServiceModel.data.list != null) {

                        collectionData.clear();
                        collectionData.addAll(useServiceModel.data.list);
                        collectionAdapter.notifyDataSetChanged();
                    } else {

                        collectionData.clear(); collectionAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void failure(HttpError httpError) {
            }
        }, "");
    }

    /**
     * Scans partList in order and stops at the first folder part. displayType service or
     * folder_3_column gives 3 columns, and folder_4_column gives 4. For example, [icon_bg_blue
     * with remark "1", folder_4_column] sets the title, paints the backgrounds blue and uses 4
     * columns.
     */
    private View buildFolderView(ServiceDataNew serviceDataNew) {
        View relate = LayoutInflater.from(getActivity()).inflate(R.layout.item_use_service, null);
        TextView tv_recently = (TextView) relate.findViewById(R.id.tv_lately_use);

        NoScrollGridView gv_folder = (NoScrollGridView) relate.findViewById(R.id.gv_lately_use_grid);

        LinearLayout root = (LinearLayout) relate.findViewById(R.id.relate_layout);
        root.setVisibility(View.GONE);
        View lineView = relate.findViewById(R.id.view_dividing_line);
        lineView.setVisibility(View.VISIBLE);
        // Parts before the first folder part can still show the title (remark "1") or set the blue
        // background. A later matching part overwrites an earlier title.
        for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {

            if ("service".equals(serviceDataNew.data.partList.get(i).displayType) || "folder_3_column".equals(serviceDataNew.data.partList.get(i).displayType)) {
                gv_folder.setNumColumns(3);
                gv_folder.setAdapter(new HomeServiceGridAdatper(getActivity(), serviceDataNew.data.partList.get(i).serviceList));
                break;
            } else if ("service".equals(serviceDataNew.data.partList.get(i).displayType) || "folder_4_column".equals(serviceDataNew.data.partList.get(i).displayType)) {

                gv_folder.setNumColumns(4);
                gv_folder.setAdapter(new HomeServiceGridAdatper(getActivity(), serviceDataNew.data.partList.get(i).serviceList));
                break;
            } else {

                if ("1".equals(serviceDataNew.data.partList.get(i).prototypeEntity.remark)) {
                    root.setVisibility(View.VISIBLE);
                    tv_recently.setText(serviceDataNew.data.partList.get(i).name);
                }

                if ("icon_bg_blue".equals(serviceDataNew.data.partList.get(i).displayType)) {
                    cascadeGridView.setBackgroundResource(R.color.icon_bg_blue);
                    relate.setBackgroundResource(R.color.icon_bg_blue);
                }
            }
        }

        return relate;
    }

    /**
     * Builds a pager with one tab per cascade_more child. The indicator drives page changes
     * because setCanScroll(false) is applied to the pager.
     */
    private View buildClassifyView(ServiceDataNew serviceDataNew) {
        View classifyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_classify, null);

        classifyPager = (ContentViewPager) classifyView.findViewById(R.id.viewPager);
        classifyPager.setCanScroll(false);
        CustomIndicatorView indicator = (CustomIndicatorView) classifyView.findViewById(R.id.customIndicatorView);
        // When result is false, the pager gets no adapter and the view comes back empty.
        if (serviceDataNew.result) {
            for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {

                ServiceDataNew.PageData part = serviceDataNew.data.partList.get(i);
                if ("cascade".equals(part.displayType)) {

                    children = part.children;
                }
            }

            // Stores the whole response as JSON in preferences on every successful render.
            PrefUtil.setString("ServiceDataNew_ALL_SERVICE", serviceDataNew.toJson());
            // The child fragment manager makes the pages children of this fragment, so their
            // lifecycle follows it.
            MyPagerAdapter fragmentAdapter = new MyPagerAdapter(getChildFragmentManager());
            List<String> tabTexts = new ArrayList<>();
            // Tabs come from cascade_more children of catalog and cascade parts. Each one becomes
            // a ServiceListFragment built from the part index i and the child's id, with the
            // child's name as tab text. For example, a cascade part at index 2 with two
            // cascade_more children adds two pages, both built with 2.
            for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {

                ServiceDataNew.PageData part = serviceDataNew.data.partList.get(i);
                if ("url".equals(part.displayType) || "icon".equals(part.displayType)) {
                    children = part.children;
                }
                if ("catalog".equals(part.displayType) || "cascade".equals(part.displayType)) {
                    for (int j = 0; j < part.children.size(); j++) {

                        ServiceDataNew.PageData page = part.children.get(j);
                        if ("cascade_more".equals(page.displayType)) {
                            fragmentAdapter.addPage(ServiceListFragment.newInstanceWithId(i, page.id), page.name);
                            tabTexts.add(page.name);
                        }
                    }
                }
            }
            indicator.setup(tabTexts, classifyPager);
            // Keeps up to two pages on each side of the current one alive instead of rebuilding
            // them.
            classifyPager.setOffscreenPageLimit(2);

            classifyPager.setAdapter(fragmentAdapter);
            classifyPager.setOnPageChangeListener(onPageChangeListener);

        }

        return classifyView;
    }

    /**
     * Fills the grid from the part whose id equals ID. If no part matches, the grid has no adapter
     * and the title keeps its layout text.
     */
    private View buildGridView(ServiceDataNew serviceDataNew, String ID) {
        View serviceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_grid, null);
        serviceView.setLayoutParams(matchParentParams);

        TextView tv_name = (TextView) serviceView.findViewById(R.id.name);
        TextView tv_more = (TextView) serviceView.findViewById(R.id.view_more);

        // Stored in the field, so later code that uses cascadeGridView reaches this grid.
        cascadeGridView = (NoScrollGridView) serviceView.findViewById(R.id.cc_service_app_grid);
        RelativeLayout root = (RelativeLayout) serviceView.findViewById(R.id.relate_layout);
        root.setVisibility(View.VISIBLE);
        for (ServiceDataNew.PageData part : serviceDataNew.data.partList) {
            if (part.id.equals(ID)) {

                List<ServiceDataNew.DataData> serviceList = new ArrayList<>();


                cascadeGridView.setAdapter(new HomeServiceGridAdatper(getActivity(), part.serviceList));
                tv_name.setText(part.name + "");
                tv_name.getPaint().setFakeBoldText(true);
                // The title row shows only for remark "1", which overrides the VISIBLE set above.
                if ("1".equals(part.prototypeEntity.remark)) {
                    root.setVisibility(View.VISIBLE);
                } else {
                    root.setVisibility(View.GONE);
                }

                // Only icon_bg_blue changes the background; icon_bg_white keeps the layout's own.
                if ("icon_bg_blue".equals(part.displayType)) {
                    cascadeGridView.setBackgroundResource(R.color.icon_bg_blue);
                    serviceView.setBackgroundResource(R.color.icon_bg_blue);
                }


            }

        }

        return serviceView;
    }

    /**
     * Builds a tabs section from the response, not from the part that triggered it.
     */
    private View buildTabsView(ServiceDataNew serviceDataNew) {
        View serviceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_tabs, null);
        serviceView.setLayoutParams(matchParentParams);

        TextView tv_name = (TextView) serviceView.findViewById(R.id.tv_name);
        NoScrollGridView serviceGrid = (NoScrollGridView) serviceView.findViewById(R.id.service_app_grid);

        // Every tabs part overwrites the title and adapter. With two tabs parts, renderServices
        // builds two views that both show the last part.
        for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {

            if ("tabs".equals(serviceDataNew.data.partList.get(i).displayType)) {
                tv_name.setText(serviceDataNew.data.partList.get(i).name);
                serviceGrid.setAdapter(new HomeServiceTabsAdapter(getActivity(), serviceDataNew.data.partList.get(i).serviceList));
            }
        }

        return serviceView;
    }


    /**
     * Builds the 3-image section from the children of all cascade_3_column parts. The inner grid
     * is hidden and only the three image views are used.
     */
    private View build3ColumnView(ServiceDataNew serviceDataNew, String pagedataName, String remark) {
        View threeColumnView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_three_c, null);
        // A local variable that hides the field of the same name, so this grid does not replace
        // the field.
        NoScrollGridView cascadeGridView = (NoScrollGridView) threeColumnView.findViewById(R.id.gridView);
        cascadeGridView.setVisibility(View.GONE);
        LinearLayout ft_fm_horizon_title = (LinearLayout) threeColumnView.findViewById(R.id.ft_fm_horizon_title);
        LinearLayout lineView = (LinearLayout) threeColumnView.findViewById(R.id.line_view);
        TextView tvTitle = (TextView) threeColumnView.findViewById(R.id.tv_activity_name);
        lineView.setVisibility(View.VISIBLE);
        threeColumnView.setLayoutParams(matchParentParams);
        ivLeft = (ImageView) threeColumnView.findViewById(R.id.iv_left);
        ivRightTop = (ImageView) threeColumnView.findViewById(R.id.iv_right_top);
        ivRightBottom = (ImageView) threeColumnView.findViewById(R.id.iv_right_bottom);
        // Cleared first so that a re-render does not append to the items of the previous one.
        threeColumnItems.clear();
        for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {
            if ("cascade_3_column".equals(serviceDataNew.data.partList.get(i).displayType)) {
                for (int j = 0; j < serviceDataNew.data.partList.get(i).children.size(); j++) {

                    ServiceDataNew.PageData page = serviceDataNew.data.partList.get(i).children.get(j);
                    threeColumnItems.add(page);
                }
            }
        }

        // Icons and listeners are set only when there are at least three items. With fewer, the
        // images keep their layout defaults and get no listener. Items after the third are not
        // shown.
        if (2 < threeColumnItems.size()) {
            loadIcon(ivLeft, threeColumnItems.get(0));
            loadIcon(ivRightTop, threeColumnItems.get(1));
            loadIcon(ivRightBottom, threeColumnItems.get(2));
            ivLeft.setOnClickListener(itemClickListener);
            ivRightTop.setOnClickListener(itemClickListener);
            ivRightBottom.setOnClickListener(itemClickListener);
            threeColumnView.setVisibility(View.VISIBLE);
        }
        // The title row stays only when remark is exactly "1".
        if (!"1".equals(remark)) {
            ft_fm_horizon_title.setVisibility(View.GONE);
        }
        tvTitle.setText(TextUtils.isEmpty(pagedataName) ? "" : pagedataName);


        return threeColumnView;
    }

    /**
     * data.icon must be non-null, because it is read through endsWith.
     */
    void loadIcon(ImageView imageView, ServiceDataNew.PageData data) {
        // Only the suffixes gif and GIF are checked, so "x.Gif" takes the second branch. GIFs load
        // with a 600 ms crossfade and no placeholder; other images are center-cropped, with the
        // default service icon as both placeholder and error image.
        if (data.icon.endsWith("gif") || data.icon.endsWith("GIF")) {
            Glide.with(getContext()).load(data.icon).transition(DrawableTransitionOptions.withCrossFade(600)).into(imageView);
        } else {
            Glide.with(getContext()).load(data.icon).centerCrop().placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).into(imageView);
        }

    }

    /**
     * Builds the 2-column grid from the children of all catalog and cascade_2_column parts, using
     * the same layout as the 3-column section but with its grid shown.
     */
    private View build2ColumnView(ServiceDataNew serviceDataNew, String pagedataName, String remark) {
        // Uses its own list, separate from the one build3ColumnView and itemClickListener use.
        List<ServiceDataNew.PageData> twoColumnItems = new ArrayList<>();
        View gridView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_three_c, null);
        gridView.setLayoutParams(matchParentParams);
        LinearLayout lineView = (LinearLayout) gridView.findViewById(R.id.line_view);
        LinearLayout ft_fm_horizon_title = (LinearLayout) gridView.findViewById(R.id.ft_fm_horizon_title);
        TextView tvTitle = (TextView) gridView.findViewById(R.id.tv_activity_name);
        lineView.setVisibility(View.GONE);
        NoScrollGridView cascadeGridView = (NoScrollGridView) gridView.findViewById(R.id.gridView);
        cascadeGridView.setVisibility(View.VISIBLE);

        for (int i = 0; i < serviceDataNew.data.partList.size(); i++) {

            if ("catalog".equals(serviceDataNew.data.partList.get(i).displayType) || "cascade_2_column".equals(serviceDataNew.data.partList.get(i).displayType)) {
                for (int j = 0; j < serviceDataNew.data.partList.get(i).children.size(); j++) {

                    ServiceDataNew.PageData page = serviceDataNew.data.partList.get(i).children.get(j);
                    twoColumnItems.add(page);
                }
            }
        }


        // Display.getWidth and getHeight give the screen size in pixels, and the adapter receives
        // both.
        cascadeGridView.setAdapter(new CenterHomeGridViewAdapter(getActivity(), twoColumnItems, getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight()));
        if (!"1".equals(remark)) {
            ft_fm_horizon_title.setVisibility(View.GONE);
        }
        tvTitle.setText(TextUtils.isEmpty(pagedataName) ? "" : pagedataName);

        return gridView;
    }


    /**
     * Matches the register in onCreateView. Because it runs here and not in onDestroyView, the
     * subscription outlives the view, which is why onCreateView checks isRegistered before
     * registering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posts the String event on every detach, whether or not anything changed.
        EventBus.getDefault().post(REFRESH_CUSTOMS_ERVICE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Sticky, so the last posted ParkRefreshEvent is also delivered on register. isAdded skips it
     * when the fragment is not attached.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event == null || !isAdded()) {
            return;
        }
        loadServices(false);

    }

    /**
     * Sticky as well. It rebuilds the page only when isFreash is true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent event) {
        if (event != null && event.isFreash) {
            loadServices(false);
        }
    }

    /**
     * Not sticky. It reloads only the favorites, and only after buildCollectionView has set a
     * non-empty currentServiceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainUseServiceChange(UseServiceChange event) {
        if (event != null && event.isFreash) {
            if (currentServiceId != null && !"".equals(currentServiceId)) {
                loadUseService(currentServiceId);
            }
        }
    }

    /**
     * The spinner started by the swipe is stopped by serviceDataCallback.
     */
    @Override
    public void onRefresh() {
        loadServices(false);

    }

    /**
     * Lists services as rows with an icon, name and subtitle. A tap records the service id and
     * opens the service.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private List<ServiceDataNew.DataData> mDatas = new ArrayList<>();

        /**
         * A null context falls back to the application context, so mContext and mInflater are
         * always set.
         */
        public HorizontalAdapter(Context context) {
            if (context != null) {
                mContext = context;
                mInflater = LayoutInflater.from(context);
            } else {
                mContext = CCApplicationDelegate.getAppContext();
                mInflater = LayoutInflater.from(CCApplicationDelegate.getAppContext());
            }

        }

        /**
         * A null list is ignored and the current rows stay. Otherwise the contents are replaced
         * and the list redraws.
         */
        public void setData(List<ServiceDataNew.DataData> datas) {
            if (datas != null) {
                mDatas.clear();
                mDatas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns null only when the list is empty. In any other case pos must be within 0 to size
         * minus 1, or get throws.
         */
        public ServiceDataNew.DataData getItem2(int pos) {
            if (mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(pos);
        }

        @Override
        public HorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.item_horizontal_tservice_recyle, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HorizontalAdapter.ViewHolder holder, int position) {
            // The null check covers an empty list.
            ServiceDataNew.DataData item = getItem2(position);
            if (item == null) {
                return;
            }
            holder.mTextView.setText(item.name);
            holder.subtitle.setText(TextUtils.isEmpty(item.subtitle)?"":item.subtitle);
            Glide.with(mContext).load(item.icon)
                    .centerInside()
                    .placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).into(holder.mImageView);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The holder is its own click listener, and ButterKnife.bind fills its three bound fields
         * from itemView.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.icon)
            ImageView mImageView;
            @BindView(R.id.name)
            TextView mTextView;
            @BindView(R.id.subtitle)
            TextView subtitle;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos = RecyclerViewUtils.getAdapterPosition(listRecyclerView, this);
                ServiceDataNew.DataData item = getItem2(pos);
                if (item != null) {
                    // The service id is recorded before ToActivity.openService opens the item.
                    PutDataService.putServiceId(item.id);
                    ToActivity.openService(mContext, item);
                }
            }

        }

    }

    /**
     * Keeps page fragments and tab titles in two lists aligned by index through addPage.
     * FragmentStatePagerAdapter asks getItem for a fragment only when it needs to create the page
     * at that position.
     */
    private static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> pageFragments = new ArrayList<>();
        private Fragment currentFragment;
        private ArrayList<String> pageTitles = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void clear() {
            pageFragments.clear();
            pageTitles.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps only the page at position and drops the rest. position must be a valid index
         * whenever the lists are non-empty.
         */
        public void clear(int position) {
            if (pageFragments.size() > 0) {
                Fragment fragment = pageFragments.get(position);
                String path = pageTitles.get(position);
                pageFragments.clear();
                pageTitles.clear();
                pageFragments.add(fragment);
                pageTitles.add(path);
                notifyDataSetChanged();

            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        public void addPage(Fragment item, String path) {
            pageFragments.add(item);
            pageTitles.add(path);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        /**
         * Records the page fragment the pager reports as current, which getCurrentFragment
         * returns.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            this.currentFragment = (Fragment) object;
        }

    }
}
