/*
 * Feeds a fragment pager one page per TabFragmentModel in the given list, reading each page's
 * fragment and tab title from the model at that position.
 */
package com.ali.crm.base.plugin.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentModels.get(position).getTitle();
    }

    /**
     * Page order follows list order; count, titles and fragments all index this one list, so they
     * stay aligned.
     */
    private List<TabFragmentModel> mFragmentModels;

    public CommonPagerAdapter(FragmentManager fm, List<TabFragmentModel> fragmentModels) {
        super(fm);
        this.mFragmentModels = fragmentModels;
    }

    @Override
    public int getCount() {
        return mFragmentModels.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentModels .get(position).getFragment();
    }
}
