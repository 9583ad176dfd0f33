/*
 * Hands a ViewPager fragments by position from the list given at construction. Page titles come
 * from the parallel titles list when one was given. The superclass instantiateItem may reattach a
 * fragment it already holds instead of calling getItem. Because getItemPosition always reports
 * POSITION_NONE, every notifyDataSetChanged makes the pager treat all current items as removed.
 */
package com.jalratix.bioonnews.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter over a fragment list with optional tab titles. Only the two constructors that take a
 * list set fragments, and getCount and getItem read it without a null check.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public TabPagerAdapter(FragmentManager fragmentManager,
                           ArrayList<Fragment> list) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = list;
    }

    public TabPagerAdapter(FragmentManager fragmentManager,
                           ArrayList<Fragment> list, ArrayList<String> titles) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            // The titles list must have at least as many entries as there are fragments, since
            // each position indexes it directly.
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that each existing item is gone, so a data change rebuilds
        // the pages from the current list.
        return POSITION_NONE;
    }
}
