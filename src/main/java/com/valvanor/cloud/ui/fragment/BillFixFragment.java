/*
 * Shows a paged list of orders that the user narrows by status tab, by popup choice or by search
 * keyword. Each of those inputs sets the shared filter fields (statusCode, queryState,
 * searchKeyword), puts page and totalPages back to 1 and asks for the first page again. The
 * overridden hooks supply the endpoint, the form body, the query and the response type. Parsed
 * data comes back through onDataLoaded to handleBillList, which replaces or extends the adapter
 * rows and sets the footer and the empty view. loadNextPage moves page forward only while it is
 * below totalPages.
 */
package com.valvanor.cloud.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.cloud.widget.TitleBar;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.model.BillList;
import com.valvanor.cloud.ui.adapter.BillListAdapter;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.QueryUtil;
import com.valvanor.cloud.widget.CCSearchView;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.Solve7PopupWindow;

import timber.log.Timber;

public class BillFixFragment extends BaseListFragmentGet implements CCSearchView.OnSearchViewListener {
    @BindView(R.id.cc_searchview)
    CCSearchView mSearchView;
    @BindView(R.id.cc_at_search_parent)
    LinearLayout mSearchLl;
    @BindView(R.id.ly_order_one)
    RelativeLayout ly_order_one;
    @BindView(R.id.ly_order_two)
    RelativeLayout ly_order_two;
    @BindView(R.id.ly_order_three)
    RelativeLayout ly_order_three;
    @BindView(R.id.tv_order_tag1)
    TextView tv_order_tag1;
    @BindView(R.id.tv_order_tag2)
    TextView tv_order_tag2;
    @BindView(R.id.tv_order_tag3)
    TextView tv_order_tag3;
    @BindView(R.id.view_order_tag1)
    View view_order_tag1;
    @BindView(R.id.view_order_tag2)
    View view_order_tag2;
    @BindView(R.id.view_order_tag3)
    View view_order_tag3;
    @BindView(R.id.code_frame_search)
    FrameLayout zl_code_frame;
    @BindView(R.id.search_view_mareleft)
    View zl_view_mareleft;//对齐左边的view

    /**
     * Display width in pixels, read in onCreateView; showPopupAt uses it to centre the popup
     * horizontally.
     */
    private int mScreenWidth;

    PopupWindow popupWindow;

    View popupView;
    private ImageView arrowIv;
    TextView popAllTv;
    TextView popSecondTv;
    TextView popThirdTv;
    View popAllDivider;
    /**
     * Null for the first tab and "1" or "2" for the other two; passed to both request builders.
     * The popup entries never change it, so a popup choice combines with whichever tab was last
     * chosen.
     */
    private String statusCode;
    /**
     * Null until a search is made and again after the text is cleared; kept across later pages of
     * the same search.
     */
    private String searchKeyword;
    /**
     * Page count from the last successful response. It is reset to 1 on every filter change, so
     * loadNextPage stops at page 1 until a new response arrives.
     */
    private int totalPages;
    @BindView(R.id.line_no_bill)
    LinearLayout line_no_bill;
    @BindView(R.id.titlebar)
    TitleBar tvCenter;
    private TextView mTitleTv;
    LinearLayout titleLl;
    /**
     * Starts as "HANDLE". Tabs set it to HANDLE, HANDLING or HANDLED, and the popup sets it to
     * CREATION, HANDLING or HANDLED; only buildQuery reads it.
     */
    String queryState = "HANDLE";


