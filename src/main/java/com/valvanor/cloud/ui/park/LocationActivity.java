/*
 * Lets the user switch the current park from three sources: a grid of often-visited parks, an
 * expandable list of nearby parks grouped by section with a letter sidebar, and the park found
 * from the Baidu location fix or the stored default. onCreate loads the often-visited parks and a
 * first nearby list without coordinates, then starts the location client once permission is
 * granted. Each new fix stores lat and lon and reloads the nearby list, which buildParkGroups
 * flattens into static lists that MyAdapter and the sidebar both read. Choosing a park calls
 * refreshToken, saves the token and current park, posts a ParkRefreshEvent, then fetchIndexConfig
 * opens the main screen and finishes.
 */
package com.valvanor.cloud.ui.park;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.valvanor.cloud.model.OftenParkModel;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.HanziToPinyin;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.SidebarInExpand;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class LocationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    SidebarInExpand.SidbarDataLister {
  @BindView(R.id.titlebar) TitleBar titlebar;
  @BindView(R.id.cc_loc_park_tv) TextView mLocParkTv;
  @BindView(R.id.cc_default_park_tv) TextView mDefaultParkTv;
  @BindView(R.id.swipe_refresh_Layout) MultiSwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.expandable_listview) ExpandableListView mLv;
  @BindView(R.id.content_listview) GridView mCommonParkGv;
  @BindView(R.id.sidebar) SidebarInExpand mSidebarInExpand;
  @BindView(R.id.cc_set_default_park_tv) TextView mSetDefaultParkTv;// 设置为常去位置
  /**
   * Static, so it is shared by every instance and survives this activity. It is filled by
   * setCommonData or by the often-parks reply, and the grid adapter shows it.
   */
  static List<ParkList.ParkEntity> mData = new ArrayList<>(); //常去园区
  @BindView(R.id.fresh_image) ImageView fresh_image;
  @BindView(R.id.cc_now_park_tv) TextView cc_now_park_tv;
  @BindView(R.id.tv_default_park) TextView tv_default_park;
  @BindView(R.id.default_park_relative) RelativeLayout default_park_relative;

  List<ParkList.ParkEntity> parkList = new ArrayList<>();

  /**
   * These three static lists are rebuilt together by buildParkGroups. groupNames and groupChildren
   * stay index-aligned, one entry per list group, and sectionTitles feeds the sidebar letters.
   */
  static List<String> sectionTitles = new ArrayList<>();
  /**
   * Maps a sidebar section title to the index of the first list group in that section.
   */
  Map<String, Integer> sectionPositions = new HashMap<>();
  static List<String> groupNames = new ArrayList<>();
  static List<List<ParkList.ParkEntity>> groupChildren = new ArrayList<>();

  /**
   * When true, each child's check state follows isCommonPark(); when false, it follows the
   * adapter's selectedParkId.
   */
  static boolean isCommonParkMode = true; //使用个人常去园区模式 还是选择当前园区模式

  //百度地图定位相关
  public LocationClient mLocationClient = null;
  public MyLocationListener mMyLocationListener;
  ParkList.ParkEntity locatedPark;//当前定位园区
  GridViewMyAdapter commonParkAdapter; //常去园区gridview adapter
  MyAdapter parkExpandAdapter;
  /**
   * Zero in both means no fix has arrived yet. loadNearbyParks and the location listener rely on
   * that.
   */
  double lat;
  double lon;
  static boolean isCollapsed = false;
  RotateAnimation locateAnimation;

  /**
   * Copies the given list into the shared static mData. A null or empty argument leaves mData
   * empty.
   */
  public static void setCommonData(List<ParkList.ParkEntity> mCommonData) {
    mData.clear();
    if (mCommonData != null && mCommonData.size() > 0) {
      mData.addAll(mCommonData);
    }
  }

  //region Life Cycle
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_location);
    ButterKnife.bind(this);

    //动画
    locateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    LinearInterpolator lin = new LinearInterpolator();
    locateAnimation.setInterpolator(lin);
    locateAnimation.setDuration(1000);//设置动画持续时间
    locateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
    locateAnimation.setFillAfter(true);
    locateAnimation.setStartOffset(10);

    // Hides the default-park row and its label when the preferences record that the user has
    // already changed park.
    boolean userChangePark = PrefUtil.isUserChangePark();
    if (userChangePark) {
      default_park_relative.setVisibility(View.GONE);
      tv_default_park.setVisibility(View.GONE);
    }
    // initView must run before loadData, because the often-parks callback hands its list to
    // commonParkAdapter, which initView creates.
    initView();
    loadData();

    // The expandable adapter has to exist before loadNearbyParks, since buildParkGroups calls
    // notifyDataSetChanged on it.
    parkExpandAdapter = new MyAdapter(this);
    mLv.setAdapter(parkExpandAdapter);

    mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSidebarInExpand.setSidbarDataLister(this);

    // This first call runs with lat and lon still zero, so it fetches parks without a fix and
    // leaves the located-park text untouched. The listener reloads once a fix arrives.
    loadNearbyParks();
    initLocationClient();
    initTask();
  }

  void loadNearbyParks() {
    showProgress(getResources().getString(R.string.loading));
    // Captured when the request is sent, so a fix that arrives while the request is in flight does
    // not change how this reply is read.
    final boolean located = lat != 0 && lon != 0;
    DataApi.getNearbyParks(lon, lat, new Callback() {
      @Override
      public void success(Object o, Response response) {
        // Both outcomes stop the progress dialog, the locating spinner and the pull-to-refresh
        // spinner. A null body leaves the list unchanged.
        onParkListLoaded((ParkList) o, response);
      }

      public void onParkListLoaded(ParkList parkList, Response response) {
        dismissProgress();
        fresh_image.clearAnimation();
        mSwipeRefreshLayout.setRefreshing(false);
        if (parkList == null) {
          return;
        }
        // Keys are outer section titles, then group names inside each section, then the parks of
        // that group.
        Map<String, Map<String, List<ParkList.ParkEntity>>> data = parkList.data;
        if (located && data != null && !data.isEmpty()) {
          // With a fix the reply lists the nearest park first.
          locatedPark = data.values().iterator().next().values().iterator().next().get(0);
          mLocParkTv.setText(locatedPark.name);
        }
        buildParkGroups(data);
      }

      @Override
      public void failure(HttpError error) {
        dismissProgress();
        fresh_image.clearAnimation();
        mSwipeRefreshLayout.setRefreshing(false);
        Timber.e(error.getMessage());
        error.printStackTrace();
        ToastUtil.show(R.string.net_error_tip);
      }
    });
  }

  /**
   * Flattens the two-level map into the static group lists. Groups are taken in map order, except
   * an inner "#" group, which is held back and appended last. Example: section A with groups g1
   * and g2, section B with g3, and a "#" group gives groupNames g1, g2, g3, "#" and positions A→0,
   * B→2, "#"→3. A null or empty map keeps the previous lists.
   */
  private void buildParkGroups(Map<String, Map<String, List<ParkList.ParkEntity>>> data) {
    if (data == null || data.size() == 0) {
      return;
    }

    sectionTitles.clear();
    groupNames.clear();
    groupChildren.clear();
    int count = 0;
    List<ParkList.ParkEntity> others = null;
    for (Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> entry : data.entrySet()) {
      // count is the number of non-"#" groups added so far, which is the index where this
      // section's first group will land.
      sectionPositions.put(entry.getKey(), count);
      if (!"#".equals(entry.getKey())) {
        sectionTitles.add(entry.getKey());
      }
      for (Map.Entry<String, List<ParkList.ParkEntity>> inner : entry.getValue().entrySet()) {
        if (!"#".equals(inner.getKey())) {
          groupNames.add(inner.getKey());
          groupChildren.add(inner.getValue());
          count++;
        } else {
          others = inner.getValue();
        }
      }
    }

    if (others != null) {
      sectionTitles.add("#");
      groupNames.add("#");
      groupChildren.add(others);
      // Points the "#" sidebar entry at the appended group, the last index, overriding any
      // position stored for an outer "#" key.
      count = groupNames.size() - 1;
      sectionPositions.put("#", count);
    }
    parkExpandAdapter.notifyDataSetChanged();
    // Runs after every rebuild so all groups are open. Without it, new groups would show only
    // their headers.
    expandAllGroups(parkExpandAdapter);
  }

  /**
   * EasyPermissions calls this method again when the permissions requested under LOCATION_RC are
   * granted, so the start branch then runs without further user action.
   */
  @AfterPermissionGranted(LOCATION_RC)
  public void initTask() {
    String[] perms = {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION};
    boolean isHasPermission = EasyPermissions.hasPermissions(this, perms);
    if (isHasPermission) {
      // The isStarted check stops a second start when onResume has already started the client.
      if (mLocationClient != null && !mLocationClient.isStarted()) {
        mLocationClient.start();
      }
    } else { // Do not have permissions, request them now
      // The system permission request runs only after the user confirms this dialog. Cancelling
      // leaves location off and the list keeps its unlocated results.
      DialogUtil.showConfirmDialog(this, "为了获取当前位置附近的园区，需要获取应用定位权限，请设置", "去设置",
          new DialogUtil.CumsDialogListener() {
            @Override
            public void sureClick() {//权限申请
              EasyPermissions.requestPermissions(LocationActivity.this, getString(R.string.location_perm_tip),
                  LOCATION_RC, perms);
            }

            @Override
            public void cancelClick() {
            }
          });
    }
  }

  @Override
  protected String getRationaleMessage(int requestCode) {
    return getString(R.string.location_rc);
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    super.onPermissionsDenied(requestCode, perms);
    if (requestCode == LOCATION_RC) {
      finish();
    }
  }

  //endregion

  //region Events
  private void initView() {
    ParkList.ParkEntity mDefaultPark = PrefUtil.getDefaultPark();//默认园区
    ParkList.ParkEntity mCurrentPark = PrefUtil.getCurrentPark();//当前填充位置园区
    if (mCurrentPark != null && mCurrentPark.name != null) {
      cc_now_park_tv.setText(mCurrentPark.name);
    }
    if (mDefaultPark != null) mDefaultParkTv.setText(mDefaultPark.name);
    commonParkAdapter = new GridViewMyAdapter(this);
    mCommonParkGv.setAdapter(commonParkAdapter);
  }

  /**
   * Fetches the user's often-visited parks. Rows are copied field by field into ParkEntity
   * objects, and a synthetic "+添加" entry flagged as the add button is appended last. The grid
   * click handler checks that flag.
   */
  private void loadData() {
    DataApi.getOftenParks(new Callback() {
      @Override
      public void success(Object o, Response response) {
        onOftenParksLoaded((OftenParkModel) o, response);
      }

      public void onOftenParksLoaded(OftenParkModel result, Response response) {
        // A null reply or null rows keeps the current grid. On success, mData is cleared and
        // refilled, so only the latest reply and its add entry remain.
        if (result == null || null == result.rows) {
          return;
        }
        mData.clear();
        List<ParkList.ParkEntity> parkEntityList = new ArrayList<>();
        for (int i = 0; i < result.rows.size(); i++) {
          ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
          parkEntity.id = result.rows.get(i).id;
          parkEntity.name = result.rows.get(i).name;
          parkEntity.city = result.rows.get(i).city;
          parkEntity.parkLogo = result.rows.get(i).parkLogo;
          parkEntity.district = result.rows.get(i).district;
          parkEntityList.add(parkEntity);
        }
        mData.addAll(parkEntityList);
        ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
        parkEntity.name = "+添加";
        parkEntity.setAddBtn(true);
        mData.add(parkEntity);
        commonParkAdapter.setData(mData);
      }

      @Override
      public void failure(HttpError error) {
        ToastUtil.show(R.string.net_error_tip);
        error.printStackTrace();
        Timber.e(error.getMessage());
      }
    });
  }

  /**
   * A click on line_location matches no case below and does nothing.
   */
  @OnClick({ R.id.cc_loc_park_tv, R.id.cc_default_park_tv, R.id.line_location })
  void twoBtn(View v) {
    ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
    switch (v.getId()) {
      case R.id.cc_default_park_tv://默认园区
        setPark(PrefUtil.getDefaultPark());//设置当前选择园区
        break;
      case R.id.cc_loc_park_tv://定位当前园区
        setPark(locatedPark);//设置当前选择园区
        break;
    }
  }

  /**
   * A null park returns at once. This happens for the located park before any fix or for an unset
   * default park. Unlike the list and grid click paths, this path does not set the park-changed
   * preference.
   */
  public void setPark(final ParkList.ParkEntity park) {
    if (park == null) {
      return;
    }
    DataApi.refreshToken(park.id, new Callback() {
      @Override
      public void success(Object o, Response response) {
        onSetParkSuccess((TokenInfo) o, response);
      }

      public void onSetParkSuccess(TokenInfo result, Response response) {
        if (result != null) {
          ToastUtil.showShort("设置成功");
          // The token is saved before the current park and the event, so listeners of
          // ParkRefreshEvent see the token for the new park.
          Global.saveAccessToken(result.data.access_token);
          //切换后要更新一下这个属性
          PrefUtil.setCurrentPark(park);
          EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));
          // Once the token is switched, the index config is reloaded, and that reply chooses which
          // main screen to open.
          LocationActivity.this.getUserPrivs();
        }
      }

      @Override
      public void failure(HttpError error) {
        error.printStackTrace();
        ToastUtil.show(R.string.net_error_tip);
      }
    });
  }

  @OnClick(R.id.cc_set_default_park_tv)
  void toViewAllPark(View view) {
    Intent intent = new Intent(this, AllParkActivity.class);
    // The same constant is used as the extra and as the request code, and onActivityResult matches
    // on the request code.
    intent.putExtra("serializable_data", AllParkActivity.SINGLE_CHOICE);
    startActivityForResult(intent, AllParkActivity.SINGLE_CHOICE);
  }

  public void getUserPrivs() {
    fetchIndexConfig();
  }

  /**
   * On a non-null config, stores it, finishes whichever main activity instance does not match
   * PrefUtil.isNewVersion(), starts the one that does, and finishes this screen. A null reply or a
   * failure leaves this screen open.
   */
  void fetchIndexConfig() {
    CCPlusAPI.getInstance().getIndexConfig(new Callback() {
      @Override
      public void success(Object o, Response response) {
        onIndexConfigLoaded((IndexConfig) o, response);
      }

      public void onIndexConfigLoaded(IndexConfig result, Response response) {
        if (null != result) {
          //首页拉取之后，灰度本地化
          PrefUtil.setIndexConfig(result);
          if (PrefUtil.isNewVersion()) {
            if (MainActivity.getInstance() != null) {
              MainActivity.getInstance().finish();
            }
            ToActivity.startMainFirstActivity(LocationActivity.this);
          } else {
            if (MainFirstActivity.getInstance() != null) {
              MainFirstActivity.getInstance().finish();
            }
            ToActivity.startMainActivity(LocationActivity.this);
          }
          LocationActivity.this.finish();
        }
      }

      @Override
      public void failure(HttpError error) {
        Timber.e(error.getMessage());
        error.printStackTrace();
        ToastUtil.show(R.string.net_error_tip);
      }
    });
  }

  //常去园区 页面回调结果
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK, such as a back press in AllParkActivity, change nothing.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case AllParkActivity.SINGLE_CHOICE://设置默认园区 更新
          // AllParkActivity stores the chosen default park in preferences, so the name is read
          // back from there and not from the Intent.
          ParkList.ParkEntity mDefaultPark = PrefUtil.getDefaultPark();//默认园区
          mDefaultParkTv.setText(mDefaultPark.name);
          break;
        case AllParkActivity.MULTI_CHOICE:
          // After the multi-choice screen returns, an add-button entry is appended to mData and
          // the grid is rebound.
          ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
          parkEntity.name = "+添加";
          parkEntity.setAddBtn(true);
          mData.add(parkEntity);
          commonParkAdapter.setData(mData);
          break;
      }
    }
  }
