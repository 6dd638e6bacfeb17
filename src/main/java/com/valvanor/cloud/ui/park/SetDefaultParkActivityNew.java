/*
 * Lets the user choose a default park from a list of nearby parks or from a text search. The Baidu
 * location client supplies coordinates, and loadNearbyParks sends them to the server.
 * buildAlphabetIndex flattens the two-level reply into static lists, which MyAdapter renders as an
 * expandable list and the sidebar uses to jump between sections. Tapping a park in either list
 * calls setDefaultPark, which refreshes the access token for that park, stores the park as current
 * and default, reloads permissions and opens a main screen. The first location fix,
 * pull-to-refresh and a denied location permission each trigger a reload, and later fixes trigger
 * one only when both coordinates change.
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
import com.valvanor.cloud.model.ParkListLocal.DataBean;
import com.valvanor.cloud.model.SearchPark;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.uinew.MainFirstActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.DialogUtil;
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
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Acts as its own pull-to-refresh listener and as the data source for the section sidebar, which
 * reads getSections and getPositionForSection and then scrolls through setSelection.
 */
public class SetDefaultParkActivityNew extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SidebarInExpand.SidbarDataLister{

	@BindView(R.id.expandable_listview)
	ExpandableListView mLv;
	@BindView(R.id.swipe_refresh_Layout)
	MultiSwipeRefreshLayout mSwipeRefreshLayout;
	static List<ParkList.ParkEntity> mData = new ArrayList<>();
	ParkList.ParkEntity selectedPark;

	@BindView(R.id.cc_loc_park_tv)
	TextView mLocParkTv;
	@BindView(R.id.sidebar)
	SidebarInExpand mSidebarInExpand;

	/**
	 * Maps each section key to the index of the first expandable group of that section, and maps
	 * "#" to the final group; entries are put key by key on each rebuild.
	 */
	Map<String, Integer> sectionIndexMap = new HashMap<>();
	/**
	 * Section letters shown by the sidebar, in the reply map's iteration order, with "#" appended
	 * last when a "#" sub-group exists.
	 */
	static List<String> alphabetKeys = new ArrayList<>();
	/**
	 * One title per expandable group; index i here must match index i in groupedParks, because the
	 * adapter takes its group count from this list and its children from that one.
	 */
	static List<String> subGroupKeys = new ArrayList<>();
	/**
	 * Park lists per group, parallel to subGroupKeys; cleared together with the other two lists
	 * before every rebuild.
	 */
	static List<List<ParkList.ParkEntity>> groupedParks = new ArrayList<>();
	MyAdapter expandAdapter;
	/**
	 * When true, child checkboxes show entity.isCommonPark(); otherwise they show whether the park
	 * id equals the adapter's currentParkId.
	 */
	static boolean showCommonParks=true;

	/**
	 * 定位相关
	 */
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Last fix coordinates; a value of 0 means no fix yet, and both loadNearbyParks and the
	 * location listener use it as that sign.
	 */
	double lon;
	double lat;
	/**
	 * Spins fresh_image while a nearby-park load is running; both the success and failure paths
	 * clear it.
	 */
	RotateAnimation refreshAnimation;
	@BindView(R.id.fresh_image)
	ImageView fresh_image;
	@BindView(R.id.titlebar)
	TitleBar titleBar;

