/*
 * Lets the user choose up to four favourite services from a list and save them. onCreate binds
 * views, sets up MyAdapter over mData and calls loadData. loadData runs DataApi.searchServices
 * with an empty query and records the services the server flags as favourites in selectedPositions
 * and selectedCount. The checkboxes update that same map, the counter and each item's isCheck
 * flag. The title bar's right button joins the ids of checked items and sends them with
 * saveSelectedServices. On success it posts a UseServiceChange event and closes the screen.
 */
package com.valvanor.cloud.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.SearchServiceModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.UseServiceChange;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MyUseServiceActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;
    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;
    @BindView(R.id.content_listview)
    ListView mListView;

    /**
     * Passed to MyAdapter as its list. bindView and updateSelection index it by adapter position,
     * so it must hold the same items in the same order as the adapter.
     */
    private List<ServiceDataNew.DataData> mData = new ArrayList<>();
    MyAdapter adapter;
    /**
     * Captured once when the activity is created. Icons that do not start with "http" are appended
     * to it.
     */
    public String fileServerView = Global.getBaseFileServer();
    public String gatewayServiceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentyly_service);
        ButterKnife.bind(this);
        // The title bar's right text acts as the confirm button handled in OnBtnClick.
        mTitleBar.getRightTv().setText(R.string.confirm);
        mTitleBar.getRightTv().setTextColor(Color.parseColor("#0086FF"));
        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        showProgress(R.string.loading);
        loadData();
    }

    /**
     * Keys are list positions whose box is checked. selectedCount counts server favourites and
     * taps made on this screen.
     */
    private Map<Integer, Boolean> selectedPositions = new HashMap<>();
    int selectedCount = 0;

    class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {


        /**
         * Hands the activity's mData list to LazyBaseAdapter.
         */
        public MyAdapter(Context context) {
            super(context, MyUseServiceActivity.this.mData);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_set_myuse_service_list;
        }

        /**
         * Rows are recycled. The box is set from selectedPositions, which the load fills with the
         * server favourites, so a position once marked stays checked when scrolled back into view.
         */
        @Override
        public View bindView(ViewHolder holdView, int position) {
            CheckBox box = (CheckBox) holdView.findView(R.id.item_select_status_cb);
            ImageView image = (ImageView) holdView.findView(R.id.icon);
            TextView name = (TextView) holdView.findView(R.id.name);
            ServiceDataNew.DataData data = getItem(position);
            name.setText(data.name);

            String icon = data.icon;

            if (icon != null) {
                String url;
                // Icons starting with "http" load as given, and other icons are treated as
                // file-server paths. A null icon starts no load for this row.
                if (icon.startsWith("http")) {
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop();
                    Glide.with(mContext).load(icon).apply(requestOptions).into(image);
                } else {
                    url = fileServerView + icon;
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop();
                    Glide.with(mContext).load(url).apply(requestOptions).into(image);
                }
            }

            // The load clears isFavorite once it has marked the server favourites selected.
            if(data.isFavorite){
                // Marks the position so the later map check keeps the box ticked. selectedCount is
                // not changed here.
                box.setChecked(true);
                selectedPositions.put(position,true);
                mData.get(position).isCheck = true;
            }else{
              box.setChecked(false);
            }

            // A new listener is set on each bind so that it captures the current position of the
            // recycled row.
            box.setOnClickListener(v -> updateSelection(box, position, v));

            // The map, not isFavorite, decides the box's final checked state.
            if (selectedPositions != null && selectedPositions.containsKey(position)) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }

            return holdView.convertView;
        }

        /**
         * Runs after the CheckBox has toggled itself, so isChecked is already the new state. Once
         * selectedCount exceeds 3, any tap that checks a box is undone with a toast saying at most
         * four services, while unchecking is always allowed. Example: three server favourites give
         * a count of 3, one more tap makes 4, and the next check is refused.
         */
        private void updateSelection(CheckBox box, int position, View v) {
            if (selectedCount > 3 && box.isChecked()) {
                ToastUtil.showShort("最多选择4个服务");
                box.setChecked(false);
            } else {
                if (box.isChecked()) {
                    selectedPositions.put(position,true);
                    selectedCount++;
                } else {
                    selectedPositions.remove(position);
                    // This guard keeps the count from going below zero.
                    if (selectedCount > 0) {
                        selectedCount--;
                    }
                }
                // isCheck on the item is the flag the save step reads.
                mData.get(position).isCheck = box.isChecked();
            }
        }
    }

    /**
     * Back closes the screen. The title bar's right button saves the checked items.
     */
    @OnClick({R.id.yg_toolsbar_back, R.id.yg_toolsbar_right, R.id.submit_btn})
    void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                MyUseServiceActivity.this.finish();
                break;
            case R.id.yg_toolsbar_right:
                // Each checked id is followed by a comma, so ids 7 and 9 give "7,9,". With nothing
                // checked, an empty string is sent.
                StringBuilder ids = new StringBuilder();
                for (ServiceDataNew.DataData dd : mData) {
                    if (dd.isCheck) {
                        ids.append(dd.id+",");
                    }
                }
                saveSelectedServices(ids.toString());
                break;
        }
    }

    /**
     * Both callbacks dismiss the progress dialog before doing anything else.
     */
    private void loadData() {
        showProgress(R.string.dialog_loading);
        DataApi.searchServices("", null,
                new Callback<SearchServiceModel>() {
                    @Override
                    public void success(SearchServiceModel searchServiceModel, Response response) {
                        MyUseServiceActivity.this.dismissProgress();
                        if (searchServiceModel != null && searchServiceModel.getData() != null) {
                            // The indices here are list positions. They match adapter positions
                            // because the same list goes to setData right after. Clearing
                            // isFavorite keeps bindView from adding the position again.
                            for (int i = 0; i < searchServiceModel.getData().size(); i++) {
                                if (searchServiceModel.getData().get(i).isFavorite) {
                                    searchServiceModel.getData().get(i).isFavorite = false;
                                    searchServiceModel.getData().get(i).isCheck = true;
                                    selectedPositions.put(i, true);
                                    selectedCount++;
                                }
                            }
                            adapter.setData(searchServiceModel.getData());
                            // An empty result shows a no-results toast. A null model or null data
                            // shows nothing.
                            if(searchServiceModel.getData().size() == 0){
                                ToastUtil.showShort("没有相关结果");
                            }
                        }
                    }
                    @Override
                    public void failure(HttpError error) {
                        // On failure, the error is logged and a network error toast is shown.
                        MyUseServiceActivity.this.dismissProgress();
                        Timber.e(error.getMessage());
                        error.printStackTrace();
                        ToastUtil.show(R.string.net_error_tip);
                    }
                }
        );
    }

    /**
     * Sends the comma-joined ids to the server. Success shows a toast, posts
     * UseServiceChange(true) on the default EventBus and finishes. Failure dismisses the progress
     * dialog, shows a network error toast and keeps the screen open.
     */
    private void saveSelectedServices(final String ids){
        showProgress(R.string.dialog_loading);
        DataApi.addFavoriteService(ids, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                MyUseServiceActivity.this.dismissProgress();
                ToastUtil.showShort("设置成功");
                EventBus.getDefault().post(new UseServiceChange(true));
                MyUseServiceActivity.this.finish();
            }

            @Override
            public void failure(HttpError error) {
                MyUseServiceActivity.this.dismissProgress();
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
