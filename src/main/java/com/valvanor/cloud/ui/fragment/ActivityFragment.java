/*
 * Shows activity pages in tabs: a "全部" page, then one page per label fetched from DataApi for the
 * current park. onCreateView binds the views, registers with EventBus, hooks the service button
 * and installs tab styling. loadData creates the pager adapter and starts loadActivities, which
 * rebuilds the pages and selects a tab. Park-change and style events clear the pages and reload.
 * selectedTabName, set at construction or by selectTabByName, chooses the tab. Tab positions are
 * label indexes plus one, because "全部" sits at position 0.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.ChangeStyleEvent;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFragment extends BaseDelayFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.community_vp)
    ViewPager mViewPager;
    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;
    /**
     * Park id sent with label requests. It is read from the current park in onCreateView and
     * replaced on a park change.
     */
    private String communityId;
    private static final String ACTIVITY_LABEL = "活动";
    private String selectedTabName;//选中的tab
    /**
     * Replaced by each successful load and searched by selectTabByName to map a name to a
     * position.
     */
    private List<ActivityTotalData.ActivityTab> activityLabelList = new ArrayList<>();

    public static ActivityFragment newInstance(String selectedTab) {
        return new ActivityFragment(selectedTab);
    }

    public ActivityFragment(String selectedTab) {
        this.selectedTabName = selectedTab;
    }

    /** Used when the fragment manager re-creates this page; no tab is preselected then. */
    public ActivityFragment() {
    }

    /**
     * Keeps the name for later loads and selects at once when pages exist. E.g. labels [A, B] and
     * name "B" end the loop with pos 2. An empty or unknown name selects position 0, the "全部"
     * page.
     */
    public void selectTabByName(String selectedName) {
        this.selectedTabName = selectedName;
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            int pos = 0;
            for (int i = 0; i < activityLabelList.size(); i++) {
                ActivityTotalData.ActivityTab tab = activityLabelList.get(i);
                if (!TextUtils.isEmpty(selectedName) && TextUtils.equals(selectedName, tab.name)) {
                    pos = i + 1;
                }
            }
            mTabLayout.getTabAt(pos).select();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        ButterKnife.bind(this, view);
        // Guarded so a re-created view does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        communityId = PrefUtil.getCurrentPark().id;
        cc_service_fix.setOnClickListener(serviceClickListener);
        // Selected and unselected tabs are restyled through updateTabStyle; reselection changes
        // nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Gives the tab the custom layout the first time, then styles its android.R.id.text1 TextView.
     * A selected tab gets fake bold and the highlight color; others get normal weight and the
     * muted color. Both states use 17sp text.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.table_layout_text);
        }
        TextView tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
        // Returns quietly if the custom layout has no text1 view.
        if (tabTextView == null) return;
        if (selected) {
            tabTextView.getPaint().setFakeBoldText(true);
            tabTextView.setTextColor(Color.parseColor("#0F73EE"));
        } else {
            tabTextView.getPaint().setFakeBoldText(false);
            tabTextView.setTextColor(Color.parseColor("#8C9198"));
        }
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String id) {
        communityId = id;
    }

    /**
     * 切换园区通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        // Only park-change events that carry data are handled; a null id is treated as "1".
        if (event == null || ParkRefreshEvent.Type.change != event.type || event.data == null) return;
        String id = event.data.id != null ? event.data.id : "1";
        // Same park as now, so the current pages are kept.
        if (getCommunityId().equals(id)) return;
        setCommunityId(id);
        // Before loadData there is no adapter; the new id is still stored and used by the first
        // load.
        if (pagerAdapter != null) {
            pagerAdapter.clear();
            loadActivities();
        }
    }

    ActivityFragment.MyAdapter pagerAdapter;

    /**
     * 加载活动列表tab
     */
    void loadActivities() {
        showProgressDialog(getResources().getString(R.string.loading));
        DataApi.getActivityLabels(communityId, null, null, 1, new Callback<ActivityTotalData>() {
            @Override
            public void success(ActivityTotalData activityData, Response response) {
                dismissProgressDialog();
                // "全部" is added (and the pager told) before the data checks, so it exists even when
                // the response has no labels.
                pagerAdapter.addPage(SubActivitiesFragmemt.newInstance(), "全部");
                pagerAdapter.notifyDataSetChanged();
                if (activityData == null || activityData.data == null || activityData.data.activityLabelList == null)
                    return;
                // Reached only when the response holds a label list; a null or empty response
                // leaves the status as it was.
                setInitStatus(InitStatus.success);
                activityLabelList = activityData.data.activityLabelList;
                if (activityLabelList == null) return;
                int pos = 0;
                for (int i = 0; i < activityLabelList.size(); i++) {
                    ActivityTotalData.ActivityTab tab = activityLabelList.get(i);
                    // Each label gets its own page instance, titled with the label name.
                    pagerAdapter.addPage(SubActivitiesFragmemt.newInstanceWithTab(tab.name), tab.name);
                    if (!TextUtils.isEmpty(selectedTabName) && TextUtils.equals(selectedTabName, tab.name)) {
                        // Plus one because "全部" occupies position 0; when names repeat, the last
                        // matching label wins.
                        pos = i + 1;
                    }
                }
                // The response can arrive after the fragment is detached; then the pages are added
                // but the tabs are left alone.
                if (!isAdded()) return;
                pagerAdapter.notifyDataSetChanged();
                // Relinking rebuilds the tabs from the page titles, so the remembered tab can be
                // selected by position.
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.getTabAt(pos).select();
            }

            @Override
            public void failure(HttpError error) {
                dismissProgressDialog();
                setInitStatus(InitStatus.failed);
            }
        });
    }

    @Override
    public void loadData() {
        // Marks loading until the request reports success or failure through setInitStatus.
        setInitStatus(InitStatus.loading);
        // Child fragment manager, because the pages are nested inside this fragment.
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        loadActivities();
    }

    /**
     * Sticky, so an event posted before registration is still delivered once the fragment
     * subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent changeStyleEvent) {
        if (null != changeStyleEvent && changeStyleEvent.isFreash) {
            if (null != mTabLayout) {

            }
        }
        // Once pages exist, any delivered ChangeStyleEvent rebuilds them, whatever its isFreash value.
        if (pagerAdapter == null) return;
        // Same clear-and-reload path as the park change, using the current communityId.
        pagerAdapter.clear();
        loadActivities();
    }

    /**
     * Pairs the checked state with color and the unchecked state with one grey for tabIndex 1 and
     * another shade otherwise. The four entries repeat the same two state and color pairs.
     */
    private ColorStateList createTabTextColors(int color, int tabIndex) {
        int[][] states = {{android.R.attr.state_checked}, {-android.R.attr.state_checked}, {android.R.attr.state_checked}, {-android.R.attr.state_checked}};
        int[] colors = {color, 1 == tabIndex ? Color.parseColor("#8C9198") : Color.parseColor("#EDF2FC")
                , color, 1 == tabIndex ? Color.parseColor("#8C9198") : Color.parseColor("#EDF2FC")};
        return new ColorStateList(states, colors);
    }

    DebouncingClickListener serviceClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // Only the floating service button opens the feedback screen; clicks from other views
            // are ignored.
            if (v.getId() == R.id.cc_service_fix) {
                ToActivity.openFeedback(getActivity());
            }
        }
    };

    /**
     * Holds pages and titles in two parallel lists that addPage and clear keep the same length, so
     * index i of titles names page i.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();
        /**
         * Page the pager last made primary, updated in setPrimaryItem; null until the first page
         * is shown.
         */
        private Fragment mCurrentFragment;


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        public void addPage(BaseFragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        public int getCount() {
            return fragments.size();
        }

        /**
         * Returns the instance stored by addPage rather than creating one.
         */
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = ((Fragment) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages dropped by clear() are rebuilt; pages still in the list keep their place.
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        public void clear() {
            // An already empty adapter returns early, without telling the pager.
            if (fragments.size() <= 0) return;
            fragments.clear();
            titles.clear();
            // The pager then asks getItemPosition, gets POSITION_NONE for the removed pages and
            // drops them.
            notifyDataSetChanged();
        }
    }
}
