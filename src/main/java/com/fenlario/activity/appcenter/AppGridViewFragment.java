/*
 * Shows the app-center grid of tiles and keeps it in step with the server's app list and the apps
 * installed on the device. reloadAppList filters allApps down to visible entries on mHandler's
 * looper, and the REFRESH_WHAT message then calls updateAppGrid(true), which fetches server data
 * through loadData when the user is registered. The AsyncTask result goes through classifyApps,
 * which marks installed apps, drops grid tiles that share a name with an uninstalled server app
 * and splits the rest into managerApps and marketApps, before updateAppGrid(false) redraws without
 * fetching again. Tapping the final add tile opens the add screen with that split as JSON, and an
 * OK result carrying the operate flag, or a package-removal broadcast, starts the cycle again.
 */
package com.fenlario.activity.appcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.valvanor.cloud.utils.GsonUtil;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.cloud.utils.ToastUtil;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.appcenter.AppInfoListData;
import com.fenlario.model.appcenter.AppInfoResult;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.company.CompanyChangeActivity;
import com.valvanor.cloud.ui.mine.OfficeActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@SuppressLint("HandlerLeak")
public class AppGridViewFragment extends BaseFragment implements
        OnTabActivityResultListener {

    public static final String TAG = "AppGridViewFragment";

    /**
     * The only message code handleMessage acts on; handling it redraws the grid and then asks
     * loadData for a fresh server fetch.
     */
    private static final int REFRESH_WHAT = 1;

    /**
     * Host activity captured in onCreateView; while it is null, reloadAppList returns at once and
     * no receiver is registered.
     */
    private Activity mContext;

    private DynamicGridView appGridView;

    private View mContentView;

    /**
     * Source list for the grid: filterVisibleApps copies its STATE_VISIBLE entries into
     * visibleApps, and classifyApps removes same-named tiles from it so that later filters do not
     * restore them.
     */
    private List<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * This same list object is handed to the adapter in onCreateView and is refilled in place by
     * filterVisibleApps, so the adapter and this field keep pointing at one list.
     */
    private List<AppInfo> visibleApps = new ArrayList<AppInfo>();

    /**
     * Filled by classifyApps: entries in STATE_VISIBLE or STATE_INSTALLED go here and all others
     * go to marketApps; both are serialized for the add screen and for EventBus subscribers.
     */
    private Group<AppInfo> managerApps = new Group<AppInfo>();
    private Group<AppInfo> marketApps = new Group<AppInfo>();

    private AppGridViewAdapter appAdapter;

    protected TextView mCompanyTitleTv;
    protected RelativeLayout unregisteredLayout;

    protected Button startNowButton;

    private boolean packageRemoved; // 是否删除了应用

    /**
     * Created anew in each onCreateView; the previous instance is unregistered before it is
     * replaced, and the current one is unregistered in onDestroy.
     */
    private AppBootReceiver bootReceiver;

    /**
     * Set by the last fetch: true when the result was null or carried an errormsg. It is sent
     * along to the add screen.
     */
    private boolean netError = false; // 标志网络状态

    /**
     * Does nothing before onCreateView has set mContext. Otherwise two handler steps run in order:
     * filtering, then a REFRESH_WHAT message whose handling redraws the grid and starts a server
     * fetch.
     */
    private void reloadAppList() {
        if (mContext == null) {
            return;
        }
        // Filtering runs on the looper that mHandler was created on, as does the grid update that
        // the message brings.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                visibleApps = filterVisibleApps();
                mHandler.sendEmptyMessage(REFRESH_WHAT);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * both the filtering posted by reloadAppList and the redraw it triggers run on that looper.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_WHAT) {
                updateAppGrid(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance, so the receiver registered by
        // the previous call is released first; otherwise it would stay registered next to the new
        // one.
        if (bootReceiver != null && mContext != null) {
            mContext.unregisterReceiver(bootReceiver);
        }
        mContext = getActivity();

        bootReceiver = new AppBootReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a package: URI, so without this data scheme
        // the filter would match none of them.
        packageFilter.addDataScheme("package");
        mContentView = inflater.inflate(
                R.layout.fragment_tab_appcenter_cc,
                container,
                false);

        ((OfficeActivity)getActivity()).setOnTabActivityResultListener(this);

        // EventBus throws when the same subscriber registers twice, and this method can run more
        // than once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mCompanyTitleTv = (TextView)mContentView.findViewById(R.id.apps_company_title_tv);
        unregisteredLayout = (RelativeLayout) mContentView.findViewById(R.id.frame_unreg_rl);
        startNowButton = (Button) mContentView.findViewById(R.id.apps_start_now);
        mCompanyTitleTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (PrefHelper.isRegistered(mContext)) {
                    Intent intent = new Intent(mContext, CompanyChangeActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The overlay stays visible until hideUnregisteredLayout finds the user registered.
        if(!PrefHelper.isRegistered(getActivity())){
            unregisteredLayout.setVisibility(View.VISIBLE);
        }

        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartNowClick(v);
            }
        });

        appGridView = (DynamicGridView) mContentView.findViewById(R.id.appcenter_dynamic_grid);

        // The adapter receives visibleApps itself, so in-place edits to that list are what it
        // shows after setData.
        appAdapter = new AppGridViewAdapter(mContext, visibleApps, getResources().getInteger(R.integer.column_count));

        appGridView.setAdapter(appAdapter);

        reloadAppList();

        // A drop ends the edit mode that a long press started.
        appGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                appGridView.stopEditMode();
            }
        });

        appGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int fromPosition, int toPosition) {
                // Set on each position change during a drag; this class never clears it.
                isDragged = true;
                Log.i(TAG, String.format("drag item position changed from %d to %d", fromPosition, toPosition));
            }

            @Override
            public void onDragStarted(int i) {
            }
        });

        appGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // Each grid item view carries its AppInfo as a tag keyed by the item layout id.
                // The add tile is recognised by its display name and kept out of edit mode, while
                // the long press is still consumed.
                AppInfo app = (AppInfo) view
                        .getTag(R.layout.fragment_tab_appcenter_grid_item);

                if (app.getAppName().equals(
                        mContext.getResources().getString(
                                R.string.app_tip_add))) {
                    return true;
                }

                appGridView.startEditMode(position);
                return true;
            }
        });

        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {

                AppInfo app = (AppInfo) view
                        .getTag(R.layout.fragment_tab_appcenter_grid_item);
                // Tapping the add tile sends the current manager/market split and netError as JSON
                // under EXTRA_DATA; if serialization gives null, the screen opens without data.
                if (app.getAppName().equals(
                        mContext.getResources().getString(
                                R.string.app_tip_add))) {
                    Intent intent = new Intent(mContext, AppCenterFragmentTab.class);
                    AppInfoListData dataList = new AppInfoListData();
                    dataList.setManagerAppInfos(managerApps);
                    dataList.setMarketAppInfos(marketApps);
                    dataList.netError = netError;
                    //保存添加应用列表需要用到的数据
                    String data = GsonUtil.toJson(dataList);
                    if (data != null) {
                        intent.putExtra(AppHelper.EXTRA_DATA, data);
                    }
                    // Started from the activity rather than the fragment, so the result reaches
                    // OfficeActivity first and comes back through onTabActivityResult;
                    // onActivityResult checks for this same 183.
                    getActivity().startActivityForResult(intent, 183);
                } else {
                    // Built-in tiles (isApp false) are handled by checkAppTip and fail the isApp
                    // test below.
                    AppHelper.checkAppTip(app, mContext);
                    if (app.isApp()) {

                        // Server apps need an ext: html5 opens a URL, and any other value is
                        // launched as an installed package.
                        if (TextUtils.isEmpty(app.getExt())) {
                            ToastUtil.show(R.string.app_data_error);
                            return;
                        }

                        if (app.getExt().equals(AppHelper.EXT_HTML5)) {

                            if (TextUtils.isEmpty(app.getAzUrl())) {
                                ToastUtil.show(R.string.html_link_error);
                            } else {

                                // The tile whose name matches app_wc_tip goes to openWebApp and
                                // every other html5 tile goes to openH5App; both are protected so
                                // a subclass can define how the page opens.
                                if (app.getAppName().equals(mContext.getResources().getString(R.string.app_wc_tip))) {
                                    openWebApp(app.getAppName(), app.getAzUrl());
                                } else {
                                    openH5App(app.getAppName(), app.getAzUrl());
                                }
                            }
                        } else {
                            PackageManager packageManager = mContext.getPackageManager();
                            try {
                                // getLaunchIntentForPackage returns null when the package is not
                                // installed or has no launcher activity. That case and any
                                // exception end in the same toast.
                                Intent intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
                                if (intent != null) {
                                    mContext.startActivity(intent);
                                } else {
                                    ToastUtil.show(R.string.app_not_exist_error);
                                }
                            } catch (Exception e) {
                                ToastUtil.show(R.string.app_not_exist_error);
                            }
                        }
                    }
                }
            }
        });

        /**动态注册受保护的广播**/
        if (mContext != null) {
            mContext.registerReceiver(bootReceiver, packageFilter);
        }
        return mContentView;
    }

    /**
     * Fetches only for registered users; otherwise the grid keeps whatever visibleApps already
     * holds.
     */
    public void loadData() {

        if(PrefHelper.isRegistered(getActivity())) {
            fetchAppCenterData();
        }
    }

    /**
     * 接受EventBus消息
     * MainThread, 这个就是接收方法必须在主线程执行，传过来的数据必须为字符串，你要传别的类型的数据要把参数换了。
     * sticky = true,事件处理在主线程, 接收粘性事件, 粘性事件是发送事件后再订阅该事件也能收到该事件
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(String refreshFlag) {
        // Only the exact TAG string triggers a reload. The empty string that fetchAppCenterData
        // posts on failure and the JSON string posted by classifyApps also reach this String
        // subscriber and are ignored.
        if (TextUtils.isEmpty(refreshFlag)) return;

        if (TAG.equals(refreshFlag)) {
            loadData();
        }
    }

    /**
     * Hides the overlay only when the user is registered and the overlay is currently shown, so
     * repeated calls change nothing.
     */
    protected void hideUnregisteredLayout() {

        if(PrefHelper.isRegistered(getActivity())){

            if (unregisteredLayout != null && unregisteredLayout.getVisibility() == View.VISIBLE) {

                unregisteredLayout.setVisibility(View.GONE);
            }
        }


    }

    protected void onStartNowClick(View v) {

    }

    protected void openWebApp(String name, String azUrl){

    }

    protected void openH5App(String name, String azUrl){
        
    }


    /**
     * Reached directly or through onTabActivityResult. Only an OK result for request 183 with
     * EXTRA_OPERATE_FLAG true reloads; a false flag or a missing extra leaves the grid as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 183 && intent.hasExtra(AppHelper.EXTRA_OPERATE_FLAG)) {
            boolean refresh = intent.getBooleanExtra(AppHelper.EXTRA_OPERATE_FLAG, false);
            if (refresh) {
                refreshAppList();
            }
        }
    }

    private void refreshAppList() {
        reloadAppList();
    }

    /**
     * The network call runs in doInBackground, and parsing results are applied in onPostExecute on
     * the main thread. A null result and a non-empty errormsg both set netError and leave the grid
     * unchanged.
     */
    private void fetchAppCenterData() {

        /** 加载应用中心图标 */
        new AsyncTask<Void, Void, AppInfoResult>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected AppInfoResult doInBackground(Void... params) {
                AppInfoResult result = null;
                String appCenterUrl = HttpParameters.getAppCenterUrl();
                String responseBody = CCApplicationDelegate.getInstance().getHttpApi().request(appCenterUrl, String.class, false, false);
                Timber.d("getAppCenterUrl: " + responseBody);

                // An empty body or "{}" leaves result null, which onPostExecute treats as a
                // network error.
                if (TextUtils.isEmpty(responseBody) || "{}".equals(responseBody)) {
                    Timber.d("sssswwwwwww eeeeee");
                } else {
                    // A body without the text errormsg is taken as the bare app payload and
                    // wrapped under a data key, e.g. [{...}] becomes {"data": [{...}]}, so that it
                    // lands in getData. A body with errormsg is parsed as it is, so getErrormsg is
                    // filled.
                    if (!responseBody.contains("errormsg")) {
                        responseBody = String.format("{\"data\": %s}", responseBody);
                        result = GsonUtil.fromJson(responseBody, AppInfoResult.class);
                    } else {
                        result = GsonUtil.fromJson(responseBody, AppInfoResult.class);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(AppInfoResult result) {
                super.onPostExecute(result);

                if (result != null) {
                    // updateAppGrid(false) redraws without calling loadData, which would otherwise
                    // start another fetch.
                    if (TextUtils.isEmpty(result.getErrormsg())) {
                        netError = false;
                        classifyApps(result.getData());
                        updateAppGrid(false);
                    } else {
                        netError = true;
                        Timber.d(result.getErrormsg());
                    }
                } else {
                    //如果数据有问题发个空包事件
                    EventBus.getDefault().post("");
                    netError = true;
                    Timber.d("result 为 null");
                }
            }
        }.execute();
    }

    /**
     * Works only when visibleApps has entries. The add tile is appended unless the last entry
     * already has uuid cc_add_app, then duplicates are dropped before the adapter gets the list.
     * With refreshApp true the chain runs reloadAppList, handler, updateAppGrid(true), fetch,
     * updateAppGrid(false), and it stops there.
     */
    private void updateAppGrid(boolean refreshApp) {
        if (visibleApps != null && visibleApps.size() > 0) {
            if (!visibleApps.get(visibleApps.size() - 1).getUuid().equals("cc_add_app")) {
                AppHelper.addAddAppEntry(visibleApps, getActivity());
            }
            removeDuplicates(visibleApps);
            // 更新gridview显示数据
            appAdapter.setData(visibleApps);
        }
        // 刷新应用
        if (refreshApp) {
            loadData();
        }
    }

    /**
     * Keeps the first of entries that are equal by AppInfo.equals, in their original order, and
     * writes the result back into the same list object the adapter holds. For [A, B, A] the list
     * becomes [A, B]; an empty input is left untouched.
     */
    private void removeDuplicates(List<AppInfo> infos) {
        List<AppInfo> uniqueInfos = new ArrayList<AppInfo>();
        for (AppInfo info : infos) {

            if (!uniqueInfos.contains(info)) {
                Timber.e("filterDuplicates...");
                uniqueInfos.add(info);
            }
        }

        if (uniqueInfos.size() > 0) {
            infos.clear();
            infos.addAll(uniqueInfos);
        }
    }

    /**
     * 标记手机端已安装的应用，并将应用分为管理应用与商店应用
     */
    private void classifyApps(List<AppInfo> dbApps) {
        // Runs on the main thread from onPostExecute and changes the server list in place. Each
        // server entry is marked as an app and given EXT_APP when its ext is empty. Non-html5
        // entries are matched to user-installed packages by display label, not package name, and
        // the first match sets the package data and STATE_INSTALLED; html5 entries count as
        // installed without a check.
        PackageManager manager = mContext.getPackageManager();
        // 获取手机所有非系统应用
        List<PackageInfo> packages = AppHelper
                .getNonSystemPackages(manager);
        int dbAppSize = dbApps.size();
        int pkgAppSize = packages.size();
        for (int i = 0; i < dbAppSize; i++) {
            AppInfo dbApp = dbApps.get(i);
            dbApp.setApp(true);
            String dbAppName = dbApp.getAppName();
            if (TextUtils.isEmpty(dbApp.getExt())) {
                dbApp.setExt(AppHelper.EXT_APP);
            }
            if (!dbApp.getExt().equals(AppHelper.EXT_HTML5)) {
                for (int j = 0; j < pkgAppSize; j++) {
                    PackageInfo pkgApp = packages.get(j);
                    // loadLabel runs for each installed package on each server entry, so the cost
                    // grows with server apps times installed packages.
                    String pkgAppName = pkgApp.applicationInfo
                            .loadLabel(mContext.getPackageManager()).toString();

                    if (dbAppName.equals(pkgAppName)) {
                        dbApp.setPackageInfo(pkgApp);
                        dbApp.setPackageName(pkgApp.packageName);
                        dbApp.setAppState(AppHelper.STATE_INSTALLED);
                        break;
                    }
                }
            } else {
                dbApp.setAppState(AppHelper.STATE_INSTALLED);
            }
        }
        // 清空管理应用与商店应用的数据
        managerApps.clear();
        marketApps.clear();
        // Second pass against the grid: a server app named like a grid tile becomes STATE_VISIBLE
        // when installed; when it is not installed, the same-named tile is removed from both
        // visibleApps and allApps.
        for (AppInfo app : dbApps) {
            // 判断默认应用中存在指定从远程服务器获取的同名应用则替换为远程服务器上的应用
            boolean isContains = AppHelper.containsAppByName(visibleApps, app);

            if (isContains && app.getAppState() == AppHelper.STATE_INSTALLED) {
                app.setAppState(AppHelper.STATE_VISIBLE);
            } else if (isContains) {
                // The removal matches by name, like the test above. The entry is also removed
                // from allApps so that the next filterVisibleApps does not bring it back.
                Iterator<AppInfo> iterator = visibleApps.iterator();
                while (iterator.hasNext()) {
                    AppInfo visibleApp = iterator.next();
                    if (app.getAppName().equals(visibleApp.getAppName())) {
                        iterator.remove();
                        // 删除同名的默认应用后并删除所有应用里的默认应用
                        allApps.remove(visibleApp);
                        break;
                    }
                }
            }

            if (app.getAppState() == AppHelper.STATE_VISIBLE) {
                managerApps.add(app);
            } else if (app.getAppState() == AppHelper.STATE_INSTALLED) {
                managerApps.add(app);
            } else {
                marketApps.add(app);
            }
        }

        // The split is posted as a JSON string; this fragment's own String subscriber ignores it
        // because it does not equal TAG.
        AppInfoListData dataList = new AppInfoListData();
        dataList.setManagerAppInfos(managerApps);
        dataList.setMarketAppInfos(marketApps);

        String data = GsonUtil.toJson(dataList);
        if (data != null) {
            //通过EventBus发送分类后的数据
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Returns the same visibleApps object after clearing it and refilling it with STATE_VISIBLE
     * entries. The add tile appended to allApps is STATE_VISIBLE, so it passes the filter and ends
     * up last.
     */
    private List<AppInfo> filterVisibleApps() {

        if (allApps == null) {
            return null;
        }

        AppHelper.addAddAppEntry(allApps, mContext);
        visibleApps.clear();
        for (AppInfo appInfo : allApps) {

            if (appInfo.getAppState() == AppHelper.STATE_VISIBLE) {
                visibleApps.add(appInfo);
            }
        }
        return visibleApps;
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity calls this for results of activities started through it, such as
        // request 183.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both are null only if onCreateView never ran, in which case nothing was registered.
        if (bootReceiver != null && mContext != null) {
            mContext.unregisterReceiver(bootReceiver);
        }
    }

    /**
     * Only removals trigger a refresh; added packages match the filter but are ignored. The flag
     * is set once the refresh has been queued, not when it has finished.
     */
    public class AppBootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                // 通知应用列表刷新
                refreshAppList();
                packageRemoved = true;
            }
        }
    }
    public boolean isDragged ;
}
