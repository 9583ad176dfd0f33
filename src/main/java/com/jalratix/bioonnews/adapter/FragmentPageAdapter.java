/*
 * Serves ViewPager pages straight from a supplied list of fragments, in list order. The
 * one-argument constructor leaves that list null, and getItem and getCount both read it.
 */
package com.jalratix.bioonnews.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 定义一个ViewPager适配器，给viewpager提供数据
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentPageAdapter(FragmentManager fm){
		super(fm);
	}

	public FragmentPageAdapter(FragmentManager fm,List<Fragment> fragments){
		super(fm);
		this.fragments=fragments;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
