/*
 * Runs the park-picker screen. Once location permission is granted, a location client reports a
 * fix every 5000 ms, and each accepted fix calls startLocating. That method fetches nearby parks
 * for the stored lon/lat and rebuilds the static groupNames/groupChildren/alphabetKeys lists,
 * which the expandable list adapter and the sidebar index both read. A search box instead fills a
 * separate result list and swaps which list is visible. Picking a park from any list calls
 * setDefaultPark, which refreshes the token and stores the park, then getUserPrivs and
 * loadConfigAndEnter open one of two main screens and finish this one.
 */
package com.valvanor.cloud.ui.park;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.ParkListLocal;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.SearchPark;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.HanziToPinyin;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.SidebarInExpand;
import com.valvanor.cloud.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Also serves as the pull-to-refresh listener, where onRefresh re-runs startLocating, and as the
 * sidebar's data source through getSections, getPositionForSection and setSelection.
 */
public class AddNewParkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {
    @BindView(R.id.et_park_search) BanEmojiEditText editText;
    MyListAdapter searchAdapter;
    @BindView(R.id.cc_search_list) ListView cc_search_list;
    @BindView(R.id.rl_park_list) RelativeLayout rl_park_list;
    @BindView(R.id.sidebar) SidebarInExpand mSidebarInExpand;
    @BindView(R.id.titlebar) TitleBar titlebar;
    @BindView(R.id.cc_loc_park_tv) TextView mLocParkTv;
    @BindView(R.id.swipe_refresh_Layout) MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.expandable_listview) ExpandableListView mLv;
    /**
     * These lists are static, so they outlive this instance; they are cleared only after a
     * successful nearby-park response, just before regrouping.
     */
    static List<String> alphabetKeys = new ArrayList<>();
    /**
     * groupNames and groupChildren are kept parallel: index i in both describes the same
     * expandable group, and the adapter relies on equal sizes.
     */
    static List<String> groupNames = new ArrayList<>();
    static List<List<ParkList.ParkEntity>> groupChildren = new ArrayList<>();
    /**
     * While true, a child's checkbox state follows entity.isCommonPark() instead of the
     * selectedParkId held by the adapter.
     */
    static boolean showCommonOnly = true;
    /**
     * Maps a sidebar key to the expandable group index it jumps to; entries are overwritten on
     * each regrouping but not cleared.
     */
    Map<String, Integer> sectionPositions = new HashMap<>();
    MyAdapter expandableAdapter;

    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    RotateAnimation rotateAnimation;
    @BindView(R.id.fresh_image) ImageView fresh_image;
    @BindView(R.id.linear_park_list) LinearLayout linear_park_list;
    /**
     * Both start at 0 until the first fix arrives, so a load triggered before any fix, such as
     * after permission denial, sends 0,0.
     */
    double lat,lon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_location_new);
        ButterKnife.bind(this);

        // Pivots at half the view's width and height, so the refresh icon spins around its own
        // centre.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1000);//设置动画持续时间
        // An infinite repeat count spins forever, one turn per 1000 ms, until a network callback
        // calls clearAnimation().
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        // Waits 10 ms before each start of the spin.
        rotateAnimation.setStartOffset(10);//执行前的等待时间

        initView();
        // Must run before initTask, because initTask starts mLocationClient only when it is
        // non-null.
        initLocationClient();
        initTask();
        expandableAdapter = new MyAdapter(this);
        mLv.setAdapter(expandableAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSidebarInExpand.setSidbarDataLister(this);
    }

    /**
     * Despite its name, this asks for no new fix; it requests nearby parks for the current
     * lon/lat. It is called from an accepted fix, from pull-to-refresh and from permission denial.
     * Both success and failure stop the spinner, the progress dialog and the refresh indicator.
     */
    void startLocating() {
        LogCatUtil.logInfo(""+lon+lat);
        if (rotateAnimation!=null){
            fresh_image.startAnimation(rotateAnimation);
        }else {
            fresh_image.setAnimation(rotateAnimation);
            fresh_image.startAnimation(rotateAnimation);
        }
        mLocParkTv.setText("定位中...");
        showProgress(getResources().getString(R.string.loading));
        // The API takes longitude first, then latitude.
        DataApi.getNearbyParks(lon, lat, new Callback<ParkList>() {
            @Override
            public void success(ParkList parkList, Response response) {
                processParkList(parkList, response);
            }

            public void processParkList(ParkList result, Response response) {
                dismissProgress();
                fresh_image.clearAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                // A null result or a false result flag leaves the current groups on screen and
                // shows no message.
                if (result != null && result.result) {
                    groupNames.clear();
                    groupChildren.clear();
                    alphabetKeys.clear();
                    // The adapter reads the static lists live, so it is notified right after
                    // clearing to keep its counts in step with the now-empty lists.
                    expandableAdapter.notifyDataSetChanged();

                    // If the response map is null or empty, groupParkEntries returns at once and
                    // the list stays empty.
                    groupParkEntries(result.data);
                }
            }

            @Override
            public void failure(HttpError error) {
                fresh_image.clearAnimation();
                dismissProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });

    }
    /**
     * Each outer key of the response becomes a sidebar letter, and each inner key becomes a group
     * after parks flagged common are removed. An inner "#" list is held back and appended last as
     * its own "#" group. For example, {A:{A:[p1 common, p2]}, B:{B:[p3], #:[p1]}} gives groups
     * A:[p2], B:[p3], #:[p1] and positions A→0, B→1, #→2. Order follows the map's iteration order.
     */
    private void groupParkEntries(Map<String, Map<String, List<ParkList.ParkEntity>>> alphbeticMap) {
        if (alphbeticMap == null || alphbeticMap.size() == 0) return;

        List<ParkList.ParkEntity> commonList = null;
        int index = 0;

        for (Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> e : alphbeticMap.entrySet()) {
            // Recorded before this key adds its groups, so it points at the key's first group. If
            // the key adds none, it points at the next group added, or past the end.
            sectionPositions.put(e.getKey(), index);

            if (!"#".equals(e.getKey())) {
                alphabetKeys.add(e.getKey());
            }
            Map<String, List<ParkList.ParkEntity>> subMap = e.getValue();
            for (Map.Entry<String, List<ParkList.ParkEntity>> se : subMap.entrySet()) {
                if (!"#".equals(se.getKey())) {

                    // Removes entries with iscommonpark == 1 in place from the response's own
                    // lists; null entries are kept.
                    for (Iterator<ParkList.ParkEntity> iter = se.getValue().iterator(); iter.hasNext(); ) {
                        ParkList.ParkEntity pe = iter.next();

                        if (pe != null && (1 == pe.iscommonpark)) {
                            iter.remove();
                        }
                    }
                    // Groups left empty after removal are skipped, so index counts only groups
                    // actually added.
                    if (null != se.getValue() && se.getValue().size() != 0) {
                        groupNames.add(se.getKey());
                        groupChildren.add(se.getValue());
                        ++index;
                    }
                } else {
                    // If several outer keys carry an inner "#" list, the last one iterated is the
                    // one used.
                    commonList = se.getValue();
                }
            }
        }
        if (commonList != null) {
            alphabetKeys.add("#");
            groupNames.add("#");
            groupChildren.add(commonList);

            // The "#" group is always last, and this overrides any "#" position that an outer "#"
            // key set earlier.
            index = groupNames.size() - 1;
            sectionPositions.put("#", index);
        }

        Timber.e("alphabetKeys: " + alphabetKeys.size());
        expandableAdapter.notifyDataSetChanged();
        // Every group is expanded so all parks show; headers swallow their own clicks in
        // getGroupView.
        expandAllGroups(expandableAdapter);
    }
    /**
     * The annotation makes EasyPermissions call this again once both permissions are granted. The
     * client it starts then drives startLocating through MyLocationListener.
     */
    @AfterPermissionGranted(LOCATION_RC)
    public void initTask() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        if (EasyPermissions.hasPermissions(this, perms)) {

            if (null != mLocationClient && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_perm_tip),
                    LOCATION_RC, perms);
        }
    }

    @Override
    protected String getRationaleMessage(int req) {
        return getString(R.string.location_rc);
    }

    /**
     * With location denied, the park list is still loaded using the current lon/lat, which is 0,0
     * when no fix has arrived.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        //没有权限，则展示静态的数据返回,不能返回错误的信息，否则进不了去登陆的页面
        if (requestCode == LOCATION_RC) {
            startLocating();
        }
    }

    /**
     * Sets up the search list and the rule that blank input brings back the nearby-park list.
     * beforeTextChanged checks the old text and onTextChanged the new text, so a search result
     * stays on screen until the box is emptied.
     */
    private void initView(){
        searchAdapter=new MyListAdapter(this);
        cc_search_list.setAdapter(searchAdapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (charSequence.toString().trim().equals("")) {//如果内容为空
                    cc_search_list.setVisibility(View.GONE);//隐藏list
                    linear_park_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().trim().equals("")) {//如果内容为空
                    cc_search_list.setVisibility(View.GONE);//隐藏list
                    linear_park_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a query; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }
    /**
     * The search icon runs the same query as the keyboard's search action.
     */
    @OnClick(R.id.image_search) void toSearch(){search();}
    /**
     * Runs after a park's token is refreshed; permission loading is started with a null argument,
     * and the config request follows in the same call.
     */
    public void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().loadPermissions(null);
        loadConfigAndEnter();
    }
    /**
     * Stores the index config, then PrefUtil.isNewVersion picks which main screen to open. It
     * first finishes any registered instance of the other main screen, then starts the chosen one
     * and finishes this activity. A null config does nothing, and a failure only shows a toast, so
     * the user stays here.
     */
    void loadConfigAndEnter(){
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            @Override
            public void success(IndexConfig indexConfig, Response response) {
                handleIndexConfig(indexConfig, response);
            }
            public void handleIndexConfig(IndexConfig config, Response response) {
                if (config!=null){
                     PrefUtil.setIndexConfig(config);

                     if (PrefUtil.isNewVersion()){
                         if (MainActivity.getInstance()!=null){
                             MainActivity.getInstance().finish();
                         }
                         ToActivity.startMainFirstActivity(AddNewParkActivity.this);
                     }else {
                         if (MainFirstActivity.getInstance()!=null){
                             MainFirstActivity.getInstance().finish();
                         }
                         ToActivity.startMainActivity(AddNewParkActivity.this);
                     }
                     AddNewParkActivity.this.finish();
                }
            }
            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }
    private void initLocationClient() {
        // Built on the application context rather than the activity.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 5000;
        // While started, a fix arrives about every 5000 ms; onResume starts the client and onStop
        // stops it.
        option.setScanSpan(span);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//设置需要地址信息
        mLocationClient.setLocOption(option);
    }
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }

            // A criteria error or a fix without a time opens the system location settings, and the
            // fix is otherwise ignored.
            if (BDLocation.TypeCriteriaException == location.getLocType()||location.getTime()==null) {
                CommonUtils.openLocationSettings(AddNewParkActivity.this);
            }else{
            // The text built here is only written to the log.
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());


            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }



            Timber.e("BaiduLocation loc:" + sb.toString());

           // Once lat and lon are both non-zero, a reload happens only when both coordinates
           // differ from the stored ones. For example, stored (30.1, 120.2) and new (30.1, 120.3)
           // updates the values with no reload. If either stored value is 0, as at the first fix,
           // the new fix is stored and a reload always follows.
           if (lat!=0&&lon!=0){
               if (location.getLatitude()!=lat&&location.getLongitude()!=lon){
                   lat=location.getLatitude();
                   lon=location.getLongitude();
                   startLocating();
               }
               lat=location.getLatitude();
               lon=location.getLongitude();
           }else{
               lat=location.getLatitude();
               lon=location.getLongitude();
               startLocating();
           }

            }

        }
    }

    /**
     * Ignores every result and does not call the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts fixes when returning with permission held; onStop stops them, so fixes arrive
        // only while the screen is visible.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (null != mLocationClient && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    @Override
    protected void onStop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    public String[] getSections() {
        return alphabetKeys.toArray(new String[alphabetKeys.size()]);
    }

    @Override
    public int getPositionForSection(String section) {
        // Returns -1 for a letter that has no recorded group.
        return sectionPositions.get(section) != null ? sectionPositions.get(section) : -1;
    }

    @Override
    public void setSelection(int position) {
        // The position is a group index taken from sectionPositions.
        mLv.setSelectedGroup(position);
    }

    /**
     * Reads the static lists directly, so any change to them must be followed by
     * notifyDataSetChanged. IDs are positions and are reported stable, so a view is tied to its
     * position rather than to a park.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        LayoutInflater mInflater;
        Context mContext;
        private String selectedParkId;
        private ParkList.ParkEntity currentEntity;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildEntity(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if groupPosition is outside groupChildren; it relies on groupNames and
            // groupChildren having the same size.
            return groupChildren.get(groupPosition).size();
        }

        public String getGroupName(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        public ParkList.ParkEntity getChildEntity(int groupPosition, int childPosition) {
            return groupChildren.get(groupPosition).get(childPosition);
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_allpark_lsit_group, parent, false);
                holder.titleText = (TextView) view.findViewById(R.id.title_main_tv);
                view.setTag(holder);
            }
            holder.titleText.setText(getGroupName(groupPosition));
            // An empty listener consumes header taps, so the list's own group-click handling never
            // runs and groups stay expanded.
            view.setOnClickListener(new View.OnClickListener() {
                @Override   // 点击事件拦截
                public void onClick(View v) {
                }
            });
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;
            final ParkList.ParkEntity entity;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_allpark_lsit_child, parent, false);
                holder.titleText = (TextView) view.findViewById(R.id.title_sub_tv);
                holder.checkBox = (CheckBox) view.findViewById(R.id.item_park_select_status_cb);
                holder.divider = view.findViewById(R.id.child_divider);
                view.setTag(holder);
            }
            // The checkbox is always hidden here, though its checked state is still set below.
            holder.checkBox.setVisibility(View.GONE);

            entity = getChildEntity(groupPosition, childPosition);
            holder.titleText.setText(entity.name);
            // The divider is hidden under the last child of each group except the final group.
            // With 3 groups, the last child of group 0 has no divider, but the last child of group
            // 2 keeps one.
            if (isLastChild && (groupPosition + 1 != getGroupCount())) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // 不同的选中判断逻辑
            if (showCommonOnly) {
                holder.checkBox.setChecked(entity.isCommonPark());
            } else {
                // Compares against the id stored through setSelectedParkId; only used when
                // showCommonOnly is false.
                if (entity.id.equals(selectedParkId)) {

                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            // A tap on either the row or the checkbox copies the park's fields into a DataBean and
            // selects it through setDefaultPark.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ParkListLocal.DataBean bean =new ParkListLocal.DataBean();
                        bean.id=entity.id;
                        bean.name=entity.name;
                        bean.city=entity.city;
                        bean.parkLogo=entity.parkLogo;
                        bean.district=entity.district;
                        setDefaultPark(bean);
                }
            };
            holder.checkBox.setOnClickListener(clickListener);
            view.setOnClickListener(clickListener);
            return view;
        }

        /**
         * @param selectedParkId 设置已选园区
         */
        public void setSelectedParkId(String selectedParkId) {
            this.selectedParkId = selectedParkId;
        }

        public String getSelectedParkId() {
            return selectedParkId;
        }

        public void setCurrentEntity(ParkList.ParkEntity entity) {
            this.currentEntity = entity;
        }

        public ParkList.ParkEntity getCurrentEntity() {
            return currentEntity;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * 设置常用园区
     *
     * @param bean
     */
    public void setDefaultPark(final ParkListLocal.DataBean bean) {
        // Switches the current park: on success the park and the new token are stored, listeners
        // are notified, and the app moves on to the main screen.
        showProgress(R.string.dialog_loading);
        // The entity is built before the request so the success callback can store exactly this
        // park.
        final ParkList.ParkEntity entity = new ParkList.ParkEntity();
        entity.city = bean.city;
        entity.id=bean.id;
        entity.name=bean.name;
        // This uses parkLogo when set, otherwise it concatenates parkUrl and parkLogoApp into a single string.
        entity.parkLogo=bean.parkLogo!=null?String.valueOf(bean.parkLogo):bean.parkUrl+bean.parkLogoApp;
        // District falls back to address when district is null, since search rows put their
        // address into district.
        entity.district=bean.district!=null?bean.district:bean.address;
        DataApi.refreshToken(bean.id, new Callback<TokenInfo>() {
            @Override
            public void success(TokenInfo tokenInfo, Response response) {
                processToken(tokenInfo, response);
            }

            public void processToken(TokenInfo tokenInfo, Response response) {
                dismissProgress();
                // Requires a true result flag and non-null data; otherwise the dialog closes with
                // no message and the current park is unchanged.
                if (tokenInfo != null && tokenInfo.result && tokenInfo.data != null) {
                    ToastUtil.showShort("设置成功");
                    // The new token is saved before the park is stored and the change event is
                    // posted.
                    Global.saveAccessToken(tokenInfo.data.access_token);
                    PrefUtil.setCurrentPark(entity);
                    PrefUtil.setParkSelected(true);//选择了园区
                    EventBus.getDefault().post(new ParkRefreshEvent(entity, ParkRefreshEvent.Type.change));
                    // Leads on to loadConfigAndEnter, which leaves this screen once the config
                    // arrives.
                    getUserPrivs();
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }
    @Override
    public void onRefresh() {
        startLocating();
    }

    /**
     * Collapses each group the adapter currently reports.
     */
    public void collapseListGroup(ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mLv.collapseGroup(i);
        }
    }
    private void expandAllGroups(ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
                mLv.expandGroup(i);
        }
    }

    /**
     * Shows search results; the distance field is hidden, and a tap selects the row's park.
     */
    public class MyListAdapter extends LazyBaseAdapter<SearchPark.Rows> {
        public MyListAdapter(Context c) {
            super(c);
        }
        @Override
        public View bindView(LazyBaseAdapter.ViewHolder holder, int index) {
            TextView parkNameTv = holder.findView(R.id.cc_common_parks_item);
            TextView valueTv = holder.findView(R.id.tv_park_distance);
            valueTv.setVisibility(View.GONE);
            final SearchPark.Rows row=getItem(index);
            parkNameTv.setText(row.name);
            parkNameTv.setTextColor(mContext.getResources().getColor(R.color.cc_title));
            parkNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    ParkListLocal.DataBean bean =new ParkListLocal.DataBean();
                    bean.city=row.city;
                    bean.id=row.id;
                    bean.name=row.name;
                    bean.parkLogo=row.parkLogo;
                    // Search rows carry an address, which is passed in as the district.
                    bean.district=row.address;
                    setDefaultPark(bean);
                }
            });
            return holder.convertView;
        }
        @Override
        public int getLayoutId() {
            return R.layout.item_gridview_parks_gc;
        }
    }
    /**
     * Blank input, after trimming, shows a toast and sends no request. Otherwise it queries by the
     * trimmed text and hides the keyboard right after the request is issued, whatever the result.
     */
    public void search() {
        if (editText.getText().toString().trim()==null||"".equals(editText.getText().toString().trim())){
            ToastUtil.showShort("搜索内容不能为空");
            return;
        }
        DataApi.searchParks(editText.getText().toString().trim(), new Callback<SearchPark>() {
            @Override
            public void success(SearchPark searchPark, Response response) {
                processParks(searchPark, response);
            }

            public void processParks(SearchPark result, Response response) {
                if (result.result) {
                    // No rows shows a toast and leaves both lists as they are.
                    if (result.data==null||result.data.page==null||result.data.page.rows==null||result.data.page.rows.size()==0){
                        ToastUtil.show(R.string.no_search_park);
                        return;
                    }
                        // Results replace the nearby-park list until the search box is emptied
                        // again.
                        cc_search_list.setVisibility(View.VISIBLE);
                        linear_park_list.setVisibility(View.GONE);
                        searchAdapter.setData(result.data.page.rows);
                }else{
                    ToastUtil.show(R.string.no_search_park);
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet; then the keyboard is not
        // hidden.
        View view = getWindow().peekDecorView();
        if(view!=null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Grid cells for DataBean parks that show distance in km; a tap selects the park directly.
     */
    class GridViewMyAdapter extends LazyBaseAdapter<ParkListLocal.DataBean> {
        /**
         * Keeps at most two decimals and drops trailing zeros.
         */
        DecimalFormat formatter = new DecimalFormat("#.##");//格式化浮点数

        public GridViewMyAdapter(Context c) {
            super(c);
        }
        public GridViewMyAdapter(Context c, List<ParkListLocal.DataBean> mData) {
            super(c,mData);
        }
        @Override
        public View bindView(LazyBaseAdapter.ViewHolder holder, int index) {
            TextView parkNameTv = holder.findView(R.id.cc_common_parks_item);
            TextView valueTv = holder.findView(R.id.tv_park_distance);
            final ParkListLocal.DataBean bean=getItem(index);
            parkNameTv.setText(bean.name);
            parkNameTv.setTextColor(mContext.getResources().getColor(R.color.cc_title));
            parkNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            try{
                // Distance in metres becomes kilometres, e.g. 1234 → 1.234 → "1.23km". Any
                // exception leaves whatever text the recycled view already held.
                valueTv.setText(formatter.format(bean.distance / 1000.0) + "km");
            }catch (Exception e){}
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    setDefaultPark(bean);
                }
            });
            return holder.convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_gridview_parks_gc;
        }
    }
    /**
     * Orders strings by a one-letter sort key only, so names with the same first letter compare
     * equal. A digit-led name gets "#", which sorts before letters because '#' is below 'A'; so
     * "3rd" < "Beta".
     */
    static class PinyinComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            String finalLhs = getSortKey(lhs);
            String finalRhs = getSortKey(rhs);
            if (isEmpty(finalLhs) && isEmpty(finalRhs)) {
                return 0;
            }
            if (isEmpty(finalLhs)) {
                return -1;
            }
            if (isEmpty(finalRhs)) {
                return 1;
            }

            String headLhs = "";
            String headRhs = "";
            try{
                headLhs = finalLhs.toUpperCase().substring(0, 1);
                headRhs = finalRhs.toUpperCase().substring(0, 1);
            }catch (Exception e){
                Timber.e("某个str为\" \" 空");
            }
            return headLhs.compareTo(headRhs);
        }

        /**
         * True for strings that are blank after trimming; a null string throws.
         */
        private boolean isEmpty(String str) {
            return "".equals(str.trim());
        }
        /**
         * Empty or digit-led strings map to "#". Otherwise the first character's first pinyin
         * token gives an uppercase letter, and any non a–z head also maps to "#".
         */
        private String getSortKey(String sortKeyString) {
            // 将首个汉字转换为拼音
            if (TextUtils.isEmpty(sortKeyString)
                    || Character.isDigit(sortKeyString.charAt(0))) {
                return "#";
            } else {
                String pinyin = HanziToPinyin.getInstance().getTokens(
                        sortKeyString.substring(0, 1)).get(0).pinyin;
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 判断首字母是否是英文字母
                char head = sortString.toLowerCase().charAt(0);
                if (head >= 'a' && head <= 'z') {
                    return sortString;
                } else {
                    return "#";
                }
            }
        }
    }

    /**
     * Shared by group and child rows; group rows fill only titleText.
     */
    static class ViewHolder {
        public View divider;
        public TextView titleText;
        public CheckBox checkBox;
    }
}
