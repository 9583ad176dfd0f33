/*
 * Feeds a ViewPager with fragments from a list, one page per element. When a parallel list of
 * channels is given, page titles come from it. The FragmentStatePagerAdapter base class saves and
 * restores fragment state.
 */
package com.jalratix.bioonnews.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalratix.bioonnews.bean.ChannelItem;

import java.util.ArrayList;

/**
 * 选项卡适配器
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Index i here pairs with index i in channels when page titles are looked up.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<ChannelItem> channels;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public ChannelPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    public ChannelPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<ChannelItem> channels) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        this.channels = channels;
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
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(channels!=null) {
            // channels must have at least as many entries as fragments, because titles are looked
            // up by page index.
            return channels.get(position).getName();
        }
        // Without channels, the base class supplies its default title, which is null in
        // PagerAdapter.
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the ViewPager drop and rebuild all pages on
        // notifyDataSetChanged, so a changed fragment list takes effect.
        return POSITION_NONE;
    }

}
