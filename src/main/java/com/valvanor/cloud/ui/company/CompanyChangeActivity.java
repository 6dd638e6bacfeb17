/*
 * Lets the user pick one of their companies and switch to it. onCreate binds the views, sets up
 * the title bar and list, shows a progress dialog and requests the company list. companyCallback
 * fills companies, finds the entry whose access_token matches the stored "ec_token" and highlights
 * it. Row clicks move mCurrentPosition. The title bar's save button writes the chosen company's
 * token and record to preferences, posts an EventBus message and closes the screen.
 */
package com.valvanor.cloud.ui.company;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.CompanyList;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.ChangeCompAdapter;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CompanyChangeActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.apps_create_company_ll)
    LinearLayout mCreateCompLl;
    @BindView(R.id.apps_create_company_tv)
    TextView mCreateTv;
    /**
     * Row the user has picked. It is set equal to currentCompanyPosition when the list loads, then
     * changed by row clicks.
     */
    private int mCurrentPosition;
    /**
     * Row of the company whose token matches the stored "ec_token"; it stays 0 when no entry
     * matches.
     */
    private int currentCompanyPosition;
    /**
     * The adapter is given this same list, so adding to it in the callback is what gives the
     * ListView its rows.
     */
    private ArrayList<CompanyList.MyCompany> companies = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_comp_list);
        // Must follow setContentView, since initTitleBar and initView use the bound views at once.
        ButterKnife.bind(this);
        initTitleBar();
        initView();
        showProgress(R.string.dialog_loading);
        // The progress dialog shown just before is dismissed on both the success and failure paths
        // of companyCallback.
        CCPlusAPI.getInstance().loadCompanyList(companyCallback);
    }

    private void initView() {
        mCreateTv.setText("新增公司");
        adapter = new ChangeCompAdapter(this, companies);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAdapter(adapter);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting_company_change);
        TextView rightTv = mTitleBar.getRightTv();
        rightTv.setText(R.string.button_save);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is empty until a load succeeds with at least one company, so save does
                // nothing before then.
                if (companies.size() == 0){
                    return;
                }
                if (companies.size() == 1){
                    ToastUtil.showShort("您只有一家公司，无需切换");
                    return;
                }
                // Switching happens only when another row was chosen; e.g. current company at 0
                // and row 2 tapped stores company 2's token and record, then finishes.
                if (currentCompanyPosition != mCurrentPosition) {
                    PrefUtil.setString("ec_token", companies.get(mCurrentPosition).access_token);
                    PrefUtil.saveMyCompany(companies.get(mCurrentPosition));
                    ToastUtil.showShort("切换成功");
                    EventBus.getDefault().post("AppGridViewFragment");
                    finish();
                } else {
                    ToastUtil.showShort("请选择其他公司");
                }

            }
        });
    }

    ChangeCompAdapter adapter;
    Callback<CompanyList> companyCallback = new Callback<CompanyList>() {

        @Override
        public void success(CompanyList companyList, Response response) {
            onCompanyListLoaded(companyList, response);
        }

        public void onCompanyListLoaded(CompanyList companyList, Response response) {
            // Dismissed before the checks so the dialog closes even when the result is null,
            // unsuccessful or empty.
            dismissProgress();
            if (companyList == null || !companyList.result || companyList.company == null || companyList.company.size() <= 0) {
                return;
            }
            for (int i = 0; i < companyList.company.size(); i++) {
                CompanyList.MyCompany myCompany = companyList.company.get(i);
                // The stored token is reread on each pass; if several companies carry it, the last
                // match wins.
                String access_token = PrefUtil.getString("ec_token", "");
                if (access_token.equals(myCompany.access_token)) {
                    currentCompanyPosition = i;
                }
            }
            // start with the current company selected
            mCurrentPosition = currentCompanyPosition;
            companies.addAll(companyList.company);
            // Highlights the current company after the rows are in place; the selected and current
            // positions are equal at this point.
            adapter.setSelectedPosition(currentCompanyPosition);
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.show(R.string.dialog_loading_error);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only records and highlights the choice; nothing is saved until the save button is
            // pressed.
            mCurrentPosition = position;
            adapter.setSelectedPosition(mCurrentPosition);
            adapter.notifyDataSetChanged();
        }
    };


}
