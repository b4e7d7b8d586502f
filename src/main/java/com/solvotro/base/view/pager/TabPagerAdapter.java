/*
 * Feeds a list of fragments and a matching array of tab titles to a FragmentPagerAdapter, so page
 * n shows fragments.get(n) under titles[n].
 */
package com.solvotro.base.view.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvotro.base.view.BaseFragment;

import java.util.List;

public class TabPagerAdapter<T extends BaseFragment> extends FragmentPagerAdapter {
    List<T> fragments;
    public String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<T> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the list alone, so titles must have at least as many entries, or
        // getPageTitle throws for later pages.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