//endregion

  //region Baidu Location
  private void initLocationClient() {
    // Built on the application context, so the client does not hold this activity. It is started
    // only in initTask or onResume after the permission check.
    mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
    mMyLocationListener = new MyLocationListener();
    mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数

    LocationClientOption option = new LocationClientOption();

    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
    // Coordinates come back in bd09ll, which is the system getNearbyParks receives.
    option.setCoorType("bd09ll");//设置返回的定位结果坐标系

    // Asks for a fix about every 5000 ms, so the listener fires repeatedly while the client runs,
    // and each call may reload the nearby list.
    int span = 5000;
    option.setScanSpan(span);//设置发起定位请求的间隔
    option.setIsNeedAddress(true);//设置需要地址信息
    mLocationClient.setLocOption(option);
  }

  /**
   * 实现定位回调监听
   */
  public class MyLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      if (null == location) {
        return;
      }
      // A criteria error or a fix without a time opens the system location settings. lat and lon
      // are left as they were.
      if (BDLocation.TypeCriteriaException == location.getLocType() || location.getTime() == null) {
        CommonUtils.openLocationSettings(LocationActivity.this);
        return;
      }

      //Receive Location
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
        sb.append(location.getAddrStr());    //获取地址信息
        sb.append(location.getDirection());    //获取方向信息
      } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
        sb.append("\naddr : ");
        sb.append(location.getAddrStr());    //获取地址信息
        sb.append("\noperationers : ");
        //获取运营商信息
        sb.append(location.getOperators());
      }
      Timber.e("BaiduLocation loc:" + sb.toString());

      // A zero coordinate means no fix yet, so the first fix always shows the locating state and
      // reloads the nearby parks. After that they reload only when both latitude and longitude
      // differ from the stored pair.
      if (lat == 0 || lon == 0) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        showLocating();//显示定位中
        loadNearbyParks();
      } else if (location.getLatitude() != lat && location.getLongitude() != lon) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        showLocating();//显示定位中
        loadNearbyParks();
      }
      // Runs on every valid fix, so even without a reload the stored pair moves to the latest fix,
      // and the next comparison is made against it.
      lat = location.getLatitude();
      lon = location.getLongitude();
    }
  }

  /**
   * Starts the infinite one-second rotation on the refresh icon and shows a placeholder. Both
   * nearby-park callbacks clear the animation, and a successful located reply replaces the text.
   */
  void showLocating() {
    if (locateAnimation != null) {
      fresh_image.startAnimation(locateAnimation);
    } else {
      fresh_image.setAnimation(locateAnimation);
      fresh_image.startAnimation(locateAnimation);
    }
    mLocParkTv.setText("定位中...");
  }

  @Override protected void onResume() {
    super.onResume();
    // Only fine location is checked here, while initTask asks for coarse and fine together.
    boolean isHasPermission = EasyPermissions.hasPermissions(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
    if (isHasPermission && mLocationClient != null && !mLocationClient.isStarted()) {
      mLocationClient.start();
    }
  }

  @Override protected void onStop() {
    // Stopping in onStop means no fixes and no reloads arrive while the screen is hidden. onResume
    // starts the client again.
    if (mLocationClient != null) {
      mLocationClient.stop();
    }
    super.onStop();
  }

  //endregion

  //region ScrollBar

  @Override public String[] getSections() {
    // "#" is the last title whenever an inner "#" group exists, because buildParkGroups appends it
    // after the loop.
    return sectionTitles.toArray(new String[sectionTitles.size()]);
  }

  @Override public int getPositionForSection(String selectItem) {
    // Returns -1 for a title with no stored position.
    return sectionPositions.get(selectItem) != null ? sectionPositions.get(selectItem) : -1;
  }

  @Override public void setSelection(int position) {
    // The sidebar hands in a group index from getPositionForSection, so the list jumps to that
    // group header.
    mLv.setSelectedGroup(position);
  }

  //endregion

  //region Expand List Adapter
  class MyAdapter extends BaseExpandableListAdapter {
    Context mContext;
    LayoutInflater mInflater;

    public MyAdapter(Context ctx) {
      mContext = ctx;
      mInflater = LayoutInflater.from(mContext);
    }

    public int getGroupCount() {
      return groupNames.size();
    }

    public int getChildrenCount(int groupPosition) {
      return groupChildren.get(groupPosition).size();
    }

    public String getGroupName(int groupPosition) {
      return groupNames.get(groupPosition);
    }

    public ParkList.ParkEntity getChildEntity(int groupPosition, int childPosition) {
      return groupChildren.get(groupPosition).get(childPosition);
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
      return getChildEntity(groupPosition, childPosition);
    }

    @Override public Object getGroup(int groupPosition) {
      return getGroupName(groupPosition);
    }

    /**
     * Positions are used as ids. Because ids are declared stable, they are only valid for the
     * lists as they stand until the next rebuild.
     */
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    public boolean hasStableIds() {
      return true;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      ViewHolder holder;
      if (null != convertView) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_allpark_lsit_group, parent, false);
        holder.titleView = (TextView) convertView.findViewById(R.id.title_main_tv);
        convertView.setTag(holder);
      }

      holder.titleView.setText(getGroupName(groupPosition));

      // The no-op listener makes the header take the tap itself, so tapping a header does not
      // collapse its group.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
      return convertView;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (null != convertView) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_allpark_lsit_child, parent, false);
        holder.titleView = (TextView) convertView.findViewById(R.id.title_sub_tv);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_park_select_status_cb);
        holder.dividerView = convertView.findViewById(R.id.child_divider);

        convertView.setTag(holder);
      }
      // The checkbox is always hidden, but its check state and click listener are still set below.
      holder.checkBox.setVisibility(View.GONE);

      final ParkList.ParkEntity entity = getChildEntity(groupPosition, childPosition);
      holder.titleView.setText(entity.name);
      // The divider is hidden under the last child of each group except the final group. Example:
      // with 3 groups, group 0's last child has no divider, and group 2's last child keeps it.
      if (isLastChild && groupPosition + 1 != getGroupCount()) {
        holder.dividerView.setVisibility(View.GONE);
      } else {
        holder.dividerView.setVisibility(View.VISIBLE);
      }

      if (isCommonParkMode) {
        holder.checkBox.setChecked(entity.isCommonPark());
      } else if (entity.id.equals(selectedParkId)) {
        holder.checkBox.setChecked(true);
      } else {
        holder.checkBox.setChecked(false);
      }

      View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          onChildClick(entity, v);
        }
      };

      holder.checkBox.setOnClickListener(clickListener);
      // The same listener is set on the row and on the checkbox, so a tap on either switches park.
      convertView.setOnClickListener(clickListener);

      return convertView;
    }

    /**
     * Switches the current park to the tapped list entry. The steps match setPark, and this path
     * also sets the park-changed preference before storing the park.
     */
    private void onChildClick(final ParkList.ParkEntity entity, View v) {
      //  常去园区
      DataApi.refreshToken(entity.id, new Callback() {
        @Override
        public void success(Object o, Response response) {
          onSetParkSuccess((TokenInfo) o, response);
        }

        public void onSetParkSuccess(TokenInfo result, Response response) {
          if (result != null) {
            ToastUtil.showShort("设置成功");
            Global.saveAccessToken(result.data.access_token);
            //修改狀態
            PrefUtil.setParkChanged(true);
            PrefUtil.setCurrentPark(entity);
            EventBus.getDefault().post(new ParkRefreshEvent(entity, ParkRefreshEvent.Type.change));
            LocationActivity.this.getUserPrivs();
          }
        }

        @Override
        public void failure(HttpError error) {
          Timber.e(error.getMessage());
          error.printStackTrace();
          ToastUtil.show(R.string.net_error_tip);
        }
      });
    }

    /**
     * Returning false keeps the list's own child-click handling out, so the row listener set in
     * getChildView handles taps instead.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
    }

    /**
     * Read when isCommonParkMode is false, to decide which child shows as checked.
     */
    private String selectedParkId;

    public void setSelectedParkId(String parkId) {
      selectedParkId = parkId;
    }

    public String getSelectedParkId() {
      return selectedParkId;
    }

    private ParkList.ParkEntity currentPark;

    public void setCurrentPark(ParkList.ParkEntity park) {
      currentPark = park;
    }

    public ParkList.ParkEntity getCurrentPark() {
      return currentPark;
    }
  }

  /**
   * Grid of often-visited parks. Its items come from mData, with the add-button entry last.
   */
  class GridViewMyAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {

    public GridViewMyAdapter(Context context) {
      super(context);
    }

    public GridViewMyAdapter(Context context, List<ParkList.ParkEntity> mData) {
      super(context, mData);
    }

    @Override public int getLayoutId() {
      return R.layout.item_common_parks_gv;
    }

    /**
     * The add entry is styled in the main blue with the title text size, and real parks use the
     * title color with the item size. A tap on a real park switches to it; a tap on the add entry
     * opens the multi-choice park picker.
     */
    @Override public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
      final TextView tv = (TextView) holder.findView(R.id.cc_common_parks_item);
      final ParkList.ParkEntity park = getItem(position);
      tv.setText(park.name);
      if (park.isAddBtn()) {
        tv.setTextColor(mContext.getResources().getColor(R.color.blue_main));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_title_size));
      } else {
        tv.setTextColor(mContext.getResources().getColor(R.color.cc_title));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
      }
      // The debouncing listener takes the place of a plain click listener, so quick repeated taps
      // do not start several token refreshes for the same park.
      holder.convertView.setOnClickListener(new DebouncingClickListener() {
        @Override public void doClick(View v1) {
          if (!park.isAddBtn()) {
            DataApi.refreshToken(park.id, new Callback() {
              @Override
              public void success(Object o, Response response) {
                onSetParkSuccess((TokenInfo) o, response);
              }

              public void onSetParkSuccess(TokenInfo result, Response response) {
                if (result != null) {
                  ToastUtil.showShort("设置成功");
                  Global.saveAccessToken(result.data.access_token);
                  //修改状态
                  PrefUtil.setParkChanged(true);
                  //切换后要更新一下这个属性
                  PrefUtil.setCurrentPark(park);
                  EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));
                  LocationActivity.this.getUserPrivs();
                }
              }

              @Override
              public void failure(HttpError error) {
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
              }
            });
          } else {
            Intent intent = new Intent(GridViewMyAdapter.this.mContext, AllParkActivity.class);
            intent.putExtra("serializable_data", AllParkActivity.MULTI_CHOICE);
            ((Activity) GridViewMyAdapter.this.mContext).startActivityForResult(intent, AllParkActivity.MULTI_CHOICE);
          }
        }
      });
      return holder.convertView;
    }
  }

  /**
   * Shared by group and child rows. Group rows fill only titleView, and child rows fill all three
   * fields.
   */
  static class ViewHolder {
    public TextView titleView;
    public CheckBox checkBox;
    public View dividerView;
  }

  /**
   * 展开所有组
   */
  private void expandAllGroups(ExpandableListAdapter adapter) {
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      mLv.expandGroup(i);
    }
  }

  /**
   * 关闭所有组
   */
  public void collapseListGroup(ExpandableListAdapter adapter) {
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      mLv.collapseGroup(i);
    }
  }

  /**
   * Pull-to-refresh reloads with the stored lat and lon. Both callbacks stop the spinner.
   */
  @Override public void onRefresh() {
    loadNearbyParks();
  }

  /**
   * Orders strings only by the first letter of their sort key, so two names with the same initial
   * compare as equal. "#" sorts before letters, because its character code is lower than 'A'.
   */
  static class PinyinComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
      String lhsInitial = "";
      String rhsInitial = "";
      String lhsKey = getSortKey(lhs);
      String rhsKey = getSortKey(rhs);
      if (isEmpty(lhsKey) && isEmpty(rhsKey)) {
        return 0;
      }
      if (isEmpty(lhsKey)) return -1;
      if (isEmpty(rhsKey)) return 1;
      try {
        lhsInitial = lhsKey.toUpperCase().substring(0, 1);
        rhsInitial = rhsKey.toUpperCase().substring(0, 1);
      } catch (Exception e) {
        Timber.e("某个str为\" \" 空");
      }
      return lhsInitial.compareTo(rhsInitial);
    }

    private boolean isEmpty(String str) {
      return "".equals(str.trim());
    }

    /**
     * Returns "#" for an empty string, a leading digit, or a first pinyin letter outside a–z.
     * Otherwise it returns the upper-case first letter of the pinyin of the first character.
     * Example: "3号" gives "#", and a name whose first character's pinyin begins with "b" gives
     * "B".
     */
    private String getSortKey(String objString) {
      String key = "#";
      if (TextUtils.isEmpty(objString) || Character.isDigit(objString.charAt(0))) {
        return key;
      }

      //汉字转换成拼音
      HanziToPinyin hanziToPinyin = HanziToPinyin.getInstance();

      // Only the first character is converted, because the comparator needs nothing beyond the
      // initial.
      HanziToPinyin.Token token = hanziToPinyin.getTokens(objString.substring(0, 1)).get(0);
      key = token.pinyin.substring(0, 1).toUpperCase();
      char ckey = key.toLowerCase().charAt(0);
      if (ckey < 'a' || ckey > 'z') {
        return "#";
      }
      return key;
    }
  }

  //endregion
}
