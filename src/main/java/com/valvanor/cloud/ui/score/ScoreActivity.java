/*
 * Shows the user's credit total and a grid of ways to earn credits, and links out to the credit
 * rules page and the credit history screen. onCreate binds the views, attaches MyAdapter to the
 * shared rows list and calls loadScoreData. loadScoreData sends two independent requests. The
 * summary response fills tv_score and ruleIndex and stops the swipe spinner. The earn-ways
 * response refills rows and notifies the grid. Pulling to refresh simply calls loadScoreData
 * again, and a tap on a grid cell opens ScoreGetActivity for that row.
 */
package com.valvanor.cloud.ui.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ScoreGetWayModel;
import com.valvanor.cloud.model.ScoreSumModel;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ScoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_see)
    TextView tv_see;
    @BindView(R.id.tv_how_use)
    TextView tv_how_use;
    @BindView(R.id.swipe_layout)
    MultiSwipeRefreshLayout swipe_layout;
    @BindView(R.id.mine_score_grid)
    NoScrollGridView mLineGridView;
    /**
     * Built once in onCreate over rows; later loads refill rows in place and then call
     * notifyDataSetChanged instead of replacing the adapter.
     */
    private MyAdapter adapter;
    private ArrayList<ScoreGetWayModel.Rows> rows = new ArrayList<>();
    /**
     * Stays null until a successful summary with data arrives; until then the rules link click
     * does nothing.
     */
    private String ruleIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        ButterKnife.bind(this);
        swipe_layout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipe_layout.setOnRefreshListener(this);

        // rows is still empty here, so the grid starts blank and fills when the earn-ways response
        // arrives.
        adapter = new MyAdapter(this,rows);
        mLineGridView.setAdapter(adapter);

        loadScoreData();

        mLineGridView.setOnItemClickListener((parent, view, position, id) -> openScoreGet(parent,view,position,id));
    }

    /**
     * Looks the tapped row up through the adapter by position and hands it to ScoreGetActivity as
     * a JSON string under the "serializable_data" extra; a null row opens nothing.
     */
    private void openScoreGet(AdapterView<?> parent, View view, int position, long id) {
        ScoreGetWayModel.Rows info = adapter.getItem(position);
        if(info != null){
            Intent intent = new Intent();
            intent.setClass(this, ScoreGetActivity.class);
            intent.putExtra("serializable_data", GsonUtil.toJson(info));
            startActivity(intent);
        }
    }

    /**
     * The two requests run independently and may finish in either order. Only the summary
     * callbacks stop the refresh spinner, so the spinner can stop before the grid has been
     * refilled.
     */
    void loadScoreData() {
        //查询我的积分信息
        CCPlusAPI.getInstance().getScoreSum(new Callback<ScoreSumModel>() {
            @Override
            public void success(ScoreSumModel model, Response response) {
                showSummary(model,response);
            }

            public void showSummary(ScoreSumModel model, Response response) {
                if (model != null) {
                    if (model.result) {
                        if (model.data != null) {
                            // Concatenating with an empty string hands setText a string, so a
                            // numeric credit is never taken as a resource id.
                            tv_score.setText(""+model.data.credit);
                            ruleIndex = model.data.ruleIndex;
                        }
                    } else {
                        // The concatenation turns a null message into text instead of passing null
                        // to the toast.
                        ToastUtil.showShort("" + model.message);
                    }
                }
                // Runs for a null model, a false result and a success alike, so every summary
                // response ends the refresh.
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
                swipe_layout.setRefreshing(false);
            }
        });

        //查询如何获取积分
        CCPlusAPI.getInstance().getScoreGetWays(new Callback<ScoreGetWayModel>() {
            @Override
            public void success(ScoreGetWayModel model, Response response) {
                showSummary(model,response);
            }

            public void showSummary(ScoreGetWayModel model, Response response) {
                if (model.result) {
                    if (model.data != null && model.data.rows != null) {
                        // Replaces rather than appends, so repeated refreshes do not duplicate
                        // entries; when data or rows is null the previous list stays on screen.
                        rows.clear();
                        rows.addAll(model.data.rows);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // Leaves the grid as it was and does not touch the spinner, which the summary
                // callbacks control.
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reached through the debounced listeners set up in ScoreActivity_ViewBinding.
     */
    @OnClick({R.id.tv_how_use, R.id.tv_see})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.tv_how_use: {
                if (ruleIndex != null) {
                    // The rule index is passed through StringUtil.formatUrl and opened with an
                    // empty title.
                    ToActivity.openWebPage(this, "", StringUtil.formatUrl(ruleIndex));
                }
                break;
            }
            case R.id.tv_see: {
                Intent intent = new Intent();
                intent.setClass(this, ScoreDetailActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The same load as on first open; it reuses the current rows list, which the earn-ways
        // callback clears before refilling.
        loadScoreData();
    }

    /**
     * Grid adapter for earn-ways rows, inflating item_score_activity for each cell.
     */
    class MyAdapter extends LazyBaseAdapter<ScoreGetWayModel.Rows> {
        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<ScoreGetWayModel.Rows> mList) {
            super(context, mList);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_score_activity;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            ScoreGetWayModel.Rows model = getItem(position);
            TextView title = holder.findView(R.id.tv_score_title);
            TextView subTitle = holder.findView(R.id.tv_score_subTitle);
            ImageView rightImage = holder.findView(R.id.cc_mine_app_icon);

            title.setText(model.title);
            subTitle.setText(model.subTitle);


            // The image URL is the file-server base from Global with the row's icon path appended;
            // the same default image serves as placeholder and as fallback on error.
            Glide.with(ScoreActivity.this)
                    .load(Global.getBaseFileServer()+model.icon)
                    .centerCrop()
                    .error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image)
                    .into(rightImage);
            return holder.convertView;
        }
    }
}
