/*
 * Feeds a ViewPager with a list of fragments, optionally titled by a parallel list of
 * VideoChannelBean whose index matches the fragment index. The constructor without a fragment list
 * leaves fragments null, so getItem and getCount need a list from one of the other constructors.
 */
package com.jalratix.bioonnews.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalratix.bioonnews.bean.VideoChannelBean;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private List<VideoChannelBean> channels;

    public VideoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public VideoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<VideoChannelBean> channels) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.channels = channels;
    }

    public VideoPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.fragmentManager = supportFragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 得到item的位置，在增删Fragment时必须复写此方法
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without channels the base getPageTitle is used, which returns null.
        if (channels != null) {
            return channels.get(position).name;
        } else {
            return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
