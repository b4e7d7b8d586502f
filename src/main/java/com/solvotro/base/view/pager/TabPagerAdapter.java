package com.solvotro.base.view.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.j;
import androidx.fragment.app.n;

import com.solvotro.base.view.BaseFragment;

import java.util.List;

public class TabPagerAdapter<T extends BaseFragment> extends n {
    List<T> fragments;
    public String[] titles;

    public TabPagerAdapter(j fm, List<T> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
