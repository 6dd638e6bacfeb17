/*
 * Shows the services of one catalog entry, picked by the "service_id" argument, as footer views in
 * a RecyclerView. onCreateView binds mRv, reads cached ServiceDataNew JSON from preferences and
 * passes it to populateServices. That method searches the parts for the catalog children and
 * builds a nested list for the matching entry. For each url or banner child it also requests
 * banners through DataApi and adds an auto-scrolling pager once they arrive. The lifecycle
 * callbacks start and stop that pager's scrolling.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.HeaderEntity;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.adapter.AdPageAdapter;
import com.valvanor.cloud.ui.adapter.ServiceCustomAdapterPs;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.AutoSwitchTextV3;
import com.valvanor.cloud.widget.CircleFlowIndicator;
import com.valvanor.cloud.widget.asviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ServiceListFragment extends BaseDelayFragment {




    /**
     * Milliseconds between automatic banner page changes.
     */
    private static final long AUTO_SCROLL_INTERVAL = 3000;

    /**
     * catalogItems is replaced by a part's children list in populateServices. serviceItems
     * collects the entries shown in the nested list.
     */
    List<ServiceDataNew.PageData> catalogItems;
    List<ServiceDataNew.PageData> serviceItems;

    /**
     * The wrapped adapter gets no data in this code, so every visible row comes from the
     * header/footer wrapper's footer views.
     */
    ServiceCustomAdapterPs adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager,horizontalLayoutManager;
    ViewGroup.LayoutParams layoutParams;

    /**
     * These lists track the views added to headerFooterAdapter so a later populateServices call
     * can remove them before adding new ones.
     */
    ArrayList<View> headerViews = new ArrayList<View>();
    ArrayList<View> footerViews = new ArrayList<View>();
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * Refers to the pager of the most recently built banner; the lifecycle methods only pause and
     * resume that one.
     */
    AutoScrollViewPager adViewPager;

    AutoSwitchTextV3 autoSwitchText;
    AdPageAdapter adPageAdapter;

    AdapterEmptyView emptyView;

    /**
     * Stays null when the fragment was made with newInstanceByPs, and then populateServices adds
     * no footers.
     */
    String serviceId;


    @BindView(R.id.content_listview)
    RecyclerView mRv;

    public ServiceListFragment() {
        // Required empty public constructor
        catalogItems = new ArrayList<>();
        serviceItems = new ArrayList<>();
    }

    /**
     * A vertical layout manager whose vertical scrolling can be switched off with
     * setScrollEnabled(false); it is enabled by default.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

            private boolean scrollEnabled = true;

            public CustomLinearLayoutManager(Context context) {
                super(context);
            }

            public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
                super(context, orientation, reverseLayout);
            }

            public void setScrollEnabled(boolean flag) {
                this.scrollEnabled = flag;
            }

            /**
             * Both the flag and the base class must allow it, so disabling never makes a
             * non-scrollable layout scroll.
             */
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return scrollEnabled && super.canScrollVertically();
            }
        }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ServiceListFragment.
     */
    public static ServiceListFragment newInstanceByPs(int ps) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putInt("service_name_ps", ps);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts both the position and the catalog id in the arguments; only "service_id" is read back
     * in this class.
     */
    public static ServiceListFragment newInstanceWithId(int ps,String serviceId) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putInt("service_name_ps", ps);
        args.putString("service_id",serviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        super.onCreate(savedInstanceState);
        View v =  inflater.inflate(R.layout.fragment_all_service_list, container,false);
        // Binding must come before populateServices, which uses mRv straight away.
        ButterKnife.bind(this, v);


        // One shared match-width, wrap-height params object, applied to every footer view built
        // later.
        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if(getArguments() != null) {
            serviceId = getArguments().getString("service_id");
        }

        //错误页面
        emptyView = (AdapterEmptyView) v.findViewById(android.R.id.empty);
        // The empty view starts hidden and has a click listener that does nothing.
        emptyView.hidden();
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // The list is built only from this cached JSON and makes no network call for the catalog
        // itself; an empty string is the fallback when nothing is stored.
        String data = PrefUtil.getString("ServiceDataNew_ALL_SERVICE", "");

        ServiceDataNew result = GsonUtil.fromJson(data, ServiceDataNew.class);
        populateServices(result);

        return v;
    }


    /**
     * Rebuilds the adapter chain, removes previously added footers, then adds new footers for the
     * catalog child whose id equals serviceId.
     */
    void populateServices(ServiceDataNew serviceData) {
        adapter = new ServiceCustomAdapterPs(getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // The later call wins, so the smooth scrollbar ends up disabled.
        layoutManager.setSmoothScrollbarEnabled(false);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(headerFooterAdapter);


        // Removal happens on the new headerFooterAdapter, since the adapter was just recreated
        // above.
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

        serviceItems.clear();
        // Each part with type "cascade" or "catalog" overwrites catalogItems, so the last such
        // part decides. If none matches, the previous value stays: the empty list from the
        // constructor on a first call.
        for (int j = 0; j < serviceData.data.partList.size(); j++) {
            if ("cascade".equals(serviceData.data.partList.get(j).displayType) || "catalog".equals(serviceData.data.partList.get(j).displayType)) {
                catalogItems = serviceData.data.partList.get(j).children;
            }
        }

        if (catalogItems != null) {
            for (int k = 0; k < catalogItems.size(); k++) {
                 // A match needs a non-null serviceId equal to the child's id, and the child's
                 // type must be "catalog" or "cascade_more". With serviceId "12", a "catalog"
                 // child whose id is "12" qualifies, while a "cascade" child with that id does
                 // not.
                 if (serviceId != null && serviceId.equals(catalogItems.get(k).id) && ("catalog".equals(catalogItems.get(k).displayType) || "cascade_more".equals(catalogItems.get(k).displayType))) {

                     for (int m = 0; m < catalogItems.get(k).children.size(); m++) {
                         // Children of these types, or with no type, go into the nested list.
                         // Children whose type is neither listed here nor url/banner are skipped.
                         if (("service".equals(catalogItems.get(k).children.get(m).displayType) || "icon_bg_white".equals(catalogItems.get(k).children.get(m).displayType))
                                 || "icon_bg_blue".equals(catalogItems.get(k).children.get(m).displayType) || "icon".equals(catalogItems.get(k).children.get(m).displayType)
                                 || "tabs".equals(catalogItems.get(k).children.get(m).displayType)
                                 || "cascade_3_column".equals(catalogItems.get(k).children.get(m).displayType)
                                 || catalogItems.get(k).children.get(m).displayType == null) {
                                 serviceItems.add(catalogItems.get(k).children.get(m));
                         }
                        if (("url".equals(catalogItems.get(k).children.get(m).displayType) || "banner".equals(catalogItems.get(k).children.get(m).displayType)))
                        {
                            // prototypeEntity is read without a null check, so url and banner
                            // children must carry one; only a non-null url is stored.
                            if(catalogItems.get(k).children.get(m).prototypeEntity.url!=null)
                            {
                                PrefUtil.setString("get_banner_url", catalogItems.get(k).children.get(m).prototypeEntity.url);
                            }
                            // One banner request is made for each url or banner child, so two such
                            // children add two banner footers.
                            DataApi.getBanners(new Callback<ServiceBanner>() {

                                @Override
                                public void success(ServiceBanner banner, Response response) {
                                    bindBanner(banner, response);
                                }

                                public void bindBanner(ServiceBanner banner, Response response) {
                                    // The callback can arrive after the fragment has lost its
                                    // activity; then no view is built. A null banner also adds
                                    // nothing.
                                    if(banner!=null && getActivity() != null)
                                    {
                                        View viewbanner = createBannerView(banner, true);
                                        // Banner footers are appended when success runs. Their
                                        // position next to the service footer added below depends
                                        // on when that happens.
                                        footerViews.add(viewbanner);
                                        headerFooterAdapter.addFooterView(viewbanner);

                                    }
                                }

                                @Override
                                public void failure(HttpError error) {

                                }
                            });
                        }

                     }

                    // Added once per matching entry after its children are scanned, and it holds
                    // every item collected so far. serviceItems is cleared only at the start of
                    // populateServices.
                    View viewHorizontal = createHorizontalServiceView(serviceItems);
                    footerViews.add(viewHorizontal);
                    headerFooterAdapter.addFooterView(viewHorizontal);

                     }

                }

        }
    }

    /**
     * Inflates the nested list layout and fills a fresh ServiceCustomAdapterPs with the given
     * items; despite the method name, its layout manager is vertical.
     */
    private View createHorizontalServiceView( List<ServiceDataNew.PageData> serviceItems)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the shared layoutParams are set explicitly below.
        View viewHorizontal = inflater.inflate(R.layout.item_services_view, null);

        viewHorizontal.setLayoutParams(layoutParams);

        recyclerView = (RecyclerView) viewHorizontal.findViewById(R.id.recycler_horizontal_list);
        horizontalLayoutManager = new LinearLayoutManager(getActivity());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        horizontalLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        ServiceCustomAdapterPs serviceAdapter = new ServiceCustomAdapterPs(getActivity());
        recyclerView.setAdapter(serviceAdapter);
        serviceAdapter.setData(serviceItems);

        return viewHorizontal;

    }


    /**
     * Builds a banner view from the banner rows and starts auto-scrolling when there is at least
     * one row; visible=false forces the pager wrapper hidden.
     */
    private View createBannerView(ServiceBanner banner,boolean visible) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerView = inflater.inflate(R.layout.header_sliding_notice, null);
        RelativeLayout headerWrapper = (RelativeLayout) headerView.findViewById(R.id.ad_viewpager_wrapper);
        int screenWidth = UIUtil.getScreenWidth(getActivity());
        // The pager height is 43% of the screen width, truncated: a 1080-pixel-wide screen gives
        // (int)464.4 = 464 pixels.
        headerWrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * .43f)));

        headerView.setLayoutParams(layoutParams);
        List<HeaderEntity> entries = new ArrayList<HeaderEntity>();
        // Each row becomes a HeaderEntity for the page adapter, keeping its order.
        if (banner != null && banner.rows != null && banner.rows.size() > 0) {

            for (int i = 0; i < banner.rows.size(); i++) {
                HeaderEntity ade = new HeaderEntity();
                ade.id = banner.rows.get(i).id;
                ade.title = banner.rows.get(i).noticeTitle;
                ade.jumpUrl = banner.rows.get(i).url;
                ade.titlePicture = banner.rows.get(i).titlePicture;
                entries.add(ade);
            }
        } else {
            // With no rows the whole view is GONE, yet it is still returned and added as a footer.
            headerView.setVisibility(View.GONE);
        }

        if (entries.size() > 0) {
            headerWrapper.setVisibility(View.VISIBLE);
            adViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.ad_viewpager);
            CircleFlowIndicator indicator = (CircleFlowIndicator) headerView.findViewById(R.id.ad_indicator);
            // Moves to the next page every AUTO_SCROLL_INTERVAL, which is 3 seconds.
            adViewPager.setInterval(AUTO_SCROLL_INTERVAL);
            //加速
            adViewPager.setAutoScrollDurationFactor(5);
            adViewPager.setBoundaryCaching(true);
            adPageAdapter = new AdPageAdapter(getActivity(), entries);
            adViewPager.setAdapter(adPageAdapter);
            indicator.setViewPager(adViewPager);
            // The field now refers to this pager, so any pager built earlier no longer gets pause
            // and resume calls.
            adViewPager.startAutoScroll();
            adPageAdapter.notifyDataSetChanged();
        } else {
            headerWrapper.setVisibility(View.GONE);
        }
        // Every caller here passes true, so this override does not come into play in the code
        // shown.
        if(!visible)
        {
            headerWrapper.setVisibility(View.GONE);
        }
        return headerView;
    }


    /**
     * Left empty: the content comes from the cache in onCreateView.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show changes made while the fragment is not resumed are ignored; onPause and
        // onResume cover those cases.
        if (isResumed()) {
            if (hidden) {
                //pause
                if (adViewPager != null) {
                    adViewPager.stopAutoScroll();
                }
                if (autoSwitchText != null) {
                    autoSwitchText.stopAutoSwitch();
                }
            } else {
                //resume
                if (adViewPager != null) {
                    adViewPager.startAutoScroll();
                }
                if (autoSwitchText != null) {
                    autoSwitchText.startAutoSwitch();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both widgets may still be null; autoSwitchText is never assigned in this class.
        if (adViewPager != null) {
            adViewPager.stopAutoScroll();
        }
        if (autoSwitchText != null) {
            autoSwitchText.stopAutoSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViewPager != null) {
            adViewPager.startAutoScroll();
        }
        if (autoSwitchText != null) {
            autoSwitchText.startAutoSwitch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
