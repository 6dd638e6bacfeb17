/*
 * Lists every park as an expandable list of named groups with a letter sidebar, and lets the user
 * either mark common parks or pick one park. initView reads the launch extras into the static mode
 * flags multiChoice and singleChoice. It then creates the adapter and calls loadData. That fetch
 * fills the static parallel lists through fillParkData, and both the adapter and the sidebar
 * callbacks read those lists. The title bar's right button sends the choice to the server in one
 * of three ways, depending on the mode. Each path shows a progress dialog and hides it again in
 * both the success and failure callbacks.
 */
package com.valvanor.cloud.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.ParkList.ParkEntity;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.HanziToPinyin;
import com.valvanor.cloud.utils.HanziToPinyin.Token;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UserPermissionGroupUtils;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.SidebarInExpand;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Response;

import timber.log.Timber;

/**
 * Acts as the pull-to-refresh listener and as the sidebar's data source (getSections,
 * getPositionForSection, setSelection).
 */
public class AllParkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {
    /**
     * Value of the int launch extra that turns multi choice on. It is also the default when the
     * extra is absent.
     */
    public static final int MULTI_CHOICE = 161;
    public static final int SINGLE_CHOICE = 160;
    /**
     * Static so the static MyAdapter can read them without an activity reference. They keep their
     * contents across instances until the next successful fillParkData.
     */
    static List<String> alphabetKeys = new ArrayList();
    /**
     * groupNames and parksByGroup are parallel: index i in both describes the same list group.
     */
    static List<String> groupNames = new ArrayList();
    static List<List<ParkEntity>> parksByGroup = new ArrayList();
    /**
     * Static for the same reason as the lists. initView overwrites both flags each time the
     * activity is created.
     */
    static boolean multiChoice = true;
    static boolean singleChoice = false;
    MyAdapter adapter;
    @BindView(R.id.content_listview)
    ExpandableListView mLv;
    @BindView(R.id.sidebar)
    SidebarInExpand mSidebarInExpand;
    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.titlebar)
    TitleBar mTb;
    /**
     * Rebuilt by getSelectIds, then handed to LocationActivity after a successful submit of common
     * parks.
     */
    List<ParkEntity> selectedParks = new ArrayList();
    /**
     * Maps a sidebar letter to the index of the first list group under that letter.
     */
    Map<String, Integer> sectionPositions = new HashMap();
    /**
     * Multi choice always submits, even with no marks. The other two modes refuse to submit until
     * a park has been tapped.
     */
    DebouncingClickListener rightBtnListener = new DebouncingClickListener() {
        public void doClick(View v) {
            if (AllParkActivity.multiChoice) {
                AllParkActivity.this.submitCommonParks();
            } else if (AllParkActivity.singleChoice) {
                // Single choice needs the whole park object, because saveDefaultPark uses its id
                // and stores it in preferences.
                if (AllParkActivity.this.adapter.getSelectedPark() == null) {
                    ToastUtil.showShort("\u8bf7\u5148\u9009\u62e9\u56ed\u533a");
                } else {
                    AllParkActivity.this.saveDefaultPark(AllParkActivity.this.adapter.getSelectedPark());
                }
            } else if (AllParkActivity.this.adapter.getSelectedId() == null || "".equals(AllParkActivity.this.adapter.getSelectedId())) {
                ToastUtil.showShort("\u8bf7\u5148\u9009\u62e9\u56ed\u533a");
            } else {
                AllParkActivity.this.submitDefaultPark();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_zone);
        // Binding has to come before initView, which uses the bound title bar, list and refresh
        // layout straight away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // A missing extra means multi choice; any other value, including SINGLE_CHOICE, turns it off.
        multiChoice = intent.getIntExtra("serializable_data", MULTI_CHOICE) == MULTI_CHOICE;
        // Only consulted when multiChoice is false, so "serializable_data" takes precedence over
        // this extra.
        singleChoice = intent.getBooleanExtra("serializable_key", false);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSidebarInExpand.setSidbarDataLister(this);
        this.mTb.getRightTv().setText("\u5b8c\u6210");
        this.mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        this.mTb.setRightBtnOnClickListener(this.rightBtnListener);
        if (multiChoice) {
            this.mTb.setTitle("\u6dfb\u52a0\u5e38\u7528\u56ed\u533a");
        } else if (!singleChoice) {
            this.mTb.setTitle("\u8bbe\u7f6e\u9ed8\u8ba4\u56ed\u533a");
        } else {
            this.mTb.setTitle("\u9009\u62e9\u56ed\u533a");
        }
        // The adapter is empty at first because it reads the static lists, and loadData fills them
        // asynchronously.
        this.adapter = new MyAdapter(this);
        this.mLv.setAdapter(this.adapter);
        loadData();
    }

    private void fillParkData(Map<String, Map<String, List<ParkEntity>>> data) {
        // Null or empty data returns early and leaves the previously loaded lists and positions on
        // screen.
        if (data != null && data.size() != 0) {
            alphabetKeys.clear();
            groupNames.clear();
            parksByGroup.clear();
            List<ParkEntity> hots = null;
            int index = 0;
            // Example: {"A": {"Alpha": [p1], "Ash": [p2]}, "B": {"Bay": [p3]}} gives groupNames
            // [Alpha, Ash, Bay] and positions A→0, B→2, following the map's own iteration order.
            for (Entry<String, Map<String, List<ParkEntity>>> entry : data.entrySet()) {
                // At this point index equals the number of groups already added, so the letter
                // points at its first group.
                this.sectionPositions.put(entry.getKey(), Integer.valueOf(index));
                if (!"#".equals(entry.getKey())) {
                    alphabetKeys.add(entry.getKey());
                }
                // A unit keyed "#" is held back rather than listed under its letter. If several
                // letters carry one, only the last seen is kept.
                for (Entry<String, List<ParkEntity>> unit : entry.getValue().entrySet()) {
                    if (!"#".equals(unit.getKey())) {
                        groupNames.add(unit.getKey());
                        parksByGroup.add(unit.getValue());
                        index++;
                    } else {
                        hots = unit.getValue();
                    }
                }
            }
            // the "#" group is always appended last
            if (hots != null) {
                alphabetKeys.add("#");
                groupNames.add("#");
                parksByGroup.add(hots);
                // The "#" position is the index of the "#" group, the last one.
                index = groupNames.size() - 1;
                this.sectionPositions.put("#", Integer.valueOf(index));
            }
            Timber.e("alphabetKeys: " + alphabetKeys.size());
            // The data set must be announced first so that expandAllGroups sees the new group
            // count.
            this.adapter.notifyDataSetChanged();
            expandAllGroups(this.adapter);
        }
    }

    /**
     * Returns ids of parks marked common as "id1,id2," with a trailing comma, or an empty string
     * when none. Each call rebuilds selectedParks from the current marks.
     */
    public String getSelectIds() {
        StringBuilder ids = new StringBuilder();
        this.selectedParks.clear();
        if (parksByGroup.size() > 0) {
            for (List<ParkEntity> group : parksByGroup) {
                if (group.size() > 0) {
                    for (ParkEntity child : group) {
                        if (child.isCommonPark()) {
                            this.selectedParks.add(child);
                            // Example: group 0 holds a marked park with id "7", and group 1 holds
                            // an unmarked park and a marked one with id "9". The result is "7,9,".
                            ids.append(child.id);
                            ids.append(",");
                        }
                    }
                }
            }
        }
        return ids.toString();
    }

    private List<String> collectCommonParkIds() {
        List<String> ids = new ArrayList();
        if (parksByGroup.size() > 0) {
            this.selectedParks.clear();
            for (List<ParkEntity> group : parksByGroup) {
                if (group.size() > 0) {
                    for (ParkEntity child : group) {
                        if (child.isCommonPark()) {
                            this.selectedParks.add(child);
                            ids.add(child.id);
                        }
                    }
                }
            }
        }
        return ids;
    }

    private void addSortedGroups(List<String> keys, Map<String, List<ParkEntity>> map) {
        Collections.sort(keys, new PinyinComparator());
        for (String key : keys) {
            parksByGroup.add(map.get(key));
        }
    }

    /**
     * The sidebar's letters in fill order, with "#" last when a "#" group exists.
     */
    public String[] getSections() {
        return alphabetKeys.toArray(new String[alphabetKeys.size()]);
    }

    public int getPositionForSection(String section) {
        // Returns -1 for a letter that has no entry in the map.
        return this.sectionPositions.get(section) != null ? this.sectionPositions.get(section).intValue() : -1;
    }

    public void setSelection(int position) {
        // Moves the list so that the group at this index is selected.
        this.mLv.setSelectedGroup(position);
    }

    public void onRefresh() {
        loadData();
    }

    private List<ParkEntity> getSelectedParks() {
        return this.selectedParks;
    }

    /**
     * Both prefs are written only after the token refresh succeeds.
     */
    private void saveDefaultPark(ParkEntity park) {
        showProgress(R.string.dialog_loading);
        // The server returns a new access token scoped to the chosen park, and it is saved before
        // any park preference is written.
        DataApi.refreshToken(park.id, new Callback<TokenInfo>() {
            public void success(TokenInfo tokenInfo, Response response) {
                onDefaultParkSaved(tokenInfo, response);
            }

            public void onDefaultParkSaved(TokenInfo tokenInfo, Response response) {
                AllParkActivity.this.dismissProgress();
                ToastUtil.showShort("\u8bbe\u7f6e\u6210\u529f");
                Global.saveAccessToken(tokenInfo.data.access_token);
                PrefUtil.setCurrentPark(park);
                PrefUtil.setDefaultPark(park);
                PrefUtil.setParkChanged(true);
                // Both calls start separate asynchronous requests, so the order of the main-screen
                // start and finish() is not fixed.
                AllParkActivity.this.navigateToMain();
                AllParkActivity.this.getUserPrivs();
            }

            public void failure(HttpError error) {
                AllParkActivity.this.dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    void navigateToMain() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            public void success(IndexConfig config, Response response) {
                onIndexConfig(config, response);
            }

            public void onIndexConfig(IndexConfig config, Response response) {
                // A null config or a false result does nothing: no toast and no navigation.
                if (config != null && config.result) {
                    PrefUtil.setIndexConfig(config);
                    // The stored new-version flag decides which main screen is started.
                    if (PrefUtil.isNewVersion()) {
                        ToActivity.startMainFirstActivity(AllParkActivity.this);
                    } else {
                        ToActivity.startMainActivity(AllParkActivity.this);
                    }
                }
            }

            public void failure(HttpError error) {
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    void getUserPrivs() {
        // The loaded permission list is ignored. Its arrival only triggers returning the result.
        UserPermissionGroupUtils.getInstance().loadPermissions(list -> returnSelectedPark(list));
    }

    private void returnSelectedPark(List list) {
        Intent data = new Intent();
        // Uses the same extra name that initView reads as the singleChoice flag, and here carries
        // the adapter's selected park back to the caller.
        data.putExtra("serializable_key", this.adapter.getSelectedPark());
        setResult(RESULT_OK, data);
        finish();
    }

    private void submitCommonParks() {
        showProgress(R.string.dialog_loading);
        // getSelectIds runs before the request is sent, so selectedParks already matches the
        // submitted ids when the success callback reads it.
        DataApi.bindParks(getSelectIds(), new Callback<BaseResult>() {
            public void success(BaseResult baseResult, Response response) {
                onSettingsSaved(baseResult, response);
            }

            public void onSettingsSaved(BaseResult baseResult, Response response) {
                AllParkActivity.this.dismissProgress();
                if (baseResult != null) {
                    Timber.e(baseResult.toJson());
                    // A false result shows the server's errorMsg and keeps the screen open. A null
                    // body only hides the progress dialog.
                    if (baseResult.result) {
                        ToastUtil.showShort("\u8bbe\u7f6e\u6210\u529f");
                        if (AllParkActivity.this.getSelectedParks() != null) {
                            LocationActivity.setCommonData(AllParkActivity.this.getSelectedParks());
                            AllParkActivity.this.setResult(RESULT_OK);
                        }
                        AllParkActivity.this.finish();
                        return;
                    }
                    ToastUtil.showShort(baseResult.errorMsg);
                }
            }

            public void failure(HttpError error) {
                AllParkActivity.this.dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    private void submitDefaultPark() {
        showProgress(R.string.dialog_loading);
        // The second argument is passed as null. Only the selected id identifies the park.
        DataApi.setDefaultPark(this.adapter.getSelectedId(), null, new Callback<BaseBean>() {
            public void success(BaseBean baseBean, Response response) {
                onDefaultParkSet(baseBean, response);
            }

            public void onDefaultParkSet(BaseBean baseBean, Response response) {
                AllParkActivity.this.dismissProgress();
                if (baseBean != null) {
                    if (baseBean.result) {
                        ToastUtil.showShort("\u8bbe\u7f6e\u6210\u529f");
                        // The park object was set together with selectedId in the row click
                        // handler, so it matches the id that was just saved.
                        PrefUtil.setDefaultPark(AllParkActivity.this.adapter.getSelectedPark());
                        AllParkActivity.this.setResult(RESULT_OK);
                        AllParkActivity.this.finish();
                        return;
                    }
                    // A rejected request shows the server message and leaves the screen open for
                    // another try.
                    ToastUtil.showShort(baseBean.message);
                }
            }

            public void failure(HttpError error) {
                AllParkActivity.this.dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    void loadData() {
        showProgress(getResources().getString(R.string.loading));
        DataApi.getAllParks(new Callback<ParkList>() {
            public void success(ParkList parkList, Response response) {
                onParksLoaded(parkList, response);
            }

            public void onParksLoaded(ParkList parkList, Response response) {
                AllParkActivity.this.dismissProgress();
                // Cleared on both outcomes so the pull-to-refresh spinner stops whether the fetch
                // succeeded or not.
                AllParkActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                if (parkList != null) {
                    // The park map may be null. fillParkData ignores it in that case.
                    AllParkActivity.this.fillParkData(parkList.data);
                }
            }

            public void failure(HttpError error) {
                AllParkActivity.this.dismissProgress();
                AllParkActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    public void collapseListGroup(ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            this.mLv.collapseGroup(i);
        }
    }

    /**
     * Every group is expanded so that all parks are visible and the sidebar's group indexes land
     * on visible headers.
     */
    private void expandAllGroups(ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            this.mLv.expandGroup(i);
        }
    }

    /**
     * Shows groupNames as headers and parksByGroup as rows. In multi choice a row's check mark is
     * stored on its ParkEntity. In the other modes one tapped park is kept in selectedId and
     * selectedPark.
     */
    static class MyAdapter extends BaseExpandableListAdapter {
        private ParkEntity selectedPark;
        private String selectedId;
        Context mContext;
        LayoutInflater mInflater;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }

        public int getGroupCount() {
            return AllParkActivity.groupNames.size();
        }

        public int getChildrenCount(int groupPos) {
            return AllParkActivity.parksByGroup.get(groupPos).size();
        }

        public Object getGroup(int groupPos) {
            return getGroupName(groupPos);
        }

        public Object getChild(int groupPos, int childPos) {
            return getParkEntity(groupPos, childPos);
        }

        /**
         * Ids are plain positions, taken straight from the list indexes.
         */
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        public long getChildId(int groupPos, int childPos) {
            return childPos;
        }

        public boolean hasStableIds() {
            return true;
        }

        public String getGroupName(int position) {
            return AllParkActivity.groupNames.get(position);
        }

        public ParkEntity getParkEntity(int groupPos, int childPos) {
            return AllParkActivity.parksByGroup.get(groupPos).get(childPos);
        }

        public View getGroupView(final int groupPos, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled view brings its holder in the tag, so the finds only run when a row is
            // inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.item_allpark_lsit_group, viewGroup, false);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_main_tv);
                convertView.setTag(viewHolder);
            }
            viewHolder.titleView.setText(getGroupName(groupPos));
            // A header view with its own click listener takes the tap, so the list's group-click
            // handling, which would collapse the group, is not reached.
            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                }
            });
            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child taps are handled by the listeners set in getChildView, not by the list's
            // child-click callback.
            return false;
        }

        public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.item_allpark_lsit_child, viewGroup, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_sub_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_park_select_status_cb);
                holder.dividerView = convertView.findViewById(R.id.child_divider);
                convertView.setTag(holder);
            }
            // Title, divider and check state are set on every bind, because a recycled view may
            // still show another park's state.
            final ParkEntity park = getParkEntity(groupPos, childPos);
            holder.titleView.setText(park.name);
            // Example with 3 groups: the last row of group 0 hides its divider, while the last row
            // of group 2 (2 + 1 == 3) keeps it.
            if (!isLastChild || groupPos + 1 == getGroupCount()) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            // Multi choice reads the mark from the entity. The other modes check only the row
            // whose id equals selectedId.
            if (AllParkActivity.multiChoice) {
                holder.checkBox.setChecked(park.isCommonPark());
            } else if (park.id.equals(this.selectedId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // One listener serves both the check box and the row, so a tap on either has the same
            // effect.
            OnClickListener onClickListener = new OnClickListener() {
                public void onClick(View view) {
                    if (AllParkActivity.multiChoice) {
                        // The new state comes from the entity, not the box. If the box itself was
                        // tapped and already toggled, this sets it to the same value, so box and
                        // entity agree. Example: unmarked becomes checked and marked.
                        holder.checkBox.setChecked(!park.isCommonPark());
                        park.setCommonPark(holder.checkBox.isChecked());
                        Timber.d(park.name + " / " + park.isCommonPark());
                    } else {
                        MyAdapter.this.setSelectedId(park.id);
                        MyAdapter.this.setSelectedPark(park);
                        // Redrawing every row clears the check on the previously selected park.
                        MyAdapter.this.notifyDataSetChanged();
                        Timber.d(MyAdapter.this.getSelectedId());
                    }
                }
            };
            holder.checkBox.setOnClickListener(onClickListener);
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        public String getSelectedId() {
            return this.selectedId;
        }

        public void setSelectedPark(ParkEntity selectedPark) {
            this.selectedPark = selectedPark;
        }

        public ParkEntity getSelectedPark() {
            return this.selectedPark;
        }
    }

    /**
     * Orders strings by their first letter alone. Strings with the same letter compare equal, and
     * Collections.sort is stable, so those keep their input order.
     */
    static class PinyinComparator implements Comparator<String> {
        PinyinComparator() {
        }

        public int compare(String object1, String object2) {
            String preL = getFirstLetter(object1);
            String nextL = getFirstLetter(object2);
            if (isEmpty(preL) && isEmpty(nextL)) {
                return 0;
            }
            if (isEmpty(preL)) {
                return -1;
            }
            if (isEmpty(nextL)) {
                return 1;
            }
            String preFirst = "";
            String nextFirst = "";
            try {
                preFirst = preL.toUpperCase().substring(0, 1);
                nextFirst = nextL.toUpperCase().substring(0, 1);
            } catch (Exception e) {
                Timber.e("\u67d0\u4e2astr\u4e3a\" \" \u7a7a");
            }
            // "#" sorts before A–Z because '#' has a lower code point. Example: "9 Park" gives
            // "#", which comes before "Bay" ("B").
            return preFirst.compareTo(nextFirst);
        }

        private boolean isEmpty(String str) {
            return "".equals(str.trim());
        }

        private String getFirstLetter(String pinyin) {
            // Returns "#" for an empty string and for a leading digit. Otherwise it returns the
            // uppercased first character of the pinyin for the first character, or "#" when that
            // is not a Latin letter.
            if (!TextUtils.isEmpty(pinyin)) {
                if (Character.isDigit(pinyin.charAt(0))) {
                    return "#";
                }
                // Only the first character is converted, and only the first token's pinyin is
                // used.
                List<Token> tokens = HanziToPinyin.getInstance().getTokens(pinyin.substring(0, 1));
                String letter = tokens.get(0).pinyin.substring(0, 1).toUpperCase();
                char first = letter.toLowerCase().charAt(0);
                // The lowercase copy is range-checked so the uppercase letter can be returned
                // unchanged.
                if (first >= 'a' && first <= 'z') {
                    return letter;
                }
                return "#";
            }
            return "#";
        }
    }

    /**
     * Shared by header and row views. Header views fill only titleView.
     */
    static class ViewHolder {
        public CheckBox checkBox;
        public View dividerView;
        public TextView titleView;

        ViewHolder() {
        }
    }
}
