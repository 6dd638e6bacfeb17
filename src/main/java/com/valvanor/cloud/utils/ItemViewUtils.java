/*
 * Builds the views for the home-page sections: image banners, scrolling notice lists, hot news,
 * activity strips, service grids, and food and sport cards. Each public factory inflates a layout,
 * fills in its titles and icons, and returns the view at once. For most sections it then starts a
 * request through DataApi or CCPlusAPI, and the callback fills adapters or hides parts of the view
 * once data arrives. Only the food section reacts to a failed request; every other failure handler
 * leaves the view as it was. The static fields bannerViewPager and currentIndex, and the app-wide
 * CCApplicationDelegate.bannerHandler, are shared by every view these methods build, so a later
 * call takes over from an earlier one.
 */
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.Global;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.BannerContainServiceNewModel;
import com.valvanor.cloud.model.HeaderEntity;
import com.valvanor.cloud.model.PageMessageEvent;
import com.valvanor.cloud.model.RecommedFoodSportModel;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.ServiceTitle;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.ActivityListAdapter;
import com.valvanor.cloud.ui.adapter.AdPageAdapter;
import com.valvanor.cloud.ui.adapter.AutoScrollTextAdatper;
import com.valvanor.cloud.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.cloud.ui.adapternew.ActivityHorizontalAdapter;
import com.valvanor.cloud.ui.adapternew.BannerServiceGridAdatperNew;
import com.valvanor.cloud.ui.adapternew.FoodListAdapter;
import com.valvanor.cloud.ui.adapternew.GridAdatperFirstPageFood;
import com.valvanor.cloud.ui.adapternew.GridAdatperFirstTwo;
import com.valvanor.cloud.ui.adapternew.HomeHotNewsAdapter;
import com.valvanor.cloud.ui.adapternew.LeftGridAdatper;
import com.valvanor.cloud.ui.adapternew.RightGridAdatper;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.widget.AutoSwitchTextV3;
import com.valvanor.cloud.widget.AutoSwitchTextVNoSpot;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SlowSmoothScroller;
import com.valvanor.cloud.widget.SpaceItemDecoration;
import com.valvanor.cloud.widget.asviewpager.AutoScrollViewPager;
import com.valvanor.cloud.widget.imagetag.GlideRoundTransform;
import com.valvanor.cloud.widget.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于构造items的子控件
 */
public class ItemViewUtils {

    /**
     * Returns null when the banner or its rows are missing or empty; otherwise it returns the
     * inflated header holding an XBanner. The banner's rows are padded in place, so the caller's
     * ServiceBanner.rows list is changed too.
     */
    public static View createBannerView(ServiceBanner banner, Context context) {
        View bannerView = LayoutInflater.from(context).inflate(R.layout.header_xbanner, null);
        XBanner xBanner = (XBanner) bannerView.findViewById(R.id.banner);
        xBanner.loadImage((banner1, model, view, position) -> loadBannerImage(context, banner1, model, view, position));
        if (banner == null || banner.rows == null || banner.rows.isEmpty()) {
            return null;
        }
        // Short row lists are repeated by appending the list to itself. One row becomes two and
        // then four, and two rows become four. The clip-children banner therefore always gets at
        // least four items, and auto-play is turned on for any list longer than one.
        int size = banner.rows.size();
        if (size == 1) {
            banner.rows.addAll(banner.rows);
            banner.rows.addAll(banner.rows);
        } else if (size == 2) {
            banner.rows.addAll(banner.rows);
        }
        xBanner.setBannerData(banner.rows);
        xBanner.setAutoPlayAble(banner.rows.size() > 1);
        xBanner.setIsClipChildrenMode(true);
        xBanner.setBannerData(banner.rows);
        xBanner.setOnItemClickListener((banner1, model, view, position) -> onBannerItemClick(context, banner1, model, view, position));
        return bannerView;
    }

