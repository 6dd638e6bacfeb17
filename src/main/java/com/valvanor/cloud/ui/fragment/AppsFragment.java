/*
 * Opens grid apps in a WebActivity and keeps the company title current each time the page resumes.
 * openWebApp appends the stored user name and phone number as query parameters and then calls
 * openWebPage, while openH5App calls openWebPage directly. openWebPage adds the current park id
 * and picks a token URL or a full URL before starting the activity. refreshCompanyTitle shows the
 * stored company name, or, when that name is empty, fetches the company list, matches it by
 * companyId and saves the name back to preferences.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.activity.appcenter.AppGridViewFragment;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.CompanyList;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToastUtil;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 应用 页面
 */

public class AppsFragment extends AppGridViewFragment {
    private final static String APP_TITLE = "应用";

    public AppsFragment() {
    }

    /**
     * Returns a new fragment without an arguments bundle.
     */
    public static AppsFragment create() {
        AppsFragment fragment = new AppsFragment();
        return fragment;
    }

    @Override
    protected void openWebApp(String title, String url) {
        /**
         * 用SP查到用户名和手机号 如果没有，就设置为""
         */

        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        // Empty defaults keep both parameters in the URL even with no stored user, giving for
        // example ?username=&mobile=.
        String userName = "";
        String phoneNumber = "";
        if (userInfo != null) {
            userName = userInfo.userName != null ? userInfo.userName : "";
            phoneNumber = userInfo.phonenumber != null ? userInfo.phonenumber : "";
        }
        /**
         * 如果url里面没有问号，就用"?"追加用户名和手机号参数，否则用"&"追加
         */

        String newUrl = "";
        // Example: a URL of h/app becomes h/app?username=u&mobile=1, and h/app?x=1 becomes
        // h/app?x=1&username=u&mobile=1.
        if (!url.contains("?")) {
            newUrl = url + "?username=" + userName + "&mobile=" + phoneNumber;
        } else {
            newUrl = url + "&username=" + userName + "&mobile=" + phoneNumber;
        }

        // openWebPage then appends parkId to this already extended URL, so both parameter sets end
        // up in one query string.
        openWebPage(getActivity(), title, newUrl);

    }

    @Override
    protected void openH5App(String title, String url) {
        // H5 apps get no user parameters, only the parkId that openWebPage adds.
        openWebPage(getActivity(), title, url);
    }

    void openWebPage(Context context, String title, String url) {
        // A null title or url ends the call silently and no page opens.
        if (title == null || url == null) return;

        //获取园区parkId
        ParkList.ParkEntity entity = PrefUtil.getCurrentPark();

        // Same ? or & choice as in openWebApp, so after this step the URL always carries a query
        // string.
        String newUrl;
        if (!url.contains("?")) {
            newUrl = url + "?parkId=" + entity.id;
        } else {
            newUrl = url + "&parkId=" + entity.id;
        }

        // The page is passed under the extra keys url_title and url_url, which the receiving
        // activity has to read with the same keys.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", title);

        // A needToken=1 marker anywhere in the URL, including in the query the app supplied,
        // selects HttpApi.buildTokenUrl; every other URL goes through HttpApi.getFullUrl.
        if (newUrl.contains("needToken=1")) {
            intent.putExtra("url_url", HttpApi.buildTokenUrl(newUrl));
        } else {
            intent.putExtra("url_url", HttpApi.getFullUrl(newUrl));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onStartNowClick(View v) {
        // Runs the base click handling first, then asks the user to contact a company
        // administrator to join a company.
        super.onStartNowClick(v);
        ToastUtil.showShort("请联系公司管理员,加入公司!");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unregistered layout is hidden on every resume, before the title is refreshed.
        hideUnregisteredLayout();
        /**
         * 每次回到这个页面时，刷新公司名称
         */

        refreshCompanyTitle();
    }

    /**
     * company is the object returned by PrefUtil, changed in place and saved, so once a name is
     * found later resumes show it without a request.
     */
    private void refreshCompanyTitle() {
        final CompanyList.MyCompany company = PrefUtil.getMyCompany();
        if (!TextUtils.isEmpty(company.companyName)) {
            /**
             * 如果取出来的company不是空值，那么显示company的companyName
             */

            mCompanyTitleTv.setText(company.companyName);
        } else {
            /**
             * 否则，先设置成"获取中."，同时访问网络接口获取数据，如果成功获取到数据，那么设置到显示上，如果没有获取到，那么显示“公司”字样
             */

            mCompanyTitleTv.setText("获取中...");

            // Each resume sends a new request for as long as the stored name stays empty.
            CCPlusAPI.getInstance().loadCompanyList(new Callback<CompanyList>() {

                @Override
                public void success(CompanyList companyList, Response response) {
                    // Setting the fallback first means a reply with no matching company still
                    // replaces the loading text.
                    mCompanyTitleTv.setText("公司");
                    if (companyList != null && Boolean.TRUE.equals(companyList.result)) {
                        if (companyList != null && Boolean.TRUE.equals(companyList.result)) {
                            /**
                             * 返回的CompanyList里面不是null，result是true，那么下面会判断里面的公司信息是否为空，如果不为空的话，就判断是否匹配，如果匹配，那么设置上companyName
                             */

                            if (companyList.company != null && companyList.company.size() > 0) {
                                for (CompanyList.MyCompany fetchedCompany : companyList.company) {
                                    // An empty stored companyId never matches. The title shows
                                    // "公司" when result is false, the list is empty or no id
                                    // matches, and also when the request fails.
                                    if (!TextUtils.isEmpty(company.companyId) && company.companyId.equals(fetchedCompany.companyId)) {
                                        // The name is written into the stored company object so
                                        // that saveMyCompany persists it.
                                        company.companyName = fetchedCompany.companyName;
                                        mCompanyTitleTv.setText(company.companyName);
                                        PrefHelper.setCompanyNameFetched(getContext(), true);
                                        /**
                                         * 设置上公司名称后，保存到sp里
                                         */
                                        PrefUtil.saveMyCompany(company);

                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(HttpError error) {
                    // The failure is logged through Log.e, the stack trace and Timber.
                    Log.e("login", "错误===" + error.toString());
                    mCompanyTitleTv.setText("公司");
                    error.printStackTrace();
                    Timber.i(error.getMessage());
                }
            });
        }
    }
}
