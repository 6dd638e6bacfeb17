/*
 * Pages a ViewPager over fragments and titles added in pairs, and remembers the fragment the pager
 * last made primary.
 */
package com.valvanor.cloud.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvanor.cloud.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class CommonFragmentAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are filled together by addPage, so the same index gives a page and its
     * title.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private ArrayList<String> titles = new ArrayList<String>();

    private Fragment mCurrentFragment;


    public CommonFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addPage(BaseFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager sets its primary page, so it follows the page in front.
        mCurrentFragment = ((Fragment)object);
    }
}
