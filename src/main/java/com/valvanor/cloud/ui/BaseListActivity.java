/*
 * Base for a screen with a title bar and a paged ListView. onCreate binds views, lets the subclass
 * set up and supply its adapter, wires pull-to-refresh and scroll paging, and then loads page 1.
 * loadData requests getUrl() through CCPlusAPI.getEncoded with getResponseClass() and hands each
 * result to onDataLoaded. mTotalPages is only read here (0 until a subclass sets it), and
 * loadNextPage stops once the next page would pass it. mPage is the page last requested, and
 * callbacks for any other page are dropped, so a refresh overrides a next-page load that is still
 * in flight.
 */
package com.valvanor.cloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.StatusBarUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 包含一个TitleBar和一个分页加载列表的页面
 * 具体逻辑由子类实现
 */
public abstract class BaseListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.titlebar)
    public TitleBar mTb;

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;

    @BindView(R.id.cc_common_list)
    ListView mListView;

    /** 起始页为1 */
    protected int mPage = 1; // 从第几页开始请求 开始为1

    /**
     * Upper bound for loadNextPage; with the default 0, the first scroll to the bottom shows
     * TheEnd.
     */
    protected int mTotalPages;

    protected LoadingFooter mLoadingFooter;
    /**
     * Set after the first failed load and never reset here, so the failure toast appears at most
     * once per activity instance.
     */
    private boolean mErrorToastShown;

    protected abstract boolean isWhiteTitleBar();

    protected abstract void initViews();

    protected abstract String getUrl();

    protected abstract Class getResponseClass();

    protected abstract LazyBaseAdapter createAdapter();

    protected LazyBaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; BaseActivity then skips its transparent status bar because
        // getTransparentFlag returns false here.
        StatusBarUtil.setDefaultStatusBar(this);
        super.onCreate(savedInstanceState);
        // Every subclass shares this layout; it must contain titlebar, cc_swipe_layout and
        // cc_common_list, or binding throws.
        setContentView(R.layout.activity_all_topics);
        ButterKnife.bind(this);
        // initViews runs after binding but before the adapter, footer and listeners exist, so
        // mAdapter and mLoadingFooter are still null inside it.
        initViews();

        if (isWhiteTitleBar()) {
            mTb.showBottomLine(true);
            mTb.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
            mTb.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
            mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
            mTb.getLeftTv().setText(getString(R.string.cancel));
            UIUtil.setLeftDrawable(BaseListActivity.this, mTb.getLeftTv(), 0);
        }

        mSRL.setColorSchemeResources(R.color.blue_main);
        mSRL.setOnRefreshListener(this);

        mLoadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setOnItemClickListener(mOnItemClickListener);

        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // 是否滑动时暂停加载图片
                    Glide.with(MainActivity.getInstance()).pauseRequests();
                } else {
                    // Any state other than fling, i.e. idle or touch scrolling, lets Glide load
                    // images again.
                    Glide.with(MainActivity.getInstance()).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loading, TheEnd and None all block paging, so no second load starts while one is
                // in flight or after the last page.
                if (mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd && mLoadingFooter.getState() != LoadingFooter.State.None) {
                    //最后一项显示
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            //确保列表不为空
                            && totalItemCount != 0
                            //确保是否显示完整屏幕
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                            //确保是否是滑动的时候滑出来最后一项
                            && mListView.getCount() > 0
                            ) { //如果最后一个可视item等于list中总数
                        // 加载更多
                        Timber.e("到底了");
                        // E.g. with no header and one footer, 20 items give totalItemCount 21;
                        // once first visible 12 plus 9 visible reaches 21, the next page is
                        // requested.
                        loadNextPage();
                    }
                }
            }
        });
        // Start loading data
        loadFirstPage();
    }

    /**
     * E.g. mPage 3 and mTotalPages 3: 4 > 3, so the footer shows TheEnd and no request is sent.
     * With mTotalPages 5, mPage becomes 4 before loadData(4), and a failure rolls it back to 3.
     */
    protected void loadNextPage() {
        Timber.e("mPage: " + mPage);
        Timber.e("TotalPages: " + getTotalPages());
        if (mPage + 1 > getTotalPages()) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.e("TheEnd");
        } else {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            mPage++;
            loadData(mPage);
        }
    }

    private int getTotalPages() {
        return mTotalPages;
    }

    /**
     * Resets mPage to 1 before the request so the page check in loadData ignores callbacks for
     * older pages.
     */
    protected void loadFirstPage() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mPage = 1;
        loadData(1);
    }

    protected void loadData(int page) {
        // Page 1 counts as a full refresh, whose callbacks also stop the swipe spinner.
        boolean refreshing = page == 1;
        Timber.e("loadData : page = " + page);
        CCPlusAPI.getInstance().getEncoded(new Callback<T>() {
            @Override
            public void success(T o, Response response) {
                // Discards late responses, e.g. page 3 arriving after a refresh has set mPage to
                // 1.
                if (page != mPage) {
                    return;
                }
                if (refreshing) {
                    mSRL.setRefreshing(false);
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
                onDataLoaded(o);
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                if (page != mPage) {
                    return;
                }
                if (!mErrorToastShown) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    mErrorToastShown = true;
                }

                if (refreshing) {
                    mSRL.setRefreshing(false);
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1000);
                } else {
                    // Undoes the increment from loadNextPage so the next scroll to the bottom
                    // retries the same page.
                    mPage--;
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1000);
                }

            }
        }, getUrl(), getResponseClass());
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    protected abstract void onDataLoaded(T response);

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the adapter item at the clicked position to the subclass.
            onItemClicked(mAdapter.getItem(position));
        }
    };

    protected abstract void onItemClicked(Object obj);

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }
}
