/*
 * Loads a paged, pull-to-refresh RecyclerView list by GET, with the address built by applying
 * buildQuery(page) to getUrl. onCreateView binds the list, adds an optional spacer header, any
 * subclass headers and a LoadingFooter, and registers for park change events. loadData, swipe
 * refresh, refreshDelayed, refreshFromTop and a park change all load page 1, while scrolling to
 * the bottom loads the next page when the footer allows it. Results go to onDataLoaded; a failure
 * of page 1 goes to onLoadFailed, and a failure of a later page sets the footer to Error.
 */
package com.valvanor.cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.lzc.recyclermod.RecyclerOnScrollListener;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.QueryUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Response;
import timber.log.Timber;

/**
 * Same lifecycle, park handling and paging rules as BaseListFragment. Here loadPage sends a GET
 * request, and buildQuery supplies per-page query parameters.
 */
public abstract class BaseListFragmentGet<T> extends BaseDelayFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.cc_common_list)
    RecyclerView mListView;
    LinearLayoutManager layoutManager;
    protected String parkId;

    /**
     * Only read here, by loadNextPage as page + 1; subclasses advance it, and without that each
     * load-more asks for page 2.
     */
    protected int page = 1;
    /**
     * Once set, network failure toasts stay off for this instance.
     */
    protected boolean errorToastShown;

    protected RecyclerView.Adapter mAdapter;
    protected LoadingFooter loadingFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        ParkList.ParkEntity park = PrefUtil.getCurrentPark();
        // Read once per view; ParkRefreshEvent updates it afterward.
        parkId = park.id;
        initViews();
        setupSwipeLayout(mSRL);

        loadingFooter = new LoadingFooter(getActivity());
        mAdapter = createAdapter();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        // With hasHeader true, the default, a transparent view as tall as the
        // psts_underline_height dimension sits above the rows as a spacer.
        if (hasHeader()) {
            View header = new View(getActivity());
            header.setBackgroundColor(getResources().getColor(R.color.transparent));
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.psts_underline_height)));
            headerAndFooterAdapter.addHeaderView(header);
        }

        // Subclass headers are added after the spacer, so the spacer stays first.
        addHeaders(inflater, headerAndFooterAdapter);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingFooter.getView().setLayoutParams(layoutParams);
        // The footer's state decides whether onLoadMore goes on to loadNextPage.
        headerAndFooterAdapter.addFooterView(loadingFooter.getView());
        mListView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(mSRL);
        mListView.setAdapter(headerAndFooterAdapter);

        // createItemDecoration is called twice here, once to test and once to add.
        if (createItemDecoration() != null) {
            mListView.addItemDecoration(createItemDecoration());
        }
        // The check skips registration when a new view is created for an instance that is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }


    protected void initViews() {

    }

    protected abstract int getLayoutId();

    protected abstract RecyclerView.Adapter createAdapter();


    @Override
    public void loadData() {
        // Loading keeps BaseDelayFragment from starting another load; this class sets failed only
        // when page 1 fails.
        setInitStatus(InitStatus.loading);
        loadFirstPage();
    }

    public void refreshDelayed() {
        // After a 300 ms delay, shows the spinner and loads page 1 through onRefresh.
        mSRL.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSRL.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    public void setupSwipeLayout(SwipeRefreshLayout srl) {
        srl.setColorSchemeResources(R.color.cc_home_side_yellow);
        srl.setOnRefreshListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event == null)
            return;

        if (ParkRefreshEvent.Type.change == event.type
                && event.data != null) {
            // A null id becomes "1": showing park 7, an event with a null id switches to park 1
            // and reloads. parkId is set before loadFirstPage so that buildQuery sees the new
            // park.
            String id = event.data.id != null ? event.data.id : "1";
            if (!parkId.equals(id)) {
                parkId = id;
                loadFirstPage();
            }
        }
    }

    protected void addHeaders(LayoutInflater inflater,
                              HeaderAndFooterRecyclerViewAdapter adapter) {
    }

    /**
     * Called only when page 1 fails, with that page number.
     */
    protected void onLoadFailed(int errorCode) {

    }

    protected void loadPage(final int page) {
        // Both loadFirstPage and loadNextPage end here. The swipe layout, with the list and footer
        // inside it, is hidden until the subclass shows the rows; the page is fetched by GET.
        mSRL.setVisibility(View.GONE);
        // Page 1 is the refresh case: it stops the spinner and, on failure, marks the initial load
        // failed.
        final boolean isRefresh = (page == 1);
        CCPlusAPI.getInstance().getRaw(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                if (isRefresh) {
                    mSRL.setRefreshing(false);
                }
                // The footer returns to Idle at once for every page, which re-enables load-more
                // before onDataLoaded runs.
                loadingFooter.setState(LoadingFooter.State.Idle);
                onDataLoaded(t);
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                if (!errorToastShown) {
                    ToastUtil.show(R.string.net_error_tip);
                    errorToastShown = true;
                }
                if (isRefresh) {
                    mSRL.setRefreshing(false);
                    setInitStatus(InitStatus.failed);
                    onLoadFailed(page);
                } else {
                    // Error leaves load-more enabled, so scrolling to the bottom again retries the
                    // next page.
                    loadingFooter.setState(LoadingFooter.State.Error);
                }
            }
        }, buildQuery(page).buildUrl(getUrl()), getResponseClass());
    }

    /**
     * 需要的返回值,请传递xxxResponse.class
     */
    protected abstract Class getResponseClass();

    /**
     * 获取总的页数
     */
    protected abstract int getTotalPages();

    protected abstract String getUrl();

    protected abstract FormEncodingBuilder buildRequestBody(int page);

    /**
     * Gives the query parameters for one page; its buildUrl(getUrl()) result is the GET address.
     */
    protected abstract QueryUtil buildQuery(int page);

    protected void loadNextPage() {
        Timber.e("mPage: " + page);
        Timber.e("TotalPages: " + getTotalPages());
        // Example: page 2 with getTotalPages() returning 2 gives 3 > 2, so the footer shows
        // TheEnd; with a total of 5, page 3 is loaded.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.e("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadPage(page + 1);
        }
    }

    //处理网络返回的数据
    protected abstract void onDataLoaded(T t);

    protected void loadFirstPage() {
        // Loading is set before the request so that the scroll listener cannot start a next page
        // at the same time.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadPage(1);
    }

    protected boolean hasHeader() {
        return true;
    }
    /**
     * Scrolls to the first row and reloads page 1 without turning on the swipe spinner.
     */
    public void refreshFromTop() {
        mListView.scrollToPosition(0);
        loadFirstPage();
    }
    public void scrollToTop() {
        mListView.scrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onLoadMore() {
            // Idle and Error fall through to loadNextPage; Loading, TheEnd and None return.
            if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || loadingFooter.getState() == LoadingFooter.State.None) {
                return;
            }

            Timber.e("到底了");
            loadNextPage();
        }

        @Override
        public void onScrolled(int dx, int dy) {

        }

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }


    };


    /**
     * Returns the subclass adapter, not the wrapper, so its positions do not count the header and
     * footer rows.
     */
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }
}
