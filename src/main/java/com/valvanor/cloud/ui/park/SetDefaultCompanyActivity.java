/*
 * Shows the user's companies and lets them choose one as the default for the current park.
 * onCreate reads the stored SmartiInfo and requests the company list. The adapter pre-checks the
 * row whose name matches the stored org name and tracks the picked row by index. Saving runs
 * setDefaultCompany, which calls setDefaultPark and then refreshTokenForOrg. On success it
 * rewrites the stored org, saves the new access token, flags the org change, starts a permission
 * reload and finishes.
 */
package com.valvanor.cloud.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.CompanyListModel;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.TitleBar;

import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

/**
 * Lists companies so the user can pick a default. Saving sets it on the server, refreshes the
 * access token for the new org, then updates the stored SmartiInfo.
 */
public class SetDefaultCompanyActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;
    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;
    MyAdapter companyAdapter;


    /**
     * Read once in onCreate; the adapter compares each row's name with its org name to find the
     * current default.
     */
    SmartiInfo currentInfo;

    /**
     * Counts how often the default row has been pre-selected. After the first time, rebinding that
     * row no longer forces pos back to it, so a different pick survives scrolling and
     * notifyDataSetChanged.
     */
    int defaultSetCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_company);
        ButterKnife.bind(this);
        // The right text becomes the save action, handled by OnBtnClick under yg_toolsbar_right.
        mTitleBar.getRightTv().setText("保存");
        companyAdapter = new MyAdapter(this);
        mListView.setAdapter(companyAdapter);
        // This dialog is dismissed by either callback of loadCompanies.
        showProgress(R.string.loading);
        // Set before the list is requested, so the first bind of any row can already find the
        // default.
        currentInfo = PrefUtil.getSmartiInfo();
        loadCompanies();
    }

    private void setDefaultCompany(SmartiInfo.CompanyBean company) {
        showProgress(R.string.dialog_loading);
        // Two calls run in sequence. The stored SmartiInfo is updated only after the token
        // refresh succeeds, so the stored org and the stored token always name the same
        // company.
        DataApi.setDefaultPark(PrefUtil.getCurrentPark().id, company.id, new Callback<BaseBean>() {
            @Override
            public void success(BaseBean result, Response response) {
                dismissProgress();
                ToastUtil.showShort("设置成功");
                // The token is requested for the same park and company ids, so the token saved
                // below matches the org written beside it.
                DataApi.refreshTokenForOrg(PrefUtil.getCurrentPark().id, company.id, new Callback<TokenInfo>() {
                    @Override
                    public void success(TokenInfo tokenInfo, Response response) {
                        dismissProgress();
                        ToastUtil.showShort("设置成功");
                        // SmartiInfo is re-read from preferences rather than taken from
                        // currentInfo; only the org name and id are changed before it is saved
                        // back.
                        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
                        smartiInfo.org.name = company.name;
                        smartiInfo.org.id = company.id;
                        PrefUtil.saveSmartiInfo(smartiInfo);
                        Global.saveAccessToken(tokenInfo.data.access_token);
                        PrefUtil.setOrgChanged(true);
                        // The permission reload starts before finish; its callback
                        // onUserPrivsLoaded also calls finish on this activity.
                        getUserPrivs();
                        finish();
                    }

                    // If only this refresh fails, setDefaultPark has already succeeded, but the
                    // stored org and token stay on the previous company.
                    @Override
                    public void failure(HttpError error) {
                        dismissProgress();
                        Timber.e(error.getMessage());
                        error.printStackTrace();
                        ToastUtil.show(R.string.net_error_tip);
                    }
                });

            }

            // A failure here ends the chain, so neither the token nor the stored org changes.
            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }


    /**
     * loadPermissions receives a method reference whose body ignores the result list, so only the
     * fact that loading completed matters here.
     */
    void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().loadPermissions(this::onUserPrivsLoaded);
    }

    private void onUserPrivsLoaded(List result) {
        finish();
    }

    @OnClick({R.id.yg_toolsbar_right, R.id.yg_toolsbar_back, R.id.submit_btn})
    void OnBtnClick(View view) {
        switch (view.getId()) {
            // The toolbar save and submit_btn share one path; nothing is sent until a row has been
            // picked, that is, until pos is not -1.
            case R.id.yg_toolsbar_right://保存
            case R.id.submit_btn:
                if (companyAdapter.getSelectedCompany() != null) {
                    setDefaultCompany(companyAdapter.getSelectedCompany());
                } else {
                    ToastUtil.showShort("请先选择公司");
                }
                break;
            case R.id.yg_toolsbar_back://返回
                finish();
                break;
        }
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

    class MyAdapter extends LazyBaseAdapter<SmartiInfo.CompanyBean> {


        /**
         * Index of the chosen row in the adapter's data, where -1 means none. It is set by the
         * first bind of the default row or by a row tap.
         */
        int pos = -1;

        public SmartiInfo.CompanyBean getSelectedCompany() {
            if (pos != -1)
                return getItem(pos);
            return null;
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_set_defalut_company;
        }

        @Override
        public View bindView(ViewHolder holder, final int position) {
            CheckBox icon = (CheckBox) holder.findView(R.id.icon);
            TextView name = (TextView) holder.findView(R.id.name);
            SmartiInfo.CompanyBean company = getItem(position);
            if (company != null)
                try {
                    if (company.name != null) {
                        // Rows are matched to the default by name, not id. If two companies share
                        // the stored org's name, both are labelled default, but only the first one
                        // bound sets pos.
                        if (currentInfo != null && currentInfo.org != null
                                && company.name.equals(currentInfo.org.name)) {
                            name.setText(company.name + "(默认)");
                            // The checkbox never takes clicks itself. Its state is redrawn from
                            // pos on every bind, and the whole row handles taps.
                            icon.setClickable(false);
                            // Example: if the default company sits at index 2 and the user then
                            // taps index 0, pos becomes 0. Rebinding index 2 takes the else branch
                            // and leaves it unchecked.
                            if (defaultSetCount == 0) {
                                icon.setChecked(true);
                                pos = position;
                                defaultSetCount++;
                            } else {
                                icon.setChecked(position == pos);
                            }
                        } else {
                            name.setText("" + company.name);
                            icon.setClickable(false);
                            icon.setChecked(position == pos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Each bind attaches a listener that captures this row's position. A tap moves pos,
            // and notifyDataSetChanged rebinds the visible rows so only that row stays checked.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    pos = position;
                    notifyDataSetChanged();
                }
            });
            return holder.convertView;
        }
    }

    /**
     * Runs once from onCreate, with no retry.
     */
    void loadCompanies() {
        CCPlusAPI.getInstance().getCompanyList(new Callback<CompanyListModel>() {
            @Override
            public void success(CompanyListModel data, Response response) {
                // success hands off to onCompanyListSuccess, a method of this anonymous callback
                // rather than of the activity.
                onCompanyListSuccess(data, response);
            }

            public void onCompanyListSuccess(CompanyListModel data, Response response) {
                dismissProgress();
                // Replaces the adapter's rows. A failed load leaves the list empty and shows a
                // message.
                companyAdapter.setData(data.rows);
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }


}
