/*
 * Shows a paged, pull-to-refresh list of the user's credit records with a filter panel for rule
 * type and date range. loadScoreDetails sends the current filters and currentPage, and each
 * callback first checks that its page is still the current one. Pulling down resets to page 1,
 * while pulling up advances the page; the success path clears the list on page 1 and appends on
 * later pages. Every successful response also rebuilds the rule tags from projectList. Choosing a
 * tag or dates only stores the values; the filter applies when tv_sure resets to page 1 and
 * reloads.
 */
package com.valvanor.cloud.ui.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ScoreDetailModel;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.TitleBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import okhttp3.Response;

public class ScoreDetailActivity extends BaseActivity {


    @BindView(R.id.listview)
    PullToRefreshListView listview;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.lineary)
    LinearLayout linearLayout;
    @BindView(R.id.bg_view)
    View bg_view;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;

    /**
     * An empty string means no filter for that field; the three values go to getScoreDetail
     * unchanged.
     */
    private String ruleCode = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * Backing list of the rule tags; a tag's click position indexes straight into it.
     */
    public ArrayList<ScoreDetailModel.ProjectList> choseData = new ArrayList<>();

    public Executor mThreadPool = CCApplicationDelegate.getInstance().mThreadPool;

    /**
     * One-based page number, changed before each request so the callbacks can compare it with the
     * page they asked for.
     */
    public int currentPage = 1;


    MyAdapter adapter;
    private ArrayList<ScoreDetailModel.Rows> rows = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_detail);
        ButterKnife.bind(this);

        // BOTH enables pull-down (reload from page 1) and pull-up (next page) on the same list.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setVerticalScrollBarEnabled(false);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                currentPage = 1;
                // The request is started through the application's shared executor instead of
                // directly from the refresh callback.
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadScoreDetails();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                currentPage++;
                // currentPage has already advanced; the failure callback steps it back so the same
                // page can be asked for again.
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadScoreDetails();
                    }
                });
            }
        });
        adapter = new MyAdapter(this, rows);
        listview.setAdapter(adapter);

        // First load, with empty filters and page 1.
        loadScoreDetails();

        // The title bar's right text acts as the filter toggle.
        titlebar.getRightTv().setText("筛选");
        titlebar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel and its background overlay are always shown or hidden together.
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.setVisibility(View.GONE);
                    bg_view.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    bg_view.setVisibility(View.VISIBLE);
                }
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only records the chosen rule id; the list is not reloaded until the filter is
                // confirmed or the user pulls.
                ScoreDetailModel.ProjectList model = choseData.get(position);
                ruleCode = model.id;
                LogCatUtil.logError("ScoreDetailActivity", "=====================" + ruleCode);
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    void loadScoreDetails() {
        SmartiInfo info = PrefUtil.getSmartiInfo();
        // Without a stored user nothing is requested and no callback runs.
        if (info != null && info.user != null) {
            //我的积分详情
            final int page = currentPage;
            CCPlusAPI.getInstance().getScoreDetail(ruleCode, startTime, endTime, currentPage, new Callback<ScoreDetailModel>() {
                @Override
                public void success(ScoreDetailModel model, Response response) {
                    // Example: a pull-up moves the page from 2 to 3, then a pull-down sets it to 1
                    // before page 3 answers; 3 != 1, so that response is dropped instead of being
                    // appended to the fresh list.
                    if (page != currentPage) return;
                    showDetails(model, response);
                }

                public void showDetails(ScoreDetailModel model, Response response) {
                    if (model.result) {
                        if (model.data != null && model.data.rows != null) {
                            // Page 1 replaces the list and later pages append to it, which is what
                            // makes pull-down a reload and pull-up a continuation.
                            if (1 == currentPage) {
                                rows.clear();
                            }
                            // Example: with pageCount 3, pages 1 to 3 append rows, while a request
                            // for page 4 appends nothing and shows the all-loaded toast.
                            if (currentPage <= model.data.pageCount) {
                                rows.addAll(model.data.rows);
                            } else if(currentPage > model.data.pageCount){
                                ToastUtil.showShort("已加载全部");
                            }
                            // Called in both branches, so the list redraws even when nothing was
                            // appended.
                            adapter.notifyDataSetChanged();
                        }

                        final LayoutInflater inflater = LayoutInflater.from(ScoreDetailActivity.this);

                        //加载筛选数据
                        choseData.clear();
                        // The tag list is rebuilt from every successful response, and a new
                        // TagAdapter over choseData is then set.
                        choseData.addAll(model.projectList);
                        mFlowLayout.setAdapter(new TagAdapter<ScoreDetailModel.ProjectList>(choseData) {
                            @Override
                            public View getView(FlowLayout parent, int position, ScoreDetailModel.ProjectList project) {
                                // Inflating with attachToRoot false returns the layout's root view
                                // itself, which must be a TextView for this cast to succeed.
                                TextView view = (TextView) inflater.inflate(R.layout.tv,
                                        mFlowLayout, false);
                                view.setText(project.title);
                                return view;
                            }
                        });

                    } else {
                        ToastUtil.showShort("" + model.message);
                    }
                    // Ends the pull indicator after either result branch.
                    listview.onRefreshComplete();
                }

                @Override
                public void failure(HttpError error) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    // Example: a pull-up from 2 to 3 fails, so the page goes back to 2 and the
                    // next pull-up asks for 3 again. A failed page 1 stays at 1, and a stale
                    // failure leaves the page unchanged.
                    if (page == currentPage && currentPage > 1) currentPage--;
                    listview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reached through the debounced listeners set up in ScoreDetailActivity_ViewBinding.
     */
    @OnClick({R.id.tv_start_time, R.id.tv_end_time, R.id.tv_reset, R.id.tv_sure})
    void clicks(View v) {
        switch (v.getId()) {
            // The date picker writes the chosen date into the TextView itself; that text is only
            // read when tv_sure is pressed.
            case R.id.tv_start_time:
                // 开始时间
                StringFormatters.showDatePicker(this, tv_start_time);
                break;
            case R.id.tv_end_time:
                //结束时间
                StringFormatters.showDatePicker(this, tv_end_time);
                break;
            // Restores the placeholder labels and clears the stored filters, but neither reloads
            // nor closes the panel. A fresh TagAdapter over the same choseData is set.
            case R.id.tv_reset: {
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
                ruleCode = "";
                startTime = "";
                endTime = "";
                final LayoutInflater inflater = LayoutInflater.from(this);
                mFlowLayout.setAdapter(new TagAdapter<ScoreDetailModel.ProjectList>(choseData) {
                    @Override
                    public View getView(FlowLayout parent, int position, ScoreDetailModel.ProjectList project) {
                        TextView view = (TextView) inflater.inflate(R.layout.tv,
                                mFlowLayout, false);
                        view.setText(project.title);
                        return view;
                    }
                });
                break;
            }
            // Reads the filter dates from the labels, closes the panel and reloads from page 1.
            case R.id.tv_sure:
                //确定
                startTime = tv_start_time.getText().toString();
                endTime = tv_end_time.getText().toString();
                linearLayout.setVisibility(View.GONE);
                bg_view.setVisibility(View.GONE);
                currentPage = 1;

                // The labels are reset after being read, so the panel reopens showing placeholders
                // even while a date filter is active.
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
                // A label still holding its placeholder means no date was picked, so the filter is
                // sent empty. These strings must match the placeholders written here and in the
                // reset branch.
                if ("开始时间".equals(startTime)) startTime = "";
                if ("结束时间".equals(endTime)) endTime = "";
                loadScoreDetails();
                break;
            default:
                break;
        }
    }

    /**
     * List adapter for credit records, inflating item_score_get_way for each row.
     */
    class MyAdapter extends LazyBaseAdapter<ScoreDetailModel.Rows> {
        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<ScoreDetailModel.Rows> mList) {
            super(context, mList);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_score_get_way;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            ScoreDetailModel.Rows model = getItem(position);
            TextView title = holder.findView(R.id.tv_score_title);
            TextView subTitle = holder.findView(R.id.tv_score_subTitle);
            TextView ifadd = holder.findView(R.id.tv_score_ifadd);
            TextView remark = holder.findView(R.id.tv_remark);
            // Zero and positive credits get an explicit "+" and the score colour, while negative
            // ones show their own minus sign in faded black. For example, 5 shows as "+" followed
            // by 5 and -3 shows as -3.
            if (0.0 <= model.credit.doubleValue()) {
                ifadd.setTextColor(getResources().getColor(R.color.score_detail_bt));
                ifadd.setText("+" + model.credit);
            } else {
                ifadd.setTextColor(getResources().getColor(R.color.alpha_40_black));
                ifadd.setText("" + model.credit);
            }
            ImageView rightImage = holder.findView(R.id.right_image);
            // This screen never uses the row layout's right-hand image.
            rightImage.setVisibility(View.GONE);
            title.setText(model.creditDesc);
            subTitle.setText(model.createTime);
            // Visibility is set in both branches so that a reused row never keeps the remark state
            // of the record it showed before.
            if (model.remark == null || "".equals(model.remark)) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setText(model.remark);
                remark.setVisibility(View.VISIBLE);
            }
            return holder.convertView;
        }
    }
}