	/**
	 * initLocation must run before initTask, because initTask only starts mLocationClient when it
	 * is non-null. Fixes arrive later through callbacks, by which time expandAdapter is set for
	 * buildAlphabetIndex to notify.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_select_location_new);
		ButterKnife.bind(this);
		// Rotates the refresh icon a full 0 to 360 degrees around its own centre (0.5 of width and
		// height), once per second, repeating without end.
		refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		refreshAnimation.setInterpolator(lin);
		refreshAnimation.setDuration(1000);//设置动画持续周期
		refreshAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
		refreshAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
		refreshAnimation.setStartOffset(10);//执行前的等待时间
		titleBar.setTitle("园区绑定");
		initView();
		initLocation();
		initTask();
		expandAdapter = new MyAdapter(this);
		mLv.setAdapter(expandAdapter);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSidebarInExpand.setSidbarDataLister(this);
	}

	/**
	 * Sends the current lon/lat even when they are still 0, for example after a denied permission,
	 * so a list still loads without a fix.
	 */
	void loadNearbyParks(){
		LogCatUtil.logInfo(""+lon+lat);
		if (refreshAnimation!=null){
			fresh_image.startAnimation(refreshAnimation);
		}else {
			fresh_image.setAnimation(refreshAnimation);
			fresh_image.startAnimation(refreshAnimation);
		}

		mLocParkTv.setText("定位中...");
		showProgress(getResources().getString(R.string.loading));
		// Captured before the request, so the label is judged against the coordinates that were
		// actually sent; with no fix the label keeps "定位中...".
		final boolean located = lat != 0 && lon != 0;
		DataApi.getNearbyParks(lon, lat, new Callback<ParkList>() {
			@Override
			public void success(ParkList parkList, Response response) {
				handleParkList(parkList, response);
			}

			// Stops the progress dialog, spinner and refresh indicator first, so they end even
			// when the reply is null or its result is false; in those cases the lists keep their
			// previous contents.
			public void handleParkList(ParkList parkList, Response response) {
				dismissProgress();
				fresh_image.clearAnimation();
				mSwipeRefreshLayout.setRefreshing(false);
				if (parkList != null) {
					if (parkList.result) {
						if (located && parkList.data != null && !parkList.data.isEmpty()) {
							// With a fix the reply lists the nearest park first.
							mLocParkTv.setText(parkList.data.values().iterator().next().values().iterator().next().get(0).name);
						}
						// Clearing all three parallel lists together keeps their indices aligned;
						// without this, each refresh would append duplicate groups.
						alphabetKeys.clear();
						subGroupKeys.clear();
						groupedParks.clear();
						buildAlphabetIndex(parkList.data);
					}
				}
			}

			// Resets the same UI state as the success path so the spinner and pull indicator do
			// not stay active after a network error.
			@Override
			public void failure(HttpError httpError) {
				fresh_image.clearAnimation();
				dismissProgress();
				mSwipeRefreshLayout.setRefreshing(false);
				httpError.printStackTrace();
				ToastUtil.show(R.string.net_error_tip);
			}
		});
	}

	/**
	 * Example with iteration order A then B: {"A": {"A1": [p1, p2], "#": [p3]}, "B": {"B1": [p4]}}
	 * gives A→0 and B→1, groups [A1, B1] plus a trailing "#" group holding [p3], "#"→2, and
	 * sidebar letters [A, B, #].
	 */
	private void buildAlphabetIndex(Map<String, Map<String, List<ParkList.ParkEntity>>> parksBySection) {
		// An empty or null reply still notifies the adapter, so the just-cleared lists show as an
		// empty list; the groups are not expanded.
		if (parksBySection==null||parksBySection.size()==0) {
			expandAdapter.notifyDataSetChanged();
			return;
		}
		// Counts the groups added so far, so each section key maps to the position of its own
		// first group.
		int sectionNum = 0;
		List<ParkList.ParkEntity> others = null;

		for (Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> entry : parksBySection.entrySet()) {
			sectionIndexMap.put(entry.getKey(), sectionNum);
			// A top-level "#" key is left out of the sidebar letters here; "#" is added at the end
			// only when some section holds a "#" sub-group.
			if (!"#".equals(entry.getKey())) {
				alphabetKeys.add(entry.getKey());
			}
			for (Map.Entry<String, List<ParkList.ParkEntity>> subEntry : entry.getValue().entrySet()) {
				if (!"#".equals(subEntry.getKey())) {
					subGroupKeys.add(subEntry.getKey());
					this.groupedParks.add(subEntry.getValue());
					sectionNum++;
				} else {
					others = subEntry.getValue();
				}
			}
		}

		// "#" parks form the last group, so the sidebar's "#" entry jumps to position
		// subGroupKeys.size() - 1.
		if (others!=null) {
			alphabetKeys.add("#");
			subGroupKeys.add("#");
			this.groupedParks.add(others);
			sectionNum = subGroupKeys.size() - 1;
			sectionIndexMap.put("#", sectionNum);
		}
		Timber.e("alphabetKeys: " + alphabetKeys.size());
		expandAdapter.notifyDataSetChanged();
		// Expanding comes after notifyDataSetChanged, so the adapter's group count already
		// reflects the new lists.
		expandAllGroups(expandAdapter);
	}

