/*
 * Records each user-visible hint update in visible and forwards it to onVisible or onInvisible; by
 * default onVisible calls the subclass's loadData.
 */
package com.jalratix.bioonnews.fragment;

import androidx.fragment.app.Fragment;

/**
 * 基类 懒加载
 */
public abstract class LazyFragment extends Fragment {

	protected boolean visible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visible = true;
			onVisible();
		} else {
			visible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		loadData();
	}

	protected abstract void loadData();

	protected void onInvisible() {
	}

}
