/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager, one page per element.
 */
package com.jalratix.bioonnews.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class PagerFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {

	private List<Fragment> fragments;

	public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's own fragment instance rather than creating one.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
