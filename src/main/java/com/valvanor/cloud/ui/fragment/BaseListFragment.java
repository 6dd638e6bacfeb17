/*
 * Drives a paged, pull-to-refresh RecyclerView list whose pages are fetched by a form POST.
 * onCreateView binds the views, reads the current park id, wraps the subclass adapter in a
 * header-and-footer adapter whose footer is a LoadingFooter, and registers for park change events.
 * loadData, swipe refresh, refreshDelayed and a park change all go through loadFirstPage, while
 * the scroll listener calls loadNextPage when the footer is Idle or Error. loadPage posts to
 * getUrl with buildRequestBody(page), updates the spinner and the footer, and passes the parsed
 * result to onDataLoaded.
 */
package com.valvanor.cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * T is the response type parsed through getResponseClass; subclasses supply the layout, adapter,
 * URL, request body, total page count and onDataLoaded.
 */
public abstract class BaseListFragment<T> extends BaseDelayFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.cc_common_list)
    RecyclerView mListView;
    LinearLayoutManager layoutManager;
    protected String parkId;

    /**
     * Only read here, by loadNextPage as page + 1; advancing it after a page arrives is left to
     * subclasses, and without that each load-more asks for page 2.
     */
    protected int page = 1;
    /**
     * Once true, later failures show no network toast for the life of this instance; nothing here
     * resets it.
     */
    protected boolean errorToastShown;

    protected RecyclerView.Adapter mAdapter;
    protected LoadingFooter loadingFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // The park id is read once per view; later changes arrive through ParkRefreshEvent.
        ParkList.ParkEntity park = PrefUtil.getCurrentPark();
        parkId = park.id;
        initViews();
        setupSwipeLayout(mSRL);

        loadingFooter = new LoadingFooter(getActivity());
        // The adapter is created after initViews, so createAdapter can use views set up there.
        mAdapter = createAdapter();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        addHeaders(inflater, headerAndFooterAdapter);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingFooter.getView().setLayoutParams(layoutParams);
        // The loading footer is the wrapper's footer row, and its state decides whether onLoadMore
        // proceeds.
        headerAndFooterAdapter.addFooterView(loadingFooter.getView());
        mListView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(mSRL);
        mListView.setAdapter(headerAndFooterAdapter);

        // createItemDecoration is called twice here, once to test and once to add.
        if (createItemDecoration() != null) {
            mListView.addItemDecoration(createItemDecoration());
        }
        // onCreateView runs for every new view, and EventBus throws when the same subscriber
        // registers twice. Registered last, as a sticky event is delivered during register.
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
        // Marking the status as loading stops BaseDelayFragment from starting another load on
        // resume or on a visibility change; this class sets it to failed only when page 1 fails.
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
            Timber.e(event.data.id);
            // A missing id falls back to "1": showing park 5, an event with a null id switches to
            // park 1 and reloads. parkId is updated before loadFirstPage so that buildRequestBody
            // sees the new park.
            String id = event.data.id != null ? event.data.id : "1";
            // A reload is skipped when the event names the park already shown, as when the sticky
            // event is replayed on registration.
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
        // Page 1 is the refresh case: it stops the swipe spinner and, on failure, marks the
        // initial load failed; later pages change only the footer.
        final boolean isRefresh = (page == 1);
        CCPlusAPI.getInstance().postForm(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                if (isRefresh) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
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
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    // The footer goes back to Idle, which leaves load-more enabled.
                    onLoadFailed(page);
                } else {
                    // Error leaves load-more enabled, so the next scroll to the bottom retries
                    // loadNextPage.
                    loadingFooter.setState(LoadingFooter.State.Error);
                }
            }
        }, getUrl(), buildRequestBody(page), getResponseClass());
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

    protected void loadNextPage() {
        // Example: with page 3 and getTotalPages() returning 3, 4 > 3 sets TheEnd, which blocks
        // onLoadMore until loadFirstPage sets the footer to Loading again.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadPage(page + 1);
        }
    }

    //处理网络返回的数据
    protected abstract void onDataLoaded(T t);

    protected void loadFirstPage() {
        // Loading is set before the request so that onLoadMore cannot start a next page while page
        // 1 is in flight.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadPage(1);
    }

    protected boolean hasHeader() {
        return true;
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
            // Returns while a load runs, after the end is reached, or when the footer is None;
            // Idle and Error both pass through to loadNextPage.
            if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || loadingFooter.getState() == LoadingFooter.State.None) {
                return;
            }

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
     * Returns the subclass adapter, not the wrapper set on the RecyclerView, so its positions do
     * not count the header and footer rows.
     */
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }
}
