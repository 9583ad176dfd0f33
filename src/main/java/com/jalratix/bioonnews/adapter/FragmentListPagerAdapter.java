package com.jalratix.bioonnews.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.k;

import java.util.List;

/**
 * Pages are the caller's fragment list in order, and the page count is its size.
 */
public class FragmentListPagerAdapter extends k {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(g_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
