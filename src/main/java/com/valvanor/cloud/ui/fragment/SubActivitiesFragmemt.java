/*
 * Shows a paged list of activities for the current park in a RecyclerView, fetching pages through
 * DataApi.getActivities and rendering them in ActivityListAdapter2. onCreateView takes the user id
 * from the current park and the tab and type from the arguments. onActivityCreated restores any
 * saved scroll spot and calls loadData2, which either starts a page-1 load directly or runs a
 * background task whose null result falls back to that same load. loadPage's callback hands each
 * response to showList, which replaces the adapter data on page 1, appends on later pages, and
 * sets the footer from page versus total. A sticky ParkRefreshEvent carrying a different park id
 * reloads page 1, but only for fragments without a tab.
 */
package com.valvanor.cloud.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityList;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.ui.adapter.ActivityListAdapter2;
import com.valvanor.cloud.ui.adapter.ListDataListener;
import android.os.AsyncTask;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.QueryUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.SpaceItemDecoration;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubActivitiesFragmemt extends BaseListFragment{

    /**
     * Optional filter sent to DataApi along with tabId; stays null when the fragment was built
     * without the type argument.
     */
    private String activityType;
    private String userId;

    /**
     * An empty or null tabId makes the fragment follow the current park: only then does a
     * ParkRefreshEvent switch userId and reload.
     */
    private String tabId;

    /**
     * Stays true unless saved state says otherwise; loadData2 uses it to go straight to page 1,
     * and the scroll spot is restored only when it is false.
     */
    boolean first = true;

    /**
     * Restored scroll spot: position is the first visible adapter index and offset is that item's
     * top in pixels, applied once page 1 is shown.
     */
    int offset;
    int position;
    private ListDataListener dataListener;
    /**
     * Total taken from the last response; compared with page to decide when the footer shows
     * TheEnd, and returned by getTotalPages.
     */
    private int total;

    public SubActivitiesFragmemt() {}

    public static SubActivitiesFragmemt newInstance(){
        return new SubActivitiesFragmemt();
    }

    /**
     * Puts the tab in the arguments so it survives recreation; onCreateView reads it back under
     * the same "tabId" key.
     */
    public static SubActivitiesFragmemt newInstanceWithTab(String tabId){
        Bundle b = new Bundle();
        b.putString("tabId",tabId);
        SubActivitiesFragmemt f = new SubActivitiesFragmemt();
        f.setArguments(b);
        return f;
    }

    /**
     * The keys must match the ones onCreateView reads; a missing type is read back as null.
     */
    public static SubActivitiesFragmemt newInstanceWithTabAndType(String tabId,String type){
        Bundle b = new Bundle();
        b.putString("tabId",tabId);
        b.putString("activityType",type);
        SubActivitiesFragmemt f = new SubActivitiesFragmemt();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        // Read on every view creation, so a recreated fragment uses whatever park is current at
        // that moment and replaces any id set earlier through setUserId.
        userId = PrefUtil.getCurrentPark().id;
        Bundle b = getArguments();
        if(b != null){
            tabId = b.getString("tabId");
            activityType = b.getString("activityType");
        }
        return view;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected RecyclerView.Adapter createAdapter(){
        return new ActivityListAdapter2(getActivity());
    }
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(){
        return new SpaceItemDecoration(UIUtil.dip2px(getContext(),5.0F));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state exists only after a recreation; on a first creation the defaults keep first
        // true, so loadData2 loads page 1 directly.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position",0);
            offset = savedInstanceState.getInt("offset", 0);
            first = savedInstanceState.getBoolean("isFirst",true);
        }
        loadData2();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always written as false, so a restored fragment takes the task path in loadData2 and
        // scrolls back to its saved spot.
        outState.putBoolean("isFirst",false);
        View topView;
        // Example: if item 7 is the first visible item and its top sits 20 px above the list,
        // position 7 and offset -20 are saved.
        int position = layoutManager.findFirstVisibleItemPosition();
        outState.putInt("position",position);
        topView = layoutManager.findViewByPosition(position);
        // When the item view isn't laid out, no offset is written, and the restore reads it as 0.
        if (topView != null) {
            outState.putInt("offset", topView.getTop());
        }
    }

    @Override
    protected void loadFirstPage() {
        // Clears the scroll spot so a refresh lands at the top; handleResult's fallback copies
        // these values before this call and puts them back afterwards.
        position = 0;
        offset = 0;
        super.loadFirstPage();
        if(dataListener!=null){
            dataListener.onRefresh();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event == null) {
            return;
        }
        // Only park changes that carry data count; a null park id is compared as the id "1".
        if (ParkRefreshEvent.Type.change == event.type && event.data != null) {
            String userId = "1";
            if (event.data.id != null) {
                userId = event.data.id;
            }
            // Reloads only when the park really changed and only for tab-less fragments; fragments
            // with a tab keep their userId.
            if (!getUserId().equals(userId) && TextUtils.isEmpty(tabId)){
                setUserId(userId);
                //切换账号后直接走加载第一页
                first = true;
                loadFirstPage();
            }
        }
    }
    /**
     * On a first creation this is just loadFirstPage; after a restore it shows the loading state
     * and runs an AsyncTask on the app pool whose result is handled on the main thread.
     */
    void loadData2(){
        if(first){
            loadFirstPage();
            return;
        }
        AsyncTask<Void,Void,ActivityTotalData.ActivityList> task = new AsyncTask<Void, Void, ActivityTotalData.ActivityList>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the background step, so the list shows as loading
                // until handleResult or the fallback load finishes.
                setInitStatus(InitStatus.loading);
            }

            @Override
            protected ActivityTotalData.ActivityList doInBackground(Void... params) {
                // No list is cached across a restore, so null makes handleResult load page 1.
                ActivityTotalData.ActivityList r = null;
                return r;
            }

            @Override
            protected void onPostExecute(ActivityTotalData.ActivityList result) {
                handleResult(result);
            }

            // Matches showList's page-1 branch but tests page == total before the empty case, so
            // an empty list whose page equals total shows TheEnd instead of the empty state.
            protected void handleResult(ActivityTotalData.ActivityList data){
                super.onPostExecute(data);
                if (data != null) {
                    page = data.current;
                    total = data.total;
                    setInitStatus(InitStatus.success);
                    ((ActivityListAdapter2)mAdapter).setData(data.records);

                    if(!first && position !=0) {
                        scrollToPositionWithOffset(position, offset);
                    }
                   if (page == total) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }else if(data.records!=null && data.records.size()==0){
                       loadingFooter.setState(LoadingFooter.State.None);
                       if(dataListener!=null){
                           dataListener.noData(ListDataListener.ACTIVITY);
                       }
                   }
                } else {
                    // A null result falls back to a fresh load from page 1, keeping the restored
                    // scroll spot for when page 1 arrives.
                    int savedPosition = position;
                    int savedOffset = offset;
                    // loadFirstPage sets position and offset to 0, which is why they are copied
                    // first; the page request is asynchronous, so the restored values are back in
                    // place when showList handles page 1.
                    loadFirstPage();
                    position = savedPosition;
                    offset = savedOffset;
                }
            }

        };
        // Runs on the app's shared thread pool instead of AsyncTask's default executor.
        task.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
    }
    /**
     * Casts the object to ActivityTotalData.ActivityList, so any other type fails here; it then
     * renders through the same showList that loadPage uses.
     */
    @Override
    protected void onDataLoaded(Object obj) {
        ActivityTotalData.ActivityList data = (ActivityTotalData.ActivityList) obj;
        showList(data);
    }

    @Override
    protected void loadPage(final int pageNumber) {
        // Page 1 counts as a refresh: it stops the swipe spinner, and if it fails the whole list
        // is marked failed instead of only the footer.
        final boolean isRefresh = pageNumber == 1;
        DataApi.getActivities(userId, tabId, activityType,pageNumber, new com.valvanor.cloud.api.http.Callback<ActivityTotalData>() {
            @Override
            public void success(ActivityTotalData activityTotalData, Response response) {
                handleSuccess(activityTotalData, response);
            }

            public void handleSuccess(ActivityTotalData activityTotalData, Response response) {
                if (isRefresh) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500L);
                }
                // When any level of the response is missing, the list stays as it is, with the
                // footer already reset above.
                if(activityTotalData==null||activityTotalData.data==null||activityTotalData.data.activityList==null)
                    return;
                ActivityTotalData.ActivityList data = activityTotalData.data.activityList;
                showList(data);
            }

            @Override
            public void failure(HttpError httpError) {
                httpError.printStackTrace();
                // The toast shows only while errorToastShown is false and then sets the flag, so
                // repeated failures don't stack toasts.
                if (!errorToastShown) {
                    ToastUtil.show(R.string.net_error_tip);
                    errorToastShown = true;
                }
                if (isRefresh) {
                    mSRL.setRefreshing(false);
                    setInitStatus(BaseDelayFragment.InitStatus.failed);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    onLoadFailed(pageNumber);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                }
            }
        });
    }
    /**
     * page and total come from the response's current and total fields. Example: current 1 with 0
     * records shows the empty state and calls dataListener.noData; current 3 of total 3 appends
     * the records and sets TheEnd.
     */
    protected void showList(ActivityTotalData.ActivityList data) {
        if (data != null) {
            page = data.current;
            total = data.total;
            if (page == 1) {
                setInitStatus(InitStatus.success);
                ((ActivityListAdapter2)mAdapter).setData(data.records);

                // Only a restored fragment (first is false) with a nonzero saved position scrolls
                // back to it.
                if(!first && position !=0)
                    scrollToPositionWithOffset(position, offset);

                //当数据为空，显示空展位页
                if(data!=null && data.records !=null && data.records.size()==0){
                    loadingFooter.setState(LoadingFooter.State.None);
                    if(dataListener!=null){
                        dataListener.noData(ListDataListener.ACTIVITY);
                    }
                }
                else if (page == total) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                ((ActivityListAdapter2)mAdapter).appendItems(data.records);
                if (page == total) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
            // On a pool thread, replaces data.records with the list the adapter's getData returns.
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    data.records = ((ActivityListAdapter2) mAdapter).getData();
                }
            });
        } else {
            // A null list marks the whole list failed, even when a later page was asked for.
            setInitStatus(InitStatus.failed);
        }
    }

    @Override
    protected String getUrl() {
        return CCPlusAPI.getInstance().smartiApiBase + DataApi.activityListJsonPath;
    }

    /**
     * Uses the same four inputs as the DataApi call in loadPage, so both request paths ask for the
     * same list.
     */
    protected QueryUtil buildQuery(int page) {
        return DataApi.buildActivityQuery(userId,tabId,activityType,page);
    }

    @Override
    protected void onLoadFailed(int page) {
        //空实现
    }

    @Override
    protected FormEncodingBuilder buildRequestBody(int page) {
        return null;
    }

    /**
     * The server's total serves as the page count; it is 0 until the first response arrives.
     */
    @Override
    protected int getTotalPages() {
        return total;
    }

    @Override
    protected Class getResponseClass() {
        return ActivityList.class;
    }

    @Override
    public void loadData() {

    }
    /**
     * Can stay unset, because every notification checks for null first.
     */
    public void setDataListener(ListDataListener dataListener) {
        this.dataListener = dataListener;
    }
}
