/*
 * Hosts a tabbed ViewPager whose only page is an ActivityFragment, shown under a
 * PagerSlidingTabStrip2, and passes a search keyword on to that page. onCreateView binds the
 * views, registers with EventBus and builds the pager. After that, sticky ChangeStyleEvent and
 * PageMessageEvent deliveries restyle the tabs or switch page on the main thread, until onDetach
 * unregisters. The add button opens a type dialog on FoundNewActivity or MainActivity, depending
 * on PrefUtil.isFoundNewMode().
 */
package com.valvanor.cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ChangeStyleEvent;
import com.valvanor.cloud.model.PageMessageEvent;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.CommonFragmentAdapter;
import com.valvanor.cloud.ui.mine.FoundNewActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.widget.PagerSlidingTabStrip2;
import com.valvanor.cloud.widget.SelectTypePopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现
 */

public class FoundFragment extends BaseFragment {
    @BindView(R.id.community_pst_tabs)
    PagerSlidingTabStrip2 mTabs;
    @BindView(R.id.community_vp)
    ViewPager mVp;

    @BindView(R.id.parent)
    LinearLayout parent;

    CommonFragmentAdapter pagerAdapter;
    private final static String defaultTitle = "发现";
    private SelectTypePopupWindow mPopupWin;
    /**
     * Holds the last value given to setKeyword; it may still be null when initViewPager reads it.
     */
    private String keyword;
    /**
     * Stays null until initViewPager runs, which is how setKeyword tells whether the page exists
     * yet.
     */
    private ActivityFragment activityFragment;

    public static FoundFragment newInstance() {
        return new FoundFragment();
    }

    /**
     * Before the view exists, the keyword is only stored and later handed to
     * ActivityFragment.newInstance in initViewPager. After that it is forwarded to the live page.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (activityFragment != null) {
            activityFragment.selectTabByName(keyword);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        ButterKnife.bind(this, view);

        // The check lets onCreateView run again on the same attached instance without registering
        // twice, which greenrobot EventBus rejects with an exception. Registering also delivers
        // any stored sticky events at once, so the views must already be bound.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViewPager();
        // The colours are set after setViewPager, and notifyDataSetChanged then redraws the tab
        // titles with them.
        mTabs.setTextColorSelected(getResources().getColor(R.color.pagerSlidingTabStrip2_select));
        mTabs.setTextColorNormal(getResources().getColor(R.color.white));
        mTabs.notifyDataSetChanged();

        return view;
    }

    private void initViewPager() {
        pagerAdapter = new CommonFragmentAdapter(getChildFragmentManager());
        pagerAdapter.addPage(activityFragment=ActivityFragment.newInstance(keyword), getString(R.string.activity));

        // This keeps up to three pages alive on each side of the current one.
        mVp.setOffscreenPageLimit(3);
        mVp.setAdapter(pagerAdapter);
        mTabs.setViewPager(mVp);
        // pendingCount acts as a one-shot flag: a value of 1 forces the first tab and is then
        // cleared, so later view rebuilds keep the default page.
        if(Constants.pendingCount == 1){
            mVp.setCurrentItem(0);
            Constants.pendingCount = 0;
        }
    }

    @OnClick({R.id.cc_found_add})
    void onclicks(View view) {
        switch (view.getId()) {
            case R.id.cc_found_add:
                // Each branch calls its host only when that instance exists, so a tap with no live
                // host does nothing.
                if (PrefUtil.isFoundNewMode()) {
                    if(FoundNewActivity.getFoundNewActivity()!=null){
                        FoundNewActivity.getFoundNewActivity().showTypeDialog();
                    }

                } else {
                    if(MainActivity.getInstance()!=null){
                        MainActivity.getInstance().showTypeDialog();
                    }
                }
                break;

        }

    }

    /**
     * Being sticky, a style change posted before this fragment registered is still applied when it
     * registers. Only events with isFreash set repaint the tabs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent event) {
        if (event != null && event.isFreash) {

            mTabs.setTextColorSelected(getResources().getColor(R.color.pagerSlidingTabStrip2_select));
            mTabs.setTextColorNormal(getResources().getColor(R.color.white));
            mTabs.notifyDataSetChanged();

        }
    }

    /**
     * The position is not range-checked here; ViewPager clamps it to its existing pages.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageMessageEvent event) {
        if (event != null) {
            mVp.setCurrentItem(event.position);
        }
    }

    /**
     * This pairs with the registration in onCreateView, so events stop reaching the fragment once
     * it leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

}
