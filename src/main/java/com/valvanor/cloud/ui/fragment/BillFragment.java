/*
 * Shows a paged list of orders from BillList responses, with three filters and a shortcut to order
 * review. The title popup sets orderStatus (CREATION, HANDLING or HANDLED), the three tabs set
 * orderState (null, "1" or "2"), and the search view sets searchKeyword. Each of these changes
 * resets page and totalPages to 1 and reloads from the first page. The buildQuery and
 * buildRequestBody overrides put the current filters into each page request. Each response reaches
 * onDataLoaded and showBills, which fill the adapter and set totalPages; loadNextPage then uses
 * totalPages to stop paging. The title bar's right button opens BillFixActivity and does not
 * reload.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.valvanor.cloud.ui.mine.BillFixActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.QueryUtil;
import com.valvanor.cloud.widget.CCSearchView;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.Solve7PopupWindow;

/**
 * 管理的账单
 */
public class BillFragment extends BaseListFragmentGet implements CCSearchView.OnSearchViewListener {

    /**
     * Sends its callbacks to this fragment: onSearchAction, afterTextClear and onSearchViewClick.
     */
    @BindView(R.id.cc_searchview)
    CCSearchView mSearchView;
    //底下的搜索框
    @BindView(R.id.cc_at_search_parent)
    LinearLayout mSearchLl;

    /**
     * The three tab rows share orderTabClickListener, which tells them apart by view id and maps
     * them to orderState values null, "1" and "2".
     */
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
    View zl_view_mareleft;


    private ImageView arrowImage;
    /**
     * Stays null until the first showPopwin call, so every dismiss call in this class checks for
     * null first.
     */
    PopupWindow popupWindow;
    View popupView;
    TextView popupAllTv, popupSecondTv, popupThirdTv;
    View popupAllDivider;

    /**
     * 中间的区域
     */
    LinearLayout titleLl;
    private TextView mTitleTv;
    //没有订单
    @BindView(R.id.line_no_bill)
    LinearLayout line_no_bill;

    /**
     * 获取组件当前屏幕的宽度
     */
    private int mScreenWidth;
    /**
     * Page count taken from the last successful response. It is reset to 1 whenever a filter
     * changes, so before the new response arrives loadNextPage treats page 1 as the last page.
     */
    private int totalPages;

    //审单跳转
    private TextView rightBtn;
    /**
     * Null after the search box is cleared; it is passed unchanged into both request builders.
     */
    private String searchKeyword;

    @BindView(R.id.titlebar)
    TitleBar tvCenter;
    /**
     * Null means the first tab, whose value is sent as null rather than as a code.
     */
    private String orderState;
    /**
     * Starts as CREATION, which matches the first popup entry, so the first load lists the orders
     * this user created.
     */
    String orderStatus = "CREATION";

    public static BillFragment newInstance(){
        BillFragment bf = new BillFragment();
        return bf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the root view, so binding and every lookup below must come after
        // this call.
        View view = super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this, view);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        titleLl = tvCenter.getTitleLl();
        mTitleTv = tvCenter.getTitleTv();
        rightBtn = tvCenter.getRightTv();
        rightBtn.setText("审单");
        rightBtn.setTextColor(getResources().getColor(R.color.white));
        rightBtn.setBackgroundResource(R.drawable.fix_order_bt_bg);
        // The arrow inside the title area is made visible to mark the title as the popup trigger.
        arrowImage = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        arrowImage.setVisibility(View.VISIBLE);
        zl_code_frame.setVisibility(View.GONE);
        zl_view_mareleft.setVisibility(View.VISIBLE);
        // Builds the popup content now so that showPopwin can wrap it later without inflating
        // again.
        initPopupView();
       mSearchView.setSearchListener(this);

        ly_order_one.setOnClickListener(orderTabClickListener);
        ly_order_two.setOnClickListener(orderTabClickListener);
        ly_order_three.setOnClickListener(orderTabClickListener);

