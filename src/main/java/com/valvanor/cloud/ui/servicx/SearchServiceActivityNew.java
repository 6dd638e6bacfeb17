/*
 * Drives a service search screen with two modes: keyword search and browsing a cached category
 * tree. On create it parses the cached tree from preferences. It then fills the top tabs and tag
 * flow with first-level names, the bottom tabs with the chosen category's children, and the
 * RecyclerView with the chosen bottom tab's children. The listeners refill bottomPages and
 * resultPages in place. A keyword sent from the keyboard's search action or the right-hand button
 * calls the suggest API, shows matches in the ListView and hides the category panel; clearing the
 * text brings the panel back. A history request fills the history grid when the server reports
 * success.
 */
package com.valvanor.cloud.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ScoreDetailModel;
import com.valvanor.cloud.model.SearchHistoryServiceModel;
import com.valvanor.cloud.model.SearchListServiceModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.adapternew.SearchHistoryAdapter;
import com.valvanor.cloud.ui.adapternew.SearchRecycleAdapter;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SearchTopTabLyout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class SearchServiceActivityNew extends BaseActivity {

    @BindView(R.id.cc_search_list)
    ListView mLv;
    @BindView(R.id.cc_search_edit)
    BanEmojiEditText mEt;
    @BindView(R.id.cc_search_submit_cancel)
    TextView mRightTv;
    @BindView(R.id.cc_search_clear)
    ImageView mClearIv;
    @BindView(R.id.histroy_service_grid_search)
    NoScrollGridView histroy_search_grid;
    @BindView(R.id.lineary_search_type)
    LinearLayout lineary_search_type;
    @BindView(R.id.tablayout_bottom)
    TabLayout tablayout_bottom;
    @BindView(R.id.tablayout_top)
    SearchTopTabLyout tablayout_top;
    @BindView(R.id.content_listview)
    RecyclerView content_listview;
    @BindView(R.id.histroy_tv)
    ImageView histroy_tv;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;

    MyAdapter searchAdapter;

    /**
     * Parsed in onCreate from the "index_service_search_data" preference. When it is null or has
     * no children, none of the tab or tag listeners are attached.
     */
    ServiceDataNew.PageData indexPageData;
    /**
     * Children of the currently chosen top category, rebuilt together with tablayout_bottom's
     * tabs, so a bottom tab position indexes straight into this list.
     */
    List<ServiceDataNew.PageData> bottomPages = new ArrayList<>();
    /**
     * Rows of the category RecyclerView. This list is handed to SearchRecycleAdapter, so it is
     * only cleared and refilled, never reassigned, and each change is followed by
     * notifyDataSetChanged on recycleAdapter.
     */
    List<ServiceDataNew.PageData> resultPages = new ArrayList<>();
    /**
     * First-level category names collected by initTopTabs and shared by the top tab row, through
     * bindTitle, and the tag flow adapter.
     */
    List<String> topTitles = new ArrayList<>();
    SearchRecycleAdapter recycleAdapter;
    HeaderAndFooterRecyclerViewAdapter headerAdapter;
    public ArrayList<ScoreDetailModel.ProjectList> choseData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_search);
        ButterKnife.bind(this);
        indexPageData = GsonUtil.fromJson(PrefUtil.getString("index_service_search_data", ""), ServiceDataNew.PageData.class);

        recycleAdapter = new SearchRecycleAdapter(this, resultPages);
        // The RecyclerView is given the header/footer wrapper, while data changes are announced on
        // the inner recycleAdapter.
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(recycleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        content_listview.setLayoutManager(layoutManager);
        content_listview.setAdapter(headerAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.search_recycle_divider));
        content_listview.addItemDecoration(itemDecoration);

        // Runs before the category setup, so the text watcher, IME action and clear button are
        // wired even when no cached tree exists.
        init();
        // initTopTabs indexes indexPageData.children without checking it, so the whole panel setup
        // sits behind this guard.
        if (indexPageData != null&&indexPageData.children != null&&indexPageData.children.size()>0){
            // Order matters: TabLayout selects the first tab added, so the top listener rebuilds
            // the bottom tabs during initTopTabs. The bottom listener is only attached afterwards
            // by initBottomTabs, which is why initTopTabs preloads resultPages itself.
            initTopTabs();
            initBottomTabs();
            final LayoutInflater mInflater = LayoutInflater.from(this);
            mFlowLayout.setAdapter(new TagAdapter<String>(topTitles) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv, mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
            // Marks the first tag as chosen to match the first top tab, which is selected on
            // creation.
            mFlowLayout.getAdapter().setSelectedList(0);
            // A tag click rebuilds the bottom tabs just as selecting a top tab does, but does not
            // change the selected top tab; returning true consumes the click.
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Replaced only when the chosen category has children, so the bottom tab
                    // list and bottomPages stay in step.
                    if (indexPageData.children!=null&&indexPageData.children.get(position).children != null) {
                        bottomPages.clear();
                        bottomPages.addAll(indexPageData.children.get(position).children);
                        tablayout_bottom.removeAllTabs();
                        for (int i = 0; i < bottomPages.size(); i++) {
                            tablayout_bottom.addTab(tablayout_bottom.newTab().setText(bottomPages.get(i).name));

                        }
                    }

                    return true;
                }
            });

        }

        // Runs whether or not a cached tree exists. A failed request leaves the history grid
        // without an adapter.
        DataApi.getSearchHistory(new Callback() {
            @Override
            public void success(Object o, Response response) {
                showHistory((SearchHistoryServiceModel) o, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            public void showHistory(SearchHistoryServiceModel historyModel, Response response) {
                if (historyModel.result == true) {

                    histroy_search_grid.setAdapter(new SearchHistoryAdapter(SearchServiceActivityNew.this, historyModel.data));

                }
            }
        });
    }

    private void initTopTabs() {
        tablayout_top.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();

                if (indexPageData.children!=null&&indexPageData.children.get(pos).children != null) {
                    bottomPages.clear();
                    bottomPages.addAll(indexPageData.children.get(pos).children);
                    tablayout_bottom.removeAllTabs();
                    for (int i = 0; i < bottomPages.size(); i++) {
                        tablayout_bottom.addTab(tablayout_bottom.newTab().setText(bottomPages.get(i).name));

                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i = 0; i < indexPageData.children.size(); i++) {

            tablayout_top.addTab(tablayout_top.newTab().setText(indexPageData.children.get(i).name));
            topTitles.add(indexPageData.children.get(i).name);

            // Only on the first pass (i == 0), resultPages is preloaded with
            // children.get(0).children.get(0).children, the grandchildren under the first
            // category's first child. For example, if category A has children B1 and B2, the list
            // starts with B1's children, which is what the first bottom tab stands for.
            if (i == 0 && indexPageData.children != null && indexPageData.children.get(i).children != null&&!indexPageData.children.get(i).children.isEmpty()&&indexPageData.children.get(i).children.get(i).children!=null) {
                resultPages.clear();
                resultPages.addAll(indexPageData.children.get(i).children.get(i).children);
                recycleAdapter.notifyDataSetChanged();
            }

        }

        // Called after the loop so the tab row receives the complete title list in one step.
        tablayout_top.bindTitle(topTitles);
    }

    private void initBottomTabs() {
        tablayout_bottom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Valid as an index into bottomPages because the tabs are always rebuilt from that
                // same list right after it is refilled.
                int pos = tab.getPosition();
                // Cleared before the null check, so a bottom page with no children empties the
                // list rather than leaving the previous rows.
                resultPages.clear();
                if (bottomPages.get(pos).children != null) {
                    resultPages.addAll(bottomPages.get(pos).children);
                }
                recycleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void init() {
        mEt.setHint("请输入服务名称或关键字");
        searchAdapter = new MyAdapter(this);
        mLv.setAdapter(searchAdapter);
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //没有输入文字就隐藏图标
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                    // The label doubles as a mode flag: onRightTvClick compares the view's text
                    // with this same literal to choose between searching and finishing.
                    mRightTv.setText("搜索");
                } else {
                    mRightTv.setText("取消");
                    mClearIv.setVisibility(View.GONE);
                    // Empty input hides the results list and shows the category panel again
                    // whenever a cached tree was parsed.
                    mLv.setVisibility(View.GONE);
                    if (indexPageData != null && !"".equals(indexPageData)) {
                        lineary_search_type.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //搜索
        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action starts a request. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }

                return false;
            }
        });
        //清空
        mClearIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // setText("") also fires the text watcher above, which already resets the label,
                // icon and panel; the steps below apply the same visibility directly.
                mEt.setText("");
                if (indexPageData != null && !"".equals(indexPageData)) {
                    lineary_search_type.setVisibility(View.VISIBLE);
                }
                mLv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds suggest results into ListView rows built from item_all_service_list; each row opens
     * its service when tapped.
     */
    public class MyAdapter extends LazyBaseAdapter<SearchListServiceModel.PageBean> {
        public MyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_all_service_list;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            ImageView iconView = (ImageView) holder.findView(R.id.icon);
            TextView textName = (TextView) holder.findView(R.id.name);
            CheckBox checkBox = (CheckBox) holder.findView(R.id.item_select_status_cb);

            // The shared row layout carries a selection checkbox that this list has no use for.
            checkBox.setVisibility(View.GONE);
            final SearchListServiceModel.PageBean item = getItem(position);
            textName.setText(item.name);
            String iconUrl = item.imagePathMb;
            if (iconUrl != null) {
                // Paths starting with "http" load as given; any other path is appended to
                // Global.getBaseFileServer(), so a relative path "p" loads from base + "p".
                if (iconUrl.startsWith("http")) {
                    Glide.with(mContext).load(TextUtils.isEmpty(item.imagePathMb) ? null : item.imagePathMb)
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop()
                            .into(iconView);
                } else {
                    String url = Global.getBaseFileServer() + iconUrl;
                    Glide.with(mContext).load(TextUtils.isEmpty(url) ? null : url)
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop()
                            .into(iconView);
                }
            }
            // Set on every bind so a recycled row opens the item it now shows, not the one it was
            // first built for.
            holder.convertView.setOnClickListener(v -> openItem(item, v));
            return holder.convertView;
        }

        /**
         * Builds a DataData carrying the item's permission and a resolved path, then opens it. An
         * item with a null path does nothing: no id is stored, nothing is logged and nothing
         * opens.
         */
        private void openItem(SearchListServiceModel.PageBean item, View v) {
            ServiceDataNew.DataData serviceData = new ServiceDataNew.DataData();
            serviceData.permission = item.permission;
            if (item.path != null) {
                // Stored before logging and navigation so the opened service can read the id.
                PutDataService.putServiceId(item.id);
                //动作日志上传
                CCPlusAPI.getInstance().addActionLog(item.id, "search_item_view", new Callback<String>() {
                    @Override
                    public void success(String result, Response response) {
                    }

                    @Override
                    public void failure(HttpError error) {
                    }
                });
                if (item.path.startsWith("http")) {
                    serviceData.path = item.path;
                    ToActivity.openService(mContext, serviceData);
                } else {
                    // Relative paths are prefixed with the "get_service_url" preference, falling
                    // back to CCPlusAPI's smartiApiBase when that preference is unset.
                    serviceData.path = PrefUtil.getString("get_service_url", CCPlusAPI.getInstance().smartiApiBase) + item.path;
                    ToActivity.openService(mContext, serviceData);
                }
            }
        }
    }

    private void search() {
        // Trimmed so that whitespace-only input counts as empty and sends no request.
        String key = mEt.getText().toString().trim();

        if (!TextUtils.isEmpty(key)) {
            requestSearch(key);
        }
    }

    @OnClick(R.id.cc_search_submit_cancel)
    void onRightTvClick(View v) {
        TextView tv = (TextView) v;
        // The text set by the watcher decides the action, so an empty box makes this button close
        // the screen.
        if (tv.getText().equals("搜索")) {
            search();
        } else {
            finish();
        }
    }

    private void requestSearch(String key) {
        // The dialog is dismissed on both the failure path and the success path before any result
        // handling.
        showProgress(R.string.dialog_loading);
        DataApi.suggestServices(key, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSearchResult((SearchListServiceModel) o, response);
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
            }

            public void handleSearchResult(SearchListServiceModel searchResult, Response response) {
                dismissProgress();
                // If result is false, nothing is shown beyond dismissing the dialog. If data is
                // null, an error toast appears. An empty list shows a no-results toast and leaves
                // any earlier matches in place.
                if (searchResult != null && searchResult.result) {
                    if (searchResult.data != null) {
                        if (searchResult.data.list.size() > 0) {
                            // A non-empty list replaces the adapter data and swaps the category
                            // panel for the results list.
                            searchAdapter.setData(searchResult.data.list);
                            mLv.setVisibility(View.VISIBLE);
                            lineary_search_type.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showShort("没有相关结果");
                        }
                    } else {
                        ToastUtil.showShort("查询出错");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the category rows each time the screen comes back to the foreground, for example
        // after returning from an opened service.
        if (recycleAdapter != null) {
            recycleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation to every close, including the Cancel label and the back key.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
