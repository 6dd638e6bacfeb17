/*
 * Shows the user's recently used services in a list. onCreate binds the views, installs the row
 * adapter, shows a progress dialog and starts the request. The request callback dismisses the
 * dialog, stores the file-server prefix from the response and hands the list to the adapter. Each
 * row shows the service name and an icon loaded with Glide, and tapping a row records the service
 * id and opens the service. fileServerView is shared between the callback and the adapter, which
 * joins it to relative icon paths.
 */
package com.valvanor.cloud.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.ComtactsModelNew;
import com.valvanor.cloud.model.ServiceDataNew.DataData;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.UseServiceModel;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

public class RecentylyServiceActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;
    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;

    MyAdapter adapter;
    int loadingState = 0;
    /**
     * Prefix for icon paths that do not start with "http". It stays null until a response carries
     * one, and keeps its earlier value when a later response omits it.
     */
    public String fileServerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentyly_service);
        ButterKnife.bind(this);

        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);

        // Shown before the request starts. Both the success and failure callbacks dismiss it, so
        // every outcome closes it.
        showProgress(R.string.loading);
        mTitleBar.setTitle("最近使用");
        loadServiceList();
    }

    /**
     * 设置该公司为默认公司
     */
    private void setDefaultCompany(final ComtactsModelNew.DataBean.CompaniesBean company) {
        showProgress(R.string.dialog_loading);
        DataApi.setDefaultPark(PrefUtil.getCurrentPark().id, company.id, new Callback<BaseBean>() {

            @Override
            public void success(BaseBean bean, Response response) {
                dismissProgress();
                if (bean != null) {
                    if (bean.result) {
                        ToastUtil.showShort("设置成功");
                        SmartiInfo info = PrefUtil.getSmartiInfo();
                        info.org.name = company.name;
                        info.org.id = company.id;
                        PrefUtil.saveSmartiInfo(info);
                        finish();
                    } else {
                        ToastUtil.showShort(bean.message);
                    }
                }
            }

            @Override
            public void failure(HttpError e) {
                dismissProgress();
                Timber.e(e.getMessage());
                e.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }


    @OnClick({R.id.yg_toolsbar_right})
    void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
        }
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

    void loadServiceList() {
        CCPlusAPI.getInstance().getUserRecentlyService(new Callback<UseServiceModel>() {

            @Override
            public void success(UseServiceModel model, Response response) {
                // Dismissed even when the response is null or has no list; in that case the list
                // keeps its current rows.
                dismissProgress();
                if (model!= null && model.data != null && model.data.list != null && (model.data.list != null || model.data.list.size() > 0)) {
                    // Set before setData so that rows drawn from the new list already see the
                    // prefix.
                    if (model.data.fileServerView != null) {
                        fileServerView = model.data.fileServerView;
                    }
                    adapter.setData(model.data.list);
                }
            }

            @Override
            public void failure(HttpError e) {
                dismissProgress();
                Timber.e(e.getMessage());
                // Failure only logs and shows a toast, so the list keeps whatever rows it had,
                // which is none on first load.
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Binds DataData rows into item_set_myuse_service_list. The selection checkbox in that layout
     * is hidden because this screen has no selection.
     */
    class MyAdapter extends LazyBaseAdapter<DataData> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            final CheckBox mCB = (CheckBox) holder.findView(R.id.item_select_status_cb);
            ImageView icon = (ImageView) holder.findView(R.id.icon);

            mCB.setVisibility(View.GONE);

            TextView name = (TextView) holder.findView(R.id.name);
            final DataData entity = getItem(position);
            name.setText(entity.name);

            String entityIcon = entity.icon;
            // A null icon skips Glide entirely, so no image request is made for that row.
            if (entityIcon != null) {
                // Absolute URLs load as they are, and any other value is treated as a path on the
                // file server. For example, with fileServerView "F/" and icon "a.png", the request
                // is for "F/a.png".
                if (entityIcon.startsWith("http")) {
                        Glide.with(mContext).load(!TextUtils.isEmpty(entity.icon) ? entity.icon : null)
                                .placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service)
                                .centerCrop().into(icon);
                } else {
                    String url = fileServerView + entityIcon;
                        Glide.with(mContext).load(!TextUtils.isEmpty(url) ? url : null)
                                .placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service)
                                .centerCrop().into(icon);
                }
            }

            // Set on every bind because rows are reused. The listener captures this position's
            // entity, so a recycled row opens the item it currently shows after recording its id
            // through PutDataService.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    PutDataService.putServiceId(entity.id);

                    ToActivity.openService(mContext, entity);
                }
            });

            return holder.convertView;
        }

        @Override
        public int getLayoutId() {
            // Row layout inflated by LazyBaseAdapter for each list item.
            return R.layout.item_set_myuse_service_list;
        }
    }
}