    /**
     * Binds one banner item. The model must be a ServiceBanner.DataBean because XBanner hands back
     * the rows given to setBannerData. The image from getXBannerUrl is drawn with corners rounded
     * by GlideRoundTransform(8), and the same default image serves as both placeholder and error
     * image.
     */
    private static void loadBannerImage(Context context, XBanner banner, Object model, View view, int position) {
        ServiceBanner.DataBean dataBean = (ServiceBanner.DataBean) model;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new GlideRoundTransform(8));
        Glide.with(context)
                .load(dataBean.getXBannerUrl())
                .apply(options)
                .into((ImageView) view);
    }

    /**
     * Hands the tapped row straight to ToActivity.openBannerDetails, which decides where to go.
     * The position and view are not used.
     */
    private static void onBannerItemClick(Context context, XBanner banner, Object model, View view, int position) {
        ServiceBanner.DataBean dataBean = (ServiceBanner.DataBean) model;
        ToActivity.openBannerDetails(context, dataBean);
    }

    /**
     * Builds a notice block whose title row and "more" controls come from the prototype, then
     * loads rows from currPrototype.contentUrl. The rows are shown as a vertical RecyclerView that
     * scrolls one item every 2.5 seconds. The view is returned before the request finishes, so the
     * list starts empty.
     */
    public static View createTopColleView(String prototypeName, ServiceDataNew.PrototypeEntity currPrototype, MainActivity mainActivity) {
        ViewGroup.LayoutParams marginParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View noticeView = LayoutInflater.from(mainActivity).inflate(R.layout.header_top_taihu_colle, null);
        LinearLayout llLayout = (LinearLayout) noticeView.findViewById(R.id.ad_news_wrapper);
        LinearLayout llName = (LinearLayout) noticeView.findViewById(R.id.ft_fm_horizon_title);
        TextView name = (TextView) noticeView.findViewById(R.id.tv_activity_name);
        TextView more = (TextView) noticeView.findViewById(R.id.tv_more_activity);
        ImageView iv_more = (ImageView) noticeView.findViewById(R.id.iv_more);
        name.setText(prototypeName);
        TextPaint textPaint = name.getPaint();
        textPaint.setFakeBoldText(true);

        // The title row shows only when remark is neither empty nor the string "0"; null counts as
        // empty under TextUtils.isEmpty.
        llName.setVisibility(!(TextUtils.isEmpty(currPrototype.remark) || TextUtils.equals("0", currPrototype.remark)) ? View.VISIBLE : View.GONE);
        noticeView.setLayoutParams(marginParams);
        AutoSwitchTextVNoSpot mAutoSwitchTextV = (AutoSwitchTextVNoSpot) noticeView.findViewById(R.id.ad_news_tv);
        RecyclerView recycleView = (RecyclerView) noticeView.findViewById(R.id.recycleview);
        // Both the arrow icon and the "more" text open the same notice page; the two handlers
        // apply the same URL rule to moreUrl.
        iv_more.setOnClickListener(v -> openPrototypeMoreLink(currPrototype, mainActivity, v));
        more.setOnClickListener(v -> openPrototypeMore(currPrototype, mainActivity, v));

        DataApi.getBannersByUrl(currPrototype.contentUrl, new Callback<ServiceBanner>() {
            @Override
            public void success(ServiceBanner serviceBanner, Response response) {
                onBannersLoaded(serviceBanner, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void onBannersLoaded(ServiceBanner banner, Response response) {
                // A null response, null rows or zero rows hide the whole notice wrapper, and no
                // scrolling is started.
                if (banner == null || banner.rows == null || banner.rows.size() <= 0) {
                    llLayout.setVisibility(View.GONE);
                    return;
                }
                List<ServiceBanner.DataBean> rows = banner.rows;
                // Lists shorter than four are repeated three times into a new list. Two rows
                // become six (A B A B A B) and one row becomes three. The response's own list is
                // left as it is.
                if (rows.size() < 4){
                    rows = Stream.generate(rows::stream).limit(3).flatMap(stream -> stream).collect(Collectors.toList());
                }
                llLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mainActivity);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recycleView.setLayoutManager(mLayoutManager);
                // Each notice list gets its own text adapter, built on the current activity.
                // setData fills it with this list's rows.
                AutoScrollTextAdatper textScrollAdapter = new AutoScrollTextAdatper(mainActivity);
                textScrollAdapter.setData(rows);
                recycleView.setAdapter(textScrollAdapter);
                // Scrolling uses the padded list, so its wrap-around point matches the adapter's
                // item count.
                startBannerAutoScroll(rows, recycleView, mainActivity);
            }
        });
        return noticeView;
    }

    /**
     * An empty moreUrl does nothing. Paths without an "http" prefix are opened under smartiApiBase.
     */
    private static void openPrototypeMoreLink(ServiceDataNew.PrototypeEntity currPrototype, MainActivity mainActivity, View view) {
        if (!TextUtils.isEmpty(currPrototype.moreUrl)) {
            if (currPrototype.moreUrl.startsWith("http")) {
                ToActivity.openWebPage(mainActivity, "公告通知", currPrototype.moreUrl);
            } else {
                ToActivity.openWebPage(mainActivity, "公告通知", CCPlusAPI.smartiApiBase + currPrototype.moreUrl);
            }
        }
    }

    /**
     * Works the same way as openPrototypeMoreLink. An empty moreUrl does nothing, a value starting
     * with "http" opens as is, and any other value is appended to CCPlusAPI.smartiApiBase.
     */
    private static void openPrototypeMore(ServiceDataNew.PrototypeEntity currPrototype, MainActivity mainActivity, View view) {
        if (!TextUtils.isEmpty(currPrototype.moreUrl)) {
            if (currPrototype.moreUrl.startsWith("http")) {
                ToActivity.openWebPage(mainActivity, "公告通知", currPrototype.moreUrl);
            } else {
                ToActivity.openWebPage(mainActivity, "公告通知", CCPlusAPI.smartiApiBase + currPrototype.moreUrl);
            }
        }
    }

    /**
     * Drives one notice RecyclerView by posting a repeating runnable on the shared bannerHandler.
     * Each tick moves the static currentIndex forward by one, wraps it to 0 at beans.size(), and
     * smooth-scrolls there. With six rows the targets run 1, 2, 3, 4, 5, 0, 1 and so on, one every
     * 2500 ms. If the handler is null, nothing scrolls.
     */
    private static void startBannerAutoScroll(List<ServiceBanner.DataBean> beans, RecyclerView recycleView, MainActivity mainActivity) {
        if (CCApplicationDelegate.bannerHandler != null) {
            SlowSmoothScroller smoothScroller = new SlowSmoothScroller(mainActivity);
            // The index is shared by every notice list, so starting a new list resets it to the
            // first item.
            currentIndex = 0;
            smoothScroller.setTargetPosition(currentIndex);
            // Clearing every pending callback and message on the shared handler stops the loop of
            // any earlier notice list. Only the most recently loaded list keeps scrolling.
            CCApplicationDelegate.bannerHandler.removeCallbacksAndMessages(null);
            CCApplicationDelegate.bannerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentIndex++;
                    if (currentIndex >= beans.size()) {
                        currentIndex = 0;
                    }
                    smoothScroller.setTargetPosition(currentIndex);
                    recycleView.getLayoutManager().startSmoothScroll(smoothScroller);
                    // The runnable posts itself again after each scroll, so the loop runs until
                    // the handler is cleared by the next call to this method.
                    CCApplicationDelegate.bannerHandler.postDelayed(this, 2500);
                }
            }, 2500);
        }
    }

    /**
     * Builds the hot-news block. The layout and adapter are created from
     * MainActivity.getInstance(), not from the given context, while the "more" link opens its page
     * through context. The adapter starts empty and is filled with at most three titles when
     * getHotNews succeeds.
     */
    public static View createHotNewsItemView(String prototypeName, String moreFlag, Context context, ViewGroup.LayoutParams marginParams) {
        View noticeView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_patk_hot_new, null);
        noticeView.setLayoutParams(marginParams);
        LinearLayout ll_hot = (LinearLayout) noticeView.findViewById(R.id.ft_fm_horizon_title);
        TextView tv_more = (TextView) noticeView.findViewById(R.id.tv_more_activity);
        tv_more.setOnClickListener((v) -> openParkHotNews(context, v));
        TextView prototypeNameTv = (TextView) noticeView.findViewById(R.id.tv_activity_name);
        prototypeNameTv.getPaint().setFakeBoldText(true);
        prototypeNameTv.setText(TextUtils.isEmpty(prototypeName) ? "" : prototypeName);
        // The title row with the "more" link stays visible only when moreFlag is exactly "1"; null
        // or any other value hides it.
        if (!"1".equals(moreFlag)) {
            ll_hot.setVisibility(View.GONE);
        }
        RecyclerView recycleView = (RecyclerView) noticeView.findViewById(R.id.recycler_vetrtival_list);
        recycleView.setNestedScrollingEnabled(false);
        HomeHotNewsAdapter mAdapter = new HomeHotNewsAdapter(MainActivity.getInstance());
        recycleView.setAdapter(mAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.addItemDecoration(new SpaceItemDecoration(9));
        recycleView.setLayoutManager(mLayoutManager);
        DataApi.getHotNews(new Callback<ServiceTitle>() {

            @Override
            public void success(ServiceTitle serviceTitle, Response response) {
                onTitlesLoaded(serviceTitle, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void onTitlesLoaded(ServiceTitle serviceTitle, Response response) {
                if (serviceTitle != null && serviceTitle.rows != null && serviceTitle.rows.size() > 0) {
                    // Only the first three titles are shown. subList gives a view onto the
                    // response list rather than a copy, so four or more rows are cut to indices 0
                    // to 2.
                    if (serviceTitle.rows.size() > 3) {
                        mAdapter.setData(serviceTitle.rows.subList(0, 3));
                    } else {
                        mAdapter.setData(serviceTitle.rows);
                    }
                }
            }
        });
        return noticeView;
    }

    private static void openParkHotNews(Context context, View v) {
        // The page is always the fixed DataApi.noticePagePath under smartiApiBase, whatever
        // section was tapped.
        ToActivity.openWebPage(context, "园区热点", CCPlusAPI.smartiApiBase + DataApi.noticePagePath);
    }

    /**
     * type selects both the layout direction and the adapter. 0 means a horizontal strip backed by
     * ActivityHorizontalAdapter, and 1 means a vertical list backed by ActivityListAdapter. Both
     * adapters are wrapped for headers and footers, and both receive the loaded data, but only the
     * selected one is attached.
     */
    public static View createHorizontalServiceView(int type, ServiceDataNew.PageData pageData, ServiceDataNew.PrototypeEntity currPrototype, ViewGroup.LayoutParams marginParams) {
        View horizontalView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_horizontal_service, null);
        horizontalView.setLayoutParams(marginParams);
        LinearLayout ll = (LinearLayout) horizontalView.findViewById(R.id.ft_fm_horizon_title);
        RecyclerView recycleView = (RecyclerView) horizontalView.findViewById(R.id.recycler_horizontal_list);
        recycleView.setNestedScrollingEnabled(false);
        ActivityHorizontalAdapter mAdapter = new ActivityHorizontalAdapter(MainActivity.getInstance());
        ActivityListAdapter mListAdapter = new ActivityListAdapter(MainActivity.getInstance());
        HeaderAndFooterRecyclerViewAdapter headerAdapter = type == 0 ? new HeaderAndFooterRecyclerViewAdapter(mAdapter) : new HeaderAndFooterRecyclerViewAdapter(mListAdapter);

        // The title row is shown only when pageData.remark is exactly "1".
        if (!"1".equals(pageData.remark)) {
            ll.setVisibility(View.GONE);
        }
        recycleView.setAdapter(headerAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (type == 0) {
            // For the horizontal strip, the RecyclerView gets a 35-pixel left margin and
            // wrap-content size. The vertical list keeps the layout params from the XML.
            layoutParams.setMargins(35, 0, 0, 0);
            recycleView.setLayoutParams(layoutParams);
        }
        // type is passed straight to LinearLayoutManager, where 0 is HORIZONTAL and 1 is VERTICAL.
        // LinearLayoutManager throws for any other value, so callers must pass 0 or 1.
        mLayoutManager.setOrientation(type);
        if (type == 0) {
            // Item spacing is 12 for the horizontal strip and 5 for the vertical list.
            recycleView.addItemDecoration(new SpaceItemDecoration(12));
        } else {
            recycleView.addItemDecoration(new SpaceItemDecoration(5));
        }
        recycleView.setLayoutManager(mLayoutManager);
        TextView activityName = (TextView) horizontalView.findViewById(R.id.tv_activity_name);
        activityName.getPaint().setFakeBoldText(true);
        activityName.setText(TextUtils.isEmpty(pageData.name) ? "" : pageData.name);
        TextView tvMore = (TextView) horizontalView.findViewById(R.id.tv_more_activity);
        tvMore.setOnClickListener((v) -> postHomeTabEvent(v));
        DataApi.getActivityDataByUrl(currPrototype.contentUrl, new Callback<ActivityTotalData>() {

            @Override
            public void success(ActivityTotalData activityTotalData, Response response) {
                onActivitiesLoaded(activityTotalData, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void onActivitiesLoaded(ActivityTotalData activityTotalData, Response response) {
                // Each level of the response is checked for null before the records are read. A
                // response missing any level leaves both adapters empty.
                if (activityTotalData != null
                        && activityTotalData.data != null
                        && activityTotalData.data.activityList != null
                        && activityTotalData.data.activityList.records != null) {
                    // Only records with isTop == 1 are kept, so a response with no pinned
                    // activities shows an empty strip.
                    List<ActivityTotalData.ActivityEntity> activities = activityTotalData.data.activityList.records
                            .stream()
                            .filter(ItemViewUtils::isTopActivity)
                            .collect(Collectors.toList());
                    // The file-server base from Global is set before setData so the adapters can
                    // build preview image URLs for the new records.
                    mAdapter.setFilePreviewUrl(Global.getBaseFileServer());
                    mAdapter.setData(activities);
                    mListAdapter.setFilePreviewUrl(Global.getBaseFileServer());
                    mListAdapter.setData(activities);
                }
            }
        });
        return horizontalView;
    }

    private static boolean isTopActivity(ActivityTotalData.ActivityEntity activity) {
        return activity.isTop == 1;
    }

    /**
     * Posts PageMessageEvent(0) on the default EventBus for whatever subscriber switches pages,
     * then resets the global Constants.pendingCount to 0.
     */
    private static void postHomeTabEvent(View v) {
        EventBus.getDefault().post(new PageMessageEvent(0));
        Constants.pendingCount = 0;
    }

    /**
     * Builds the top header: an auto-scrolling ad pager built from the banner rows, plus a grid of
     * the user's recent services that is filled later. The pager is stored in the static
     * bannerViewPager, so the latest header built replaces any earlier one for outside code.
     */
    public static View createHeaderView(ServiceBanner banner, Activity mainActivity) {
        View noticeView = LayoutInflater.from(mainActivity).inflate(R.layout.header_view, null);
        NoScrollGridView gridView = (NoScrollGridView) noticeView.findViewById(R.id.cc_service_app_grid);
        bannerViewPager = (AutoScrollViewPager) noticeView.findViewById(R.id.ad_viewpager);
        // The pager is 106 dp tall, converted to pixels for this activity. It gets the common side
        // gap on the left, right and bottom, but none on top.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(mainActivity, 106));
        int margin = (int) mainActivity.getResources().getDimension(R.dimen.common_left_right_gap);
        layoutParam.setMargins(margin, 0, margin, margin);
        bannerViewPager.setLayoutParams(layoutParam);
        List<HeaderEntity> myList = new ArrayList<>();
        // Each row is copied into a HeaderEntity using only id, title, jump URL and picture. A
        // missing or empty banner hides the pager and leaves myList empty.
        if (banner != null && banner.rows != null && banner.rows.size() > 0) {
            for (int i = 0; i < banner.rows.size(); i++) {
                HeaderEntity entity = new HeaderEntity();
                entity.id = banner.rows.get(i).id;
                entity.title = banner.rows.get(i).noticeTitle;
                entity.jumpUrl = banner.rows.get(i).url;
                entity.titlePicture = banner.rows.get(i).titlePicture;
                myList.add(entity);
            }
        } else {
            bannerViewPager.setVisibility(View.GONE);
        }
        if (myList.size() > 0) {
            bannerViewPager.setVisibility(View.VISIBLE);
            // With at least one entry, the pager switches every 3000 ms, plays its scroll
            // animation five times slower than normal, and caches its boundary pages before
            // auto-scroll starts.
            bannerViewPager.setInterval(3000);
            bannerViewPager.setAutoScrollDurationFactor(5d);
            bannerViewPager.setBoundaryCaching(true);
            AdPageAdapter adpAdapter = new AdPageAdapter(mainActivity, myList);
            bannerViewPager.setAdapter(adpAdapter);
            bannerViewPager.startAutoScroll();
            adpAdapter.notifyDataSetChanged();
        } else {
            bannerViewPager.setVisibility(View.GONE);
        }

        // The system code sent with the recent-resources request is 4 by default and 5 when
        // PrefUtil reports the alternate system.
        int systemCode = 4;
        if (PrefUtil.isAlternateSystem()) {
            systemCode = 5;
        }
        SmartiInfo userInfo = PrefUtil.getSmartiInfo();
        // The request goes out only when saved SmartiInfo holds a user, because the userId is part
        // of the call. Without a user, the grid is never filled.
        if (userInfo != null && userInfo.user != null) {
            CCPlusAPI.getInstance().getRecentResources(userInfo.user.userId, systemCode, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel bannerContainServiceModel, Response response) {
                    onServiceGridLoaded(bannerContainServiceModel, response);
                }

                @Override
                public void failure(HttpError error) {
                }

                public void onServiceGridLoaded(BannerContainServiceNewModel model, Response response) {
                    // The grid is filled only on a true result and only when the alternate system
                    // is off. Under the alternate system, the code-5 response is received but not
                    // shown.
                    if (model.result && !PrefUtil.isAlternateSystem()) {
                        BannerServiceGridAdatperNew adapter = new BannerServiceGridAdatperNew(mainActivity, model.data, !PrefUtil.isAlternateSystem(), true);
                        gridView.setAdapter(adapter);
                    }
                }
            });
        }
        return noticeView;
    }

    /**
     * Builds the "new thing" card with two three-item grids. The left grid is filled at once from
     * dataDatas. The right grid is filled from the service request at url, which is made only when
     * url is non-empty. Null name and description become empty text.
     */
    public static View createFirstPageNewThingView(String moreFlag, String thingImage, String thingName, String thingDes, String userId, String url, List<ServiceDataNew.DataData> dataDatas, Context context) {
        View thingView = LayoutInflater.from(MainFirstActivity.getInstance()).inflate(R.layout.first_page_new_thing, null);
        NoScrollGridView leftGrid = thingView.findViewById(R.id.grid_thing_left);
        NoScrollGridView rightGrid = thingView.findViewById(R.id.grid_thing_right);
        LinearLayout linear1 = thingView.findViewById(R.id.relate_layout);
        // The related row is shown only when moreFlag is exactly "1".
        if (!"1".equals(moreFlag)) {
            linear1.setVisibility(View.GONE);
        }
        TextView name = thingView.findViewById(R.id.name);
        TextView tv_desc = thingView.findViewById(R.id.tv_desc);
        ImageView imageView = thingView.findViewById(R.id.image_title);
        name.setText(thingName == null ? "" : thingName);
        tv_desc.setText(thingDes == null ? "" : thingDes);
        name.getPaint().setFakeBoldText(true);
        Glide.with(context).load(thingImage).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().into(imageView);
        if (!TextUtils.isEmpty(url)) {
            CCPlusAPI.getInstance().getBannerContainService(null, userId, url, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel model, Response response) {
                    onRightGridLoaded(model, response);
                }

                @Override
                public void failure(HttpError error) {
                }

                public void onRightGridLoaded(BannerContainServiceNewModel model, Response response) {
                    // A false result leaves the right grid empty. A true result with null data
                    // does the same, through the check that follows.
                    if (!model.result) {
                        return;
                    }
                    if (model.data != null) {
                        // Items past index 2 are removed from the end backwards so the remaining
                        // indices stay valid. Five items remove index 4, then index 3, leaving
                        // three. The response list itself is shortened.
                        if (model.data.size() > 3) {
                            for (int index = model.data.size() - 1; index >= 3; index--) {
                                model.data.remove(index);
                            }
                        }
                        RightGridAdatper gridAdapter = new RightGridAdatper(context, model.data);
                        rightGrid.setAdapter(gridAdapter);
                    }
                }
            });
        }
        // The caller's dataDatas list is cut to three items in place in the same way, so the
        // caller sees the shorter list afterwards.
        if (dataDatas != null) {
            if (dataDatas.size() > 3) {
                for (int k = dataDatas.size() - 1; k >= 3; k--) {
                    dataDatas.remove(k);
                }
            }
            LeftGridAdatper adapter = new LeftGridAdatper(context, dataDatas);
            leftGrid.setAdapter(adapter);
        }
        return thingView;
    }

    /**
     * Builds a titled service grid that takes its items either from dataList or, when dataList is
     * null, from a request to requestUrl. When both are missing or empty, the grid stays empty.
     * The description falls back to name when title_des is null.
     */
    public static View createFirstPageTwoView(String moreFlag, String gps, boolean hasAd, String title_img, String name, String title_des, String userId, String requestUrl, List<ServiceDataNew.DataData> dataList, Context context) {
        View recommandView = LayoutInflater.from(MainFirstActivity.getInstance()).inflate(R.layout.item_service_firstpage_two, null);
        TextView name_com = recommandView.findViewById(R.id.name);
        TextView tv_desc = recommandView.findViewById(R.id.tv_desc);
        ImageView title_img_com = recommandView.findViewById(R.id.image_title);
        NoScrollGridView gridView_com = recommandView.findViewById(R.id.gridViewCS);
        name_com.setText("" + name);
        tv_desc.setText(title_des == null ? name : title_des);
        name_com.getPaint().setFakeBoldText(true);
        LinearLayout linear = recommandView.findViewById(R.id.ft_fm_horizon_title);
        // The title row with its "more" link is shown only when moreFlag is exactly "1".
        if (!"1".equals(moreFlag)) {
            linear.setVisibility(View.GONE);
        }
        Glide.with(context).load(title_img)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(title_img_com);
        // The request is made only when no local list was given. A local list, even an empty one,
        // always wins over requestUrl.
        if (dataList == null && !TextUtils.isEmpty(requestUrl)) {
            CCPlusAPI.getInstance().getBannerContainService(gps, userId, requestUrl, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel model, Response response) {
                    onGridLoaded(model, response);
                }

                @Override
                public void failure(HttpError error) {
                }

                public void onGridLoaded(BannerContainServiceNewModel model, Response response) {
                    if (model.result) {
                        GridAdatperFirstTwo gridAdapter = new GridAdatperFirstTwo(context, model.data);
                        gridView_com.setAdapter(gridAdapter);
                    }
                }
            });
        } else if (dataList != null) {
            // The local list is capped at 4 items with an ad and 5 without. With seven items and
            // hasAd, the grid gets indices 0 to 3. subList is a view onto dataList, not a copy.
            List<ServiceDataNew.DataData> resultData = new ArrayList<>();
            if (hasAd) {
                if (dataList.size() > 4) {
                    resultData = dataList.subList(0, 4);
                } else {
                    resultData = dataList;
                }
            } else {
                if (dataList.size() > 5) {
                    resultData = dataList.subList(0, 5);
                } else {
                    resultData = dataList;
                }
            }
            HomeServiceGridAdatper gridAdapter = new HomeServiceGridAdatper(context, resultData, hasAd);
            gridView_com.setAdapter(gridAdapter);
        }
        return recommandView;
    }

    public static AutoScrollViewPager bannerViewPager;
    static int currentIndex;

    /**
     * Builds a service grid with an icon and title. It has the same choice between local list and
     * request, and the same 4-or-5 cap, as createFirstPageTwoView, but has no "more" row and no
     * description.
     */
    public static View createFourServiceView(String gps, boolean hasAd, String title_img, String name, String userId, String requestUrl, List<ServiceDataNew.DataData> dataList, Context context) {
        View serviceView = LayoutInflater.from(context).inflate(R.layout.two_item_service_four, null);
        TextView tv_title = (TextView) serviceView.findViewById(R.id.name);
        ImageView title_img_com = (ImageView) serviceView.findViewById(R.id.image_title);
        NoScrollGridView fourGridView = (NoScrollGridView) serviceView.findViewById(R.id.cc_service_app_grid);
        tv_title.setText(name);
        tv_title.getPaint().setFakeBoldText(true);
        Glide.with(context)
                .load(title_img)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(title_img_com);
        // Without an ad the grid uses five columns, matching the five-item cap below. With an ad,
        // the column count comes from the layout.
        if (!hasAd) {
            fourGridView.setNumColumns(5);
        }

        if (dataList == null && !TextUtils.isEmpty(requestUrl)) {
            CCPlusAPI.getInstance().getBannerContainService(gps, userId, requestUrl, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel model, Response response) {
                    onServiceGridLoaded(model, response);
                }

                @Override
                public void failure(HttpError error) {
                }

                public void onServiceGridLoaded(BannerContainServiceNewModel model, Response response) {
                    if (model.result) {
                        // Loaded data goes to BannerServiceGridAdatperNew uncapped. A local list
                        // instead goes through the cap and into HomeServiceGridAdatper.
                        fourGridView.setAdapter(new BannerServiceGridAdatperNew(context, model.data, false, hasAd));
                    }
                }
            });
        } else if (dataList != null) {

            // The cap is the same as in createFirstPageTwoView: at most 4 items when hasAd,
            // otherwise at most 5. Lists that are already short enough are used as they are.
            List<ServiceDataNew.DataData> resultData = new ArrayList<>();
            if (hasAd) {
                if (dataList.size() > 4) {
                    resultData = dataList.subList(0, 4);
                } else {
                    resultData = dataList;
                }
            } else {
                if (dataList.size() > 5) {
                    resultData = dataList.subList(0, 5);
                } else {
                    resultData = dataList;
                }
            }

            HomeServiceGridAdatper gridAdapter = new HomeServiceGridAdatper(context, resultData, hasAd);
            fourGridView.setAdapter(gridAdapter);
        }
        return serviceView;
    }

    /**
     * 加载美食推荐
     */
    public static View createFoodView(String moreFlag, String title_img, String title_name, String func_des, String requestUrl, String moreUrl, final String userId, final Context context) {
        View foodView = LayoutInflater.from(context).inflate(R.layout.two_item_service_food, null);
        // A null inflate result makes the method return null, so callers must handle a missing
        // food view.
        if (foodView == null) {
            return null;
        }
        final LinearLayout moreLayout = (LinearLayout) foodView.findViewById(R.id.linea_more_food);
        final LinearLayout canyinLayout = (LinearLayout) foodView.findViewById(R.id.linear_canyin);
        final NoScrollGridView foodGridView = (NoScrollGridView) foodView.findViewById(R.id.gridViewFood);
        LinearLayout linear1 = foodView.findViewById(R.id.relate_layout);
        // The related row is shown only when moreFlag is exactly "1".
        if (!"1".equals(moreFlag)) {
            linear1.setVisibility(View.GONE);
        }
        final TextView tv_food_more = (TextView) foodView.findViewById(R.id.tv_food_more);
        TextView tv_title = (TextView) foodView.findViewById(R.id.name);
        TextView tv_desc = (TextView) foodView.findViewById(R.id.tv_desc);
        final TextView tv_food_name = (TextView) foodView.findViewById(R.id.tv_food_name);
        final ListView foodList = (ListView) foodView.findViewById(R.id.list_food);

        final RatingBar ratingBar = (RatingBar) foodView.findViewById(R.id.rating_bar);
        final TextView tvAddress = (TextView) foodView.findViewById(R.id.tv_food_address);
        ImageView title_img_com = (ImageView) foodView.findViewById(R.id.image_title);
        final ImageView image_food = (ImageView) foodView.findViewById(R.id.image_food);
        tv_title.setText("" + title_name);
        // The description falls back to the title when func_des is null.
        tv_desc.setText(func_des == null ? title_name : func_des);
        tv_title.getPaint().setFakeBoldText(true);
        tv_food_name.getPaint().setFakeBoldText(true);
        Glide.with(context)
                .load(title_img)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(title_img_com);
        // One debounced listener serves both the "more" layout and the "more" text. It switches on
        // the clicked view's id, so attaching it to any other view does nothing.
        DebouncingClickListener listener = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                switch (v.getId()) {
                    case R.id.linea_more_food:
                    case R.id.tv_food_more:
                        // A moreUrl that starts with "http" is opened as is, which covers https
                        // too. Any other value is treated as a path under smartiApiBase.
                        if (moreUrl.startsWith("http")) {
                            ToActivity.openWebPage(context, "", moreUrl);
                        } else {
                            ToActivity.openWebPage(context, "", CCPlusAPI.smartiApiBase + moreUrl);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        moreLayout.setOnClickListener(listener);
        tv_food_more.setOnClickListener(listener);

        // With an empty requestUrl, no request is made: the card keeps its placeholders and the
        // food section keeps its layout size.
        if (!TextUtils.isEmpty(requestUrl)) {
            // 非绝对路径时拼接基础地址
            final String goodUrl = requestUrl.startsWith("http") ? requestUrl : CCPlusAPI.smartiApiBase + requestUrl;
            CCPlusAPI.getInstance().getRecommendFoodSport(goodUrl, new Callback<RecommedFoodSportModel>() {
                @Override
                public void success(RecommedFoodSportModel recommendModel, Response response) {
                    onFoodLoaded(recommendModel, response);
                }

                @Override
                public void failure(HttpError error) {
                    // A failed request collapses the food section to zero width and height instead
                    // of hiding it. This is done only when the section already has layout params.
                    ViewGroup.LayoutParams lp = canyinLayout.getLayoutParams();
                    if (lp != null) {
                        lp.height = 0;
                        lp.width = 0;
                        canyinLayout.setLayoutParams(lp);
                    }
                }

                public void onFoodLoaded(RecommedFoodSportModel recommendModel, Response response) {
                    LogCatUtil.logInfo("美食返回=" + recommendModel.toJson());
                    // The first card in cardThemeProps fills the featured item: its image, name,
                    // address and rating. The first three cards then feed both the grid and the
                    // list adapters.
                    if (recommendModel.result) {
                        if (!recommendModel.data.cardThemeProps.isEmpty()) {
                            final RecommedFoodSportModel.CardThemeProps cardThemeProps = recommendModel.data.cardThemeProps.get(0);
                            if (cardThemeProps != null) {
                                Glide.with(context).load(cardThemeProps.itemPic)
                                        .placeholder(R.drawable.cc_ic_default_service)
                                        .error(R.drawable.cc_ic_default_service)
                                        .centerInside()
                                        .into(image_food);
                                tv_food_name.setText(cardThemeProps.itemName);
                                // Addresses longer than nine characters are cut to their first
                                // eight, with a "地址:" prefix and an ellipsis. A 12-character
                                // address shows eight characters plus "...". Addresses of nine
                                // characters or fewer are shown as they are, with no prefix.
                                if (cardThemeProps.address != null && cardThemeProps.address.length() > 9) {
                                    tvAddress.setText("地址:" + cardThemeProps.address.substring(0, 8) + "...");
                                } else {
                                    tvAddress.setText(cardThemeProps.address);
                                }
                                // A missing score or the string "0" shows a full five-star rating.
                                // Any other score is parsed as a float, so it must be numeric
                                // text.
                                if (cardThemeProps.score == null || "0".equals(cardThemeProps.score)) {
                                    ratingBar.setRating(5);
                                } else {
                                    ratingBar.setRating(Float.valueOf(cardThemeProps.score));
                                }
                                List<RecommedFoodSportModel.CardThemeProps> resultData = new ArrayList<>();
                                // At most three cards are passed on. subList gives a view of the
                                // first three, and shorter lists are passed whole.
                                if (recommendModel.data.cardThemeProps.size() > 3) {
                                    resultData = recommendModel.data.cardThemeProps.subList(0, 3);
                                } else {
                                    resultData = recommendModel.data.cardThemeProps;
                                }
                                GridAdatperFirstPageFood gridAdapter = new GridAdatperFirstPageFood(context, resultData);
                                foodGridView.setAdapter(gridAdapter);
                                // The list adapter also gets moreUrl, which it can use for its own
                                // links.
                                FoodListAdapter listAdapter = new FoodListAdapter(context, resultData, moreUrl);
                                foodList.setAdapter(listAdapter);
                                image_food.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
                                        dataData.path = cardThemeProps.itemUrl;
                                        // The tapped item opens as a service whose path is the
                                        // card's itemUrl. A null or empty permission is replaced
                                        // with "none" before ToActivity.openService is called.
                                        if (cardThemeProps.permission == null || "".equals(cardThemeProps.permission)) {
                                            dataData.permission = "none";
                                        } else {
                                            dataData.permission = cardThemeProps.permission;
                                        }
                                        ToActivity.openService(context, dataData);
                                    }
                                });
                            }
                        } else {
                            // An empty card list collapses the food section to zero size. The try
                            // block covers missing layout params, which would otherwise throw on
                            // the height assignment.
                            try {
                                ViewGroup.LayoutParams lp = canyinLayout.getLayoutParams();
                                lp.height = 0;
                                lp.width = 0;
                                canyinLayout.setLayoutParams(lp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A false result collapses the food section the same way as an empty card
                        // list.
                        try {
                            ViewGroup.LayoutParams lp = canyinLayout.getLayoutParams();
                            lp.height = 0;
                            lp.width = 0;
                            canyinLayout.setLayoutParams(lp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return foodView;
    }

    /**
     * 加载运动
     */
    public static View createSportServiceView(String title_img, String name, Context context) {
        // Shows only the title, in bold, and the icon; no data is requested.
        View sportView = LayoutInflater.from(context).inflate(R.layout.two_item_service_sport, null);
        TextView tv_title = (TextView) sportView.findViewById(R.id.name);
        tv_title.setText(name);
        tv_title.getPaint().setFakeBoldText(true);
        ImageView title_img_com = (ImageView) sportView.findViewById(R.id.image_title);
        Glide.with(context).load(title_img)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(title_img_com);
        return sportView;
    }

    /**
     * Builds a single-line notice ticker. It loads rows from bannerUrl, cycles their noticeTitle
     * values in AutoSwitchTextV3, and opens the tapped notice's detail page. The icon opens
     * moreUrl by the same http-or-relative rule used elsewhere in this class.
     */
    public static View createNoticeHeaderView(String bannerUrl, String moreUrl, Context context) {
        ViewGroup.LayoutParams marginParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View noticeView = LayoutInflater.from(context).inflate(R.layout.header_top_colle, null);
        LinearLayout llLayout = (LinearLayout) noticeView.findViewById(R.id.ad_news_wrapper);
        noticeView.setLayoutParams(marginParams);
        AutoSwitchTextV3 mAutoSwitchTextV = (AutoSwitchTextV3) noticeView.findViewById(R.id.ad_news_tv);
        ImageView icon = (ImageView) noticeView.findViewById(R.id.icon);
        icon.setOnClickListener((v) -> openNoticeLink(moreUrl, context, v));
        DataApi.getBannersByUrl(bannerUrl, new Callback<ServiceBanner>() {

            @Override
            public void success(ServiceBanner serviceBanner, Response response) {
                onBannersLoaded(serviceBanner, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void onBannersLoaded(ServiceBanner serviceBanner, Response response) {
                // A null response returns early without touching visibility, so the wrapper keeps
                // its layout default. Only a response with null or empty rows hides it.
                if (serviceBanner == null) {
                    return;
                }
                if (serviceBanner.rows == null || serviceBanner.rows.size() <= 0) {
                    llLayout.setVisibility(View.GONE);
                    return;
                }
                llLayout.setVisibility(View.VISIBLE);
                List<String> data = new ArrayList<>();
                // Titles are collected in row order, so the index the ticker reports on a click
                // points to the same row in serviceBanner.rows.
                for (ServiceBanner.DataBean bannerData : serviceBanner.rows) {
                    data.add(bannerData.noticeTitle);
                }
                mAutoSwitchTextV.startAutoSwitch(data);
                mAutoSwitchTextV.setOnItemClickListener((index) -> openNoticeDetail(context, serviceBanner, index));

            }

            private void openNoticeDetail(Context context, ServiceBanner serviceBanner, int index) {
                // The detail page is built from the fixed noticeDetail.html path under
                // smartiApiBase, with the row's id as the id query parameter.
                ToActivity.openWebPage(context, "公告通知", CCPlusAPI.smartiApiBase + "front/mobile/noticeDetail.html?id=" + serviceBanner.rows.get(index).id);
            }
        });
        return noticeView;
    }

    /**
     * Does nothing for an empty moreUrl. Values starting with "http" open as is, and anything else
     * is appended to smartiApiBase.
     */
    private static void openNoticeLink(String moreUrl, Context context, View v) {
        if (!TextUtils.isEmpty(moreUrl)) {
            if (moreUrl.startsWith("http")) {
                ToActivity.openWebPage(context, "公告通知", moreUrl);
            } else {
                ToActivity.openWebPage(context, "公告通知", CCPlusAPI.smartiApiBase + moreUrl);
            }
        }
    }

    /**
     * Treats a null activity as destroyed. It then checks isFinishing, and calls isDestroyed only
     * on API 17 (JELLY_BEAN_MR1) or later, where that method exists. Short-circuit evaluation
     * keeps older devices from reaching the isDestroyed call.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null ||
                activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