        // The right button shares the tab listener; it is matched by the yg_toolsbar_right id and
        // handled before any reload.
        rightBtn.setOnClickListener(orderTabClickListener);
        mTitleTv.setText("我的订单");
        return view;
    }

    @Override
    protected void onDataLoaded(Object o) {
        // The cast holds because getResponseClass declares BillList as the response type.
        BillList list = (BillList) o;
        showBills(list);
    }

    private void showCenteredPopup(View view) {
        int xOffset = -popupWindow.getWidth()/2 + mScreenWidth /2;
        popupWindow.showAsDropDown(view,xOffset,6);
    }

    private void initPopupView(){
        //创建弹窗的view
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_my_bills_ps, null);
        popupAllTv = (TextView) popupView.findViewById(R.id.pop_all_tv);
        popupSecondTv = (TextView) popupView.findViewById(R.id.pop_second_tv);
        popupThirdTv = (TextView) popupView.findViewById(R.id.pop_third_tv);
        popupAllTv.setText(R.string.my_create_order);
        popupSecondTv.setText(R.string.need_handle_order);
        popupThirdTv.setText(R.string.alread_order);
        popupAllDivider = popupView.findViewById(R.id.pop_all_tv_divider);
        popupAllTv.setOnClickListener(popupClickListener);
        popupSecondTv.setOnClickListener(popupClickListener);
        popupThirdTv.setOnClickListener(popupClickListener);
        // A tap on the popup's root, outside the three entries, only dismisses it and changes no
        // filter.
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if(popupWindow !=null){
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Each entry copies its own label into the title and sets orderStatus. Any entry then restarts
     * paging from page 1 and closes the popup.
     */
    DebouncingClickListener popupClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.pop_all_tv:
                    mTitleTv.setText(popupAllTv.getText().toString().trim());
                    //我创建的（类型：CREATION）
                    orderStatus = "CREATION";
                    break;
                case R.id.pop_second_tv:
                    mTitleTv.setText(popupSecondTv.getText().toString().trim());
                    //待处理（类型：HANDLING）
                    orderStatus = "HANDLING";

                    break;
                case R.id.pop_third_tv:
                    mTitleTv.setText(popupThirdTv.getText().toString().trim());
                    //已处理（类型：HANDLED）
                    orderStatus = "HANDLED";
                    break;
                default:
                    break;
            }
            totalPages = 1;
            page = 1;
            loadFirstPage();
            if(popupWindow !=null){
                popupWindow.dismiss();
            }
        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new BillListAdapter(getActivity());
    }

    @Override
    public void onRefresh() {
        // Unlike the filter handlers, this leaves totalPages at its previous value until the next
        // response replaces it.
        mSRL.setVisibility(View.GONE);
        // Resets the page counter, hides the list and reloads page 1.
        page = 1;
        loadFirstPage();
    }

    /**
     * Page 1 replaces the list through setData; later pages go through appendItems. The list view
     * is hidden first and shown again only when rows are non-empty. A null response or result ==
     * false marks the load as failed.
     */
    protected void showBills(BillList billList){
        // The list is hidden first and shown again only when the response has rows. A failed or
        // empty load therefore never leaves stale rows on screen.
        mSRL.setVisibility(View.GONE);
        //根据bills的result显示下面的内容
        if(billList!=null && billList.result){
            // Taken before the empty check, so an empty result still updates the page count.
            totalPages = billList.data.page.pageCount;
            ((BillListAdapter)mAdapter).setFilePreviewUrl(billList.filePreviewUrl);

            // A null or empty rows list shows the no-bill placeholder and sets the footer to None
            // instead of a loading or end state.
            if(billList.data.page.rows==null || billList.data.page.rows.size()==0){
                loadingFooter.setState(LoadingFooter.State.None);
                line_no_bill.setVisibility(View.VISIBLE);
                mSRL.setVisibility(View.GONE);
            }else{
                line_no_bill.setVisibility(View.GONE);
                mSRL.setVisibility(View.VISIBLE);
            }

            // Page 1 replaces the adapter contents; later pages are appended. The footer reaches
            // TheEnd when the page just shown equals pageCount, for example page 3 of 3.
            if(page == 1){
                setInitStatus(InitStatus.success);
                ((BillListAdapter)mAdapter).setData(billList.data.page.rows);
                if(billList.list!=null && billList.list.size()==0){
                    loadingFooter.setState(LoadingFooter.State.None);
                }else if(totalPages== page) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }else{
                ((BillListAdapter)mAdapter).appendItems(billList.data.page.rows);
                if(totalPages== page) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        }else{
            // A null response or result == false marks the load as failed, and the list stays
            // hidden.
            setInitStatus(InitStatus.failed);
        }
    }

    @Override
    protected void loadNextPage() {
        // Checks the next page against the count from the last response. For example, with
        // totalPages 3 and page 2 it loads page 3; with page 3 it only shows TheEnd.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // Incremented before the request, so showBills sees the new page number when it
            // decides whether to set or append.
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
        // Sends the current park id with orderState, keyword and paging. This builder does not
        // include orderStatus.
        return DataApi.buildActivityListForm(
                PrefUtil.getCurrentPark().id,getOrderState()
                ,getSearchKeyword() ,
                page, PAGE_SIZE);
    }
    @Override
    protected QueryUtil buildQuery(int page) {
        PrefUtil.getCurrentPark();
        // Sends orderStatus, orderState and keyword, so all three filters apply to each page
        // requested through this query.
        return DataApi.buildOrderQuery(orderStatus,
                getOrderState(),
                getSearchKeyword(),
                page, PAGE_SIZE);
    }


    @Override
    protected int getTotalPages() {
        return  totalPages;
    }

    @Override
    protected Class getResponseClass() {
        return  BillList.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_bill;
    }

    @Override
    public void onSearchAction(String queryText) {
        // A new keyword restarts from page 1, and totalPages is reset so paging waits for the new
        // count.
        searchKeyword = queryText;
        //搜索操作事件
        page = 1;
        totalPages = 1;
        loadFirstPage();
    }

    @Override
    public void afterTextClear() {
        //搜索框清空后操作事件
        searchKeyword = null;
        // Clearing the box drops the keyword filter and reloads from the first page, in the same
        // way as a new search.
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
        // Closes the search edit frame when the fragment stops, so it is collapsed when the user
        // comes back.
        mSearchView.hiddenEditFrame();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.cc_at_left_btn)
    protected void showPopwin(View view) {
        // The popup is created once, full screen, over popupView and then reused. Later calls only
        // show it again.
        if (popupWindow == null) {
            // 自定义的PopupWindow
            popupWindow = new Solve7PopupWindow(popupView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT, true);
            // A background drawable is set so that touches outside the popup can dismiss it, as
            // PopupWindow requires on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //允许Touch外面
            popupWindow.setOutsideTouchable(true);
            //允许有焦点
            popupWindow.setFocusable(true);
            //动画样式
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Anchored below the search bar row on every call, whether the popup was just created or
        // reused.
        popupWindow.showAsDropDown(mSearchLl);

    }

    public void setSearchText(String orderNum) {
        mSearchView.setSearchText(orderNum);

    }

    public String getOrderState() {
        return orderState;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Tab clicks set orderState, restyle the tabs, reset paging and reload from the top. A click
     * on the review button only starts BillFixActivity.
     */
    DebouncingClickListener orderTabClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.ly_order_one:
                    orderState=null;
                    updateTabColors(0);
                    break;
                case R.id.ly_order_two:
                    orderState = "1";
                    updateTabColors(1);
                    break;
                case R.id.ly_order_three:
                    orderState = String.valueOf(2);
                    updateTabColors(2);
                    break;
                case R.id.yg_toolsbar_right://审单
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BillFixActivity.class);
                    // Passes the order label and a false flag under the keys that BillFixActivity
                    // reads.
                    intent.putExtra("serializable_name",  getString(R.string.order));
                    intent.putExtra("serializable_key",false);
                    startActivity(intent);
                    // Returns early so the review button leaves paging, filters and the popup as
                    // they are.
                    return;

            }
            page = 1;
            totalPages = 1;
            // Tabs reload through refreshFromTop, while the popup and search handlers call
            // loadFirstPage directly.
            refreshFromTop();
            if(popupWindow !=null){
                popupWindow.dismiss();
            }
        }
    };
    /**
     * Gives the selected tab the highlight text color and underline, and gives the other two the
     * plain text color and a transparent underline. Positions other than 0, 1 and 2 change
     * nothing.
     */
    public void updateTabColors(int position) {
        switch (position) {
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