	/**
	 * EasyPermissions calls this again once both location permissions are granted, and the client
	 * is then started. If the user cancels the explanation dialog nothing else runs, so the list
	 * stays empty until a pull-to-refresh.
	 */
	@AfterPermissionGranted(LOCATION_RC)
	public void initTask() {
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		if (EasyPermissions.hasPermissions(this, perms)) {
			// Already have permission, do the thing
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} else {
			// Do not have permissions, request them now
			DialogUtil.showConfirmDialog(this,"为了获取当前位置附近的园区，需要获取应用定位权限，请设置", "去设置",new DialogUtil.CumsDialogListener() {
				@Override
				public void sureClick() {
					EasyPermissions.requestPermissions(SetDefaultParkActivityNew.this, getString(R.string.location_perm_tip), LOCATION_RC, perms);
				}

				@Override
				public void cancelClick() {

				}
			});
		}
	}

	/**
	 * Returns the same rationale text for every request code.
	 */
	@Override
	protected String getRationaleMessage(int requestCode) {
		return getString(R.string.location_rc);
	}

	/**
	 * Falls back to a load with whatever coordinates are stored, usually 0 and 0, so the user can
	 * still pick a park without location access.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		super.onPermissionsDenied(requestCode, perms);
		if (requestCode == LOCATION_RC) {
			loadNearbyParks();
		}
	}

	@BindView(R.id.cc_search_list)
	ListView cc_search_list;
	@BindView(R.id.linear_park_list)
	LinearLayout linear_park_list;
	@BindView(R.id.rl_park_list)
	RelativeLayout rl_park_list;
	@BindView(R.id.et_park_search)
	BanEmojiEditText editText;

	/**
	 * Searching runs only from the keyboard's search action or the search icon. Typing alone only
	 * switches back to the grouped list once the field is blank.
	 */
	private void initView(){
 		searchAdapter = new MyListAdapter(this);
		cc_search_list.setAdapter(searchAdapter);
		// beforeTextChanged tests the text before the edit and onTextChanged tests the text after
		// it, so the grouped list reappears whenever either side of an edit is blank.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(s.toString().trim().equals("")){
					cc_search_list.setVisibility(View.GONE);
					linear_park_list.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().trim().equals("")){
					cc_search_list.setVisibility(View.GONE);
					linear_park_list.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Returning false leaves the editor's default handling of the action in place after the
		// search starts.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					search();
				}
				return false;
			}
		});
	}
	@OnClick(R.id.image_search)
	void toSearch(){
		search();
	}

	/**
	 * enterMainScreen is called right after loadPermissions returns; with a null callback nothing
	 * here waits on its result.
	 */
	public void getUserPrivs() {
		//更新权限
		UserPermissionGroupUtils.getInstance().loadPermissions(null);
		//更新完权限，再请求主界面接口，启动
		enterMainScreen();
	}

	/**
	 * Nothing happens when the config is null or its result is false, so the user stays on this
	 * screen.
	 */
	void enterMainScreen() {
		CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
			@Override
			public void success(IndexConfig indexConfig, Response response) {
				handleIndexConfig(indexConfig, response);
			}

			public void handleIndexConfig(IndexConfig indexConfig, Response response) {
				if (indexConfig != null) {
					if (indexConfig.result) {
						PrefUtil.setIndexConfig(indexConfig);
						// Before starting one main screen, any live instance of the other is
						// finished, so only one main screen remains behind this activity, which
						// then finishes itself.
						if (PrefUtil.isNewVersion()) {
							if (MainActivity.getInstance()!=null){
								MainActivity.getInstance().finish();
							}
							ToActivity.startMainFirstActivity(SetDefaultParkActivityNew.this);
						} else {
							if (MainFirstActivity.getInstance()!=null){
								MainFirstActivity.getInstance().finish();
							}
							ToActivity.startMainActivity(SetDefaultParkActivityNew.this);
						}
						SetDefaultParkActivityNew.this.finish();
					}
				}
			}

			// On failure the user stays on this screen.
			@Override
			public void failure(HttpError httpError) {
				ToastUtil.show(R.string.net_error_tip);
			}
		});
	}

	/**
	 * Builds the client but does not start it. initTask and onResume start it only after the
	 * permission check passes.
	 */
	private void initLocation() {
		//定位初始化
		mLocationClient = new LocationClient(getApplicationContext());

		//通过LocationClientOption设置LocationClient相关参数
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Requests a new fix every 5000 ms while the client runs, so the listener fires repeatedly
		// rather than once.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);// 设置locationClientOption

	}

	/**
	 * Restarts the location client that onStop stopped, but only if permission is still held.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			// Already have permission, do the thing
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}
	}

	/**
	 * Stopping here means no fixes, and so no reloads, arrive while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	/**
	 * Sidebar letters in the same order buildAlphabetIndex stored them.
	 */
	@Override
	public String[] getSections() {
		return alphabetKeys.toArray(new String[alphabetKeys.size()]);
	}

	/**
	 * Returns -1 for a letter that has no groups; with the example in buildAlphabetIndex, "#"
	 * gives 2.
	 */
	@Override
	public int getPositionForSection(String section) {
		return sectionIndexMap.get(section) != null ? sectionIndexMap.get(section) : -1;
	}

	/**
	 * The position is a group index, because sectionIndexMap stores group positions rather than
	 * flat list rows.
	 */
	@Override
	public void setSelection(int position) {
		mLv.setSelectedGroup(position);

	}

	@Override
	public void onRefresh() {
		loadNearbyParks();
	}

	/**
	 * Group rows fill only titleView, and child rows fill all three fields.
	 */
	static class ViewHolder {
		public TextView titleView;
		public CheckBox checkBox;
		public View dividerView;
	}

	/**
	 * Orders strings by the uppercase first pinyin letter of their first character only, so two
	 * names with the same initial compare equal. Example: "123" maps to "#" and "北京" maps to "B";
	 * "#" sorts before "B", so "123" comes first.
	 */
	static class PinyinComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			String lhsKey = getPinyinInitial(o1);
			String rhsKey = getPinyinInitial(o2);
			String lhsInitial, rhsInitial;
			if (isEmpty(lhsKey) && isEmpty(rhsKey)) {
				return 0;
			} else if (isEmpty(lhsKey)) {
				return -1;
			} else if (isEmpty(rhsKey)) {
				return 1;
			} else {
				lhsInitial = "";
				rhsInitial = "";
				try {
					lhsInitial = lhsKey.toUpperCase().substring(0, 1);
					rhsInitial = rhsKey.toUpperCase().substring(0, 1);
				} catch (Exception e) {
					Timber.e("某个str为\" \"空");
				}
			}
			return lhsInitial.compareTo(rhsInitial);
		}

		private boolean isEmpty(String pinyin) {
			return "".equals(pinyin.trim());
		}

		/**
		 * Null, empty and digit-first names map to "#" without calling the pinyin converter.
		 */
		private String getPinyinInitial(String name) {
			if (TextUtils.isEmpty(name) || Character.isDigit(name.charAt(0))) {
				return "#";
			}
			// Takes the first pinyin token of the first character and keeps its first letter in
			// uppercase.
			String pinyin = HanziToPinyin.getInstance().getTokens(name.substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase();
			char c = pinyin.toLowerCase().charAt(0);
			// Any result outside a to z, such as a symbol, maps to "#".
			if (c < 'a' || c > 'z') {
				pinyin = "#";
			}
			return pinyin;
		}
	}


	/**
	 * Reads the static lists directly, so it shows whatever the last buildAlphabetIndex left
	 * there; callers must notify it after changing them.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		Context mContext;
		LayoutInflater mInflater;
		private ParkList.ParkEntity currentPark;
		private String currentParkId;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getParkAt(groupPosition,childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupTitle(groupPosition);
		}

		public MyAdapter(Context context) {
			mContext = context;
			mInflater=LayoutInflater.from(context);
		}

		/**
		 * Must equal groupedParks.size(), or getChildrenCount would index past the end.
		 */
		@Override
		public int getGroupCount() {
			return subGroupKeys.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupedParks.get(groupPosition).size();
		}

		public String getGroupTitle(int index) {
			return subGroupKeys.get(index);
		}

		public ParkList.ParkEntity getParkAt(int groupIndex,int index) {
		    return groupedParks.get(groupIndex).get(index);
        }

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Inflates a header once and reuses it through the tag. The empty click listener takes the
		 * tap, so the list's own group click handling, which would collapse the group, does not
		 * run.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
			ViewHolder cachedHolder = null;
			if(convertView!=null){
				cachedHolder = (ViewHolder) convertView.getTag();
			}else {
				cachedHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_allpark_lsit_group, viewGroup, false);
				cachedHolder.titleView = (TextView) convertView.findViewById(R.id.title_main_tv);
				convertView.setTag(cachedHolder);
			}
			cachedHolder.titleView.setText(getGroupTitle(groupPosition));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    return;
                }
            });
			return convertView;
		}

		/**
		 * Reuses rows through the ViewHolder tag, so every field is reset on each bind; otherwise
		 * a recycled row would keep an old divider or check state.
		 */
		@Override
		public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView,
		                         ViewGroup viewGroup) {
			View cachedView = null;
			ViewHolder cachedHolder = null;
			if(convertView!=null){
				cachedHolder = (ViewHolder) convertView.getTag();
				cachedView = convertView;
			}else {
				cachedHolder = new ViewHolder();
				cachedView = mInflater.inflate(R.layout.item_allpark_lsit_child, viewGroup, false);
				cachedHolder.titleView = (TextView) cachedView.findViewById(R.id.title_sub_tv);
                cachedHolder.checkBox = (CheckBox) cachedView.findViewById(R.id.item_park_select_status_cb);
				cachedHolder.dividerView = cachedView.findViewById(R.id.child_divider);
				cachedView.setTag(cachedHolder);
			}
			// The checkbox is hidden for every child, so the check state set below does not show
			// on screen.
			cachedHolder.checkBox.setVisibility(View.GONE);
			final ParkList.ParkEntity entity = getParkAt(groupIndex, childIndex);
			cachedHolder.titleView.setText(entity.name);
			// The divider is hidden under the last child of every group except the final group.
			if(isLastChild&&groupIndex+1!=getGroupCount()){
				cachedHolder.dividerView.setVisibility(View.GONE);
			}else {
				cachedHolder.dividerView.setVisibility(View.VISIBLE);
			}
			// showCommonParks starts as true, and nothing in this class changes it.
			if(showCommonParks){
				cachedHolder.checkBox.setChecked(entity.isCommonPark());
			}else{
				if(entity.id.equals(currentParkId)){
					cachedHolder.checkBox.setChecked(true);
				}else{
					cachedHolder.checkBox.setChecked( false);
				}
			}
			// Copies the entity into a DataBean because setDefaultPark takes that type; the row
			// and its checkbox share this one listener.
			View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataBean bean = new DataBean();
                    bean.id = entity.id;
                    bean.name = entity.name;
                    bean.city = entity.city;
                    bean.parkLogo = entity.parkLogo;
                    bean.district = entity.district;
                    setDefaultPark(bean);
                }
            };
			cachedHolder.checkBox.setOnClickListener(listener);
			cachedView.setOnClickListener(listener);
			return cachedView;
		}

		/**
		 * Children report as not selectable, so taps are handled only by the row's own listener.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Only read in getChildView when showCommonParks is false.
		 */
		public void setCurrentParkId(String currentParkId) {
			this.currentParkId = currentParkId;
		}

		public String getCurrentParkId() {
			return currentParkId;
		}

		public void setCurrentPark(ParkList.ParkEntity currentPark) {
			this.currentPark = currentPark;
		}

		public ParkList.ParkEntity getCurrentPark() {
			return currentPark;
		}
	}

	/**
	 * Takes the group count from the adapter it is given but collapses groups on mLv.
	 */
	public void collapseListGroup(ExpandableListAdapter explistAdapter) {
		for (int i = 0; i < explistAdapter.getGroupCount(); i++) {
			mLv.collapseGroup(i);
		}
	}

	/**
	 * Expands every group so that all parks are visible without tapping headers.
	 */
	private void expandAllGroups(ExpandableListAdapter explistAdapter) {
		for (int i = 0; i < explistAdapter.getGroupCount(); i++) {
			mLv.expandGroup(i);
		}
	}

	/**
	 * Converts the chosen DataBean into the ParkEntity that is stored, then switches the access
	 * token to that park. Preferences change only after a successful token reply that carries
	 * data.
	 */
	public void setDefaultPark(DataBean park) {
		showProgress(R.string.dialog_loading);
		ParkList.ParkEntity parkEntity=new ParkList.ParkEntity();
		parkEntity.city = park.city;
		parkEntity.id = park.id;
		parkEntity.name = park.name;
		// A non-null parkLogo is used as is; otherwise the logo is built by joining parkUrl and
		// parkLogoApp.
		parkEntity.parkLogo=park.parkLogo!=null?String.valueOf(park.parkLogo):park.parkUrl+park.parkLogoApp;
		parkEntity.district = park.district!=null?park.district:park.address;
		DataApi.refreshToken(park.id, new Callback<TokenInfo>() {
			@Override
			public void success(TokenInfo tokenInfo, Response response) {
				handleToken(tokenInfo, response);
			}

			// The token is saved before getUserPrivs, so the permission and index-config requests
			// that follow are sent after the new park's token is stored. A reply with result false
			// only closes the progress dialog.
			public void handleToken(TokenInfo tokenInfo, Response response) {
				dismissProgress();
				if (tokenInfo != null && tokenInfo.result && tokenInfo.data != null) {
					ToastUtil.showShort("设置成功");
					Global.saveAccessToken(tokenInfo.data.access_token);
					PrefUtil.setCurrentPark(parkEntity);
					PrefUtil.setDefaultPark(parkEntity);
					PrefUtil.setParkSelected(true);
					getUserPrivs();
				}
			}

			@Override
			public void failure(HttpError httpError) {
				dismissProgress();
				Timber.e(httpError.getMessage());
				httpError.printStackTrace();
				ToastUtil.show(R.string.net_error_tip);
			}
		});
	}

	/**
	 * A blank query shows a toast and sends nothing. Otherwise the request is sent, and the
	 * keyboard is hidden at once without waiting for the reply.
	 */
	public void search(){
		if(editText.getText().toString().trim()==null||"".equals(editText.getText().toString().trim())){
			ToastUtil.showShort("搜索内容不能为空");
			return;
		}
		DataApi.searchParks(editText.getText().toString().trim(), new Callback<SearchPark>() {
			@Override
			public void success(SearchPark searchPark, Response response) {
				handleSearchResult(searchPark, response);
			}

			// An empty result list only shows a toast and leaves the grouped list visible; a
			// non-empty one swaps in the flat search list.
			public void handleSearchResult(SearchPark searchPark, Response response) {
				if(searchPark.result){
					if(searchPark.data==null||searchPark.data.page==null
					||searchPark.data.page.rows==null||searchPark.data.page.rows.size()==0) {
						ToastUtil.show(R.string.no_search_park);
					}else {
						cc_search_list.setVisibility(View.VISIBLE);
						linear_park_list.setVisibility(View.GONE);
						searchAdapter.setData(searchPark.data.page.rows);
					}
				}else{
					ToastUtil.show(R.string.no_search_park);
				}
			}

			@Override
			public void failure(HttpError httpError) {
				ToastUtil.show(R.string.get_failed_please_check);
			}
		});
		// peekDecorView can return null before the window's decor exists, and in that case the
		// keyboard is left as it is.
		InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view =getWindow().peekDecorView();
		if(view!=null){
			imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}

	MyListAdapter searchAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 定位listener
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * A null location is ignored. A criteria error or a missing time opens the device's
		 * location settings. Otherwise the fix is logged and may trigger a reload.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			if (location == null) {
				return;
			}
			if (BDLocation.TypeCriteriaException != location.getLocType() &&
					location.getTime() != null) {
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
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					sb.append("\ndirection : ");
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					sb.append(location.getDirection());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					//运营商信息
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
				}
				Timber.e("BaiduLocation loc:" + sb.toString());
				// After the first fix, a reload needs both latitude and longitude to differ.
				// Example: stored (30.1, 120.2) and new (30.1, 120.3) do not reload, yet the
				// stored values still become (30.1, 120.3).
				if (lat != 0 && lon != 0) {
					if (location.getLatitude() != lat && location.getLongitude() != lon) {
						lat = location.getLatitude();
						lon = location.getLongitude();
						loadNearbyParks();
					}
					lat = location.getLatitude();
					lon = location.getLongitude();
				} else {
					lat = location.getLatitude();
					lon = location.getLongitude();
					loadNearbyParks();
				}
			} else {
				// Fires on every failed fix while the client keeps scanning every 5 s.
				CommonUtils.openLocationSettings(SetDefaultParkActivityNew.this);
			}
		}
	}

	/**
	 * Binds search results, with the distance field hidden. A tap maps the row to a DataBean,
	 * using the row's address as the district, and passes it to setDefaultPark.
	 */
	public class MyListAdapter extends LazyBaseAdapter<SearchPark.Rows> {

		public MyListAdapter(Context context) {
			super(context);
		}

		@Override
		public View bindView(ViewHolder vh, int position) {
			TextView item = (TextView) vh.findView(R.id.cc_common_parks_item);
			TextView distanceTv = (TextView) vh.findView(R.id.tv_park_distance);
			distanceTv.setVisibility(View.GONE);
			final SearchPark.Rows park = getItem(position);
			item.setText(park.name);
			item.setTextColor(mContext.getResources().getColor(R.color.cc_title));
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
			vh.convertView.setOnClickListener(new DebouncingClickListener() {
				@Override
				public void doClick(View v) {
					DataBean bean = new DataBean();
					bean.city = park.city;
					bean.id = park.id;
					bean.name = park.name;
					bean.parkLogo = park.parkLogo;
					bean.district = park.address;
					setDefaultPark(bean);
				}
			});
			return vh.convertView;
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_gridview_parks_gc;
		}
	}

	/**
	 * Binds DataBean rows with a distance label. Example: distance 1500 gives 1.5 and the text
	 * "1.5km". A tap passes the bean unchanged to setDefaultPark.
	 */
	class GridViewMyAdapter extends LazyBaseAdapter<DataBean> {
		/**
		 * "#.##" keeps at most two decimals and drops trailing zeros, so 2000 gives "2km".
		 */
		DecimalFormat format = new DecimalFormat("#.##");

		public GridViewMyAdapter(Context context) {
			super(context);
		}

		public GridViewMyAdapter(Context context, List<DataBean> datas) {
			super(context, datas);
		}

		@Override
		public View bindView(ViewHolder vh, int position) {
			TextView item = (TextView) vh.findView(R.id.cc_common_parks_item);
			TextView distanceTv = (TextView) vh.findView(R.id.tv_park_distance);
			final DataBean park = getItem(position);
			item.setText(park.name);
			item.setTextColor(mContext.getResources().getColor(R.color.cc_title));
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
			try {
				// Any exception while formatting is swallowed, so the label keeps whatever text it
				// already had.
				distanceTv.setText(format.format(park.distance / 1000.0) + "km");
			} catch (Exception e) {

			}
			vh.convertView.setOnClickListener(new DebouncingClickListener() {
				@Override
				public void doClick(View v) {
					setDefaultPark(park);
				}
			});
			return vh.convertView;
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_gridview_parks_gc;
		}
	}
}