    /**
     * No arguments are stored, so every filter starts at its field default.
     */
    public static BillFixFragment newInstance() {
        BillFixFragment fragment = new BillFixFragment();

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_bill;
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The cast holds because getResponseClass names BillList as the response type.
        handleBillList((BillList) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before the lines below, which dereference bound fields such as
        // tvCenter, zl_code_frame and the three tabs.
        ButterKnife.bind(this, root);
        /**
         * 设置我的订单title样式
         */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        // The title views come from the TitleBar rather than from ButterKnife, so they can only be
        // read once tvCenter is bound.
        titleLl = tvCenter.getTitleLl();
        mTitleTv = tvCenter.getTitleTv();
        arrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        arrowIv.setVisibility(View.VISIBLE);
        zl_code_frame.setVisibility(View.GONE);
        zl_view_mareleft.setVisibility(View.VISIBLE);
        // popupView must exist before showPopwin wraps it in the PopupWindow.
        initPopupView();
        mSearchView.setSearchListener(this);
        ly_order_one.setOnClickListener(tabClickListener);
        ly_order_two.setOnClickListener(tabClickListener);
        ly_order_three.setOnClickListener(tabClickListener);
        mTitleTv.setText("我的订单");
        return root;
    }

    private void showPopupAt(final View anchorView) {
        // popupWindow must already have been created by showPopwin. Integer division: with a width
        // of 400 on a 1080 px screen, xoff = -200 + 540 = 340 px from the anchor's left edge.
        int xoff = -popupWindow.getWidth() / 2 + mScreenWidth
                / 2;
        popupWindow.showAsDropDown(anchorView, xoff, 6);
    }

    DebouncingClickListener popItemClickListener = new DebouncingClickListener() {

        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.pop_all_tv:
                    // The title takes the trimmed label of the chosen entry, and queryState
                    // changes with it; statusCode stays as the tab set it.
                    mTitleTv.setText(popAllTv.getText().toString().trim());
                    queryState="CREATION";
                    break;
                case R.id.pop_second_tv:
                    mTitleTv.setText(popSecondTv.getText().toString().trim());
                    queryState="HANDLING";
                    break;
                case R.id.pop_third_tv:
                    mTitleTv.setText(popThirdTv.getText().toString().trim());
                    queryState="HANDLED";
                    break;
            }
            // Paging is reset before loading so that handleBillList sees page 1 and replaces the
            // rows instead of appending.
            totalPages = 1;
            page = 1;
            loadFirstPage();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    private void initPopupView() {
        // Inflated with no parent, so the root's own layout params are not applied; the window
        // size comes from showPopwin.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_my_bills_ps, null);
        popAllTv = (TextView) popupView.findViewById(R.id.pop_all_tv);
        popSecondTv = (TextView) popupView.findViewById(R.id.pop_second_tv);
        popThirdTv = (TextView) popupView.findViewById(R.id.pop_third_tv);
        popAllTv.setText(R.string.my_create_order);
        popSecondTv.setText(R.string.need_handle_order);
        popThirdTv.setText(R.string.alread_order);
        popAllDivider = (View) popupView.findViewById(R.id.pop_all_tv_divider);
        popAllTv.setOnClickListener(popItemClickListener);
        popSecondTv.setOnClickListener(popItemClickListener);
        popThirdTv.setOnClickListener(popItemClickListener);
        // Tapping the popup's root outside the three entries closes it without changing any
        // filter.
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new BillListAdapter(getActivity());
    }

    @Override
    public void onRefresh() {
        // Only page is reset here; totalPages keeps its last value until the new response replaces
        // it.
        page = 1;
        loadFirstPage();
    }


    protected void handleBillList(BillList billList) {
        // A null response or a false result marks the initial load as failed and leaves the
        // adapter's rows unchanged.
        if (billList != null&&billList.result) {
            Timber.e(billList.toJson());
            LogCatUtil.logInfo("订单返回=="+ billList.toJson());
            totalPages = billList.data.page.pageCount;
            ((BillListAdapter) mAdapter).setFilePreviewUrl(billList.filePreviewUrl);
            // An empty or null rows list hides the list and shows the no-bill layout. This also
            // happens when a later page comes back empty.
            if (billList.data.page.rows == null || billList.data.page.rows.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
                line_no_bill.setVisibility(View.VISIBLE);
                mSRL.setVisibility(View.GONE);
            } else {
                line_no_bill.setVisibility(View.GONE);
                mSRL.setVisibility(View.VISIBLE);
            }
            if (page == 1) {
                setInitStatus(InitStatus.success);
                ((BillListAdapter) mAdapter).setData(billList.data.page.rows);
                // This tests billList.list, not rows. A null list goes down the TheEnd check, and
                // only a non-null empty list sets the footer to None.
                if (billList.list == null || billList.list.size() != 0) {

                    // For example, pageCount 1 on page 1 sets TheEnd at once, so no
                    // scroll-triggered request follows.
                    if (totalPages == page ) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                } else {
                    loadingFooter.setState(LoadingFooter.State.None);
                }
            } else {
                ((BillListAdapter) mAdapter).appendItems(billList.data.page.rows);
                if (totalPages == page ) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            setInitStatus(InitStatus.failed);
        }
    }

    @Override
    protected void loadNextPage() {
        Timber.e("mPage: " + page);
        Timber.e("TotalPages: " + getTotalPages());
        // For example, page 2 with totalPages 2 gives 3 > 2, so only the footer changes. Page 1
        // with totalPages 3 moves page to 2 and requests it.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.e("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            page++;
            loadPage(page);
        }
    }

    @Override
    protected String getUrl() {
        return CCPlusAPI.smartiApiBase + "basefunc/userinfo/orders";
    }

    @Override
    protected FormEncodingBuilder buildRequestBody(int page) {
        // The park id comes from PrefUtil's current park. statusCode and the keyword may be null.
        // PAGE_SIZE is inherited.
        return DataApi.buildActivityListForm(PrefUtil.getCurrentPark().id, getStatusCode(), getSearchKeyword(), page, PAGE_SIZE);
    }

    @Override
    protected QueryUtil buildQuery(int page) {
        PrefUtil.getAccount();
        // This builds the query from queryState, while the form body above uses the current park id
        // instead.
        return DataApi.buildOrderQuery(queryState, getStatusCode(), getSearchKeyword(), page, PAGE_SIZE);
    }


    @Override
    protected int getTotalPages() {
        // Returns 1 after any filter reset until handleBillList stores the real count.
        return totalPages;
    }

    @Override
    protected Class getResponseClass() {
        return BillList.class;
    }

    @Override
    public void onSearchAction(String text) {
        // A new keyword restarts from page 1.
        searchKeyword = text;
        page = 1;
        // totalPages drops too, so a scroll before the new response cannot ask for page 2 of the
        // old result.
        totalPages = 1;
        loadFirstPage();
    }

    @Override
    public void afterTextClear() {
        // Clearing passes null as the keyword to both request builders on the reload that follows.
        searchKeyword = null;
        page = 1;
        totalPages = 1;
        loadFirstPage();
    }

    @Override
    public void onSearchViewClick() {
        mSearchView.showEditFrame();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the search edit frame whenever the fragment stops, so it is closed when the user
        // comes back.
        mSearchView.hiddenEditFrame();
    }

    @OnClick(R.id.cc_at_left_btn)
    protected void showPopwin(View v) {
        // The window is created on the first click and reused afterwards. It is full size and
        // focusable, with a background and outside touch set so that touches outside can close it.
        if (popupWindow == null) {
            popupWindow = new Solve7PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Anchored directly below the search bar with no offset; showPopupAt's centring is not
        // used here.
        popupWindow.showAsDropDown(mSearchLl);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setSearchText(String text) {
        // Only forwards the text to the search view; this method itself starts no load.
        mSearchView.setSearchText(text);
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Each tab sets statusCode and queryState together: one gives null and "HANDLE", two gives "1"
     * and "HANDLING", three gives "2" and "HANDLED". Unlike the popup, a tab leaves the title text
     * unchanged and reloads through refreshFromTop.
     */
    DebouncingClickListener tabClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.ly_order_one:
                    statusCode = null;
                    queryState= "HANDLE";
                    highlightTab(0);
                    break;
                case R.id.ly_order_two:
                    statusCode = String.valueOf(1);
                    queryState="HANDLING";

                    highlightTab(1);
                    break;
                case R.id.ly_order_three:
                    statusCode = String.valueOf(2);
                    queryState="HANDLED";
                    highlightTab(2);
                    break;
            }
            page = 1;
            totalPages = 1;
            refreshFromTop();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Index 0 to 2 picks the tab whose label and underline take coder_bat_line; the others get
     * color_first_bottom labels and transparent underlines. Any other index changes nothing.
     */
    public void highlightTab(int index) {
        switch (index) {
            case 0:
                tv_order_tag1.setTextColor(getResources().getColor(R.color.coder_bat_line));
                tv_order_tag2.setTextColor(getResources().getColor(R.color.color_first_bottom));
                tv_order_tag3.setTextColor(getResources().getColor(R.color.color_first_bottom));
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                tv_order_tag2.setTextColor(getResources().getColor(R.color.coder_bat_line));
                tv_order_tag1.setTextColor(getResources().getColor(R.color.color_first_bottom));
                tv_order_tag3.setTextColor(getResources().getColor(R.color.color_first_bottom));
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 2:
                tv_order_tag3.setTextColor(getResources().getColor(R.color.coder_bat_line));
                tv_order_tag1.setTextColor(getResources().getColor(R.color.color_first_bottom));
                tv_order_tag2.setTextColor(getResources().getColor(R.color.color_first_bottom));
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                break;
        }
    }
}
