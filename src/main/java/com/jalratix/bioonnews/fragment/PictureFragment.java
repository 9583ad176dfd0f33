/*
 * Shows one image from the "url" argument in a MatrixImageView. While the image is being moved,
 * swiping in the owning AlbumViewPager is locked, so a drag moves the image instead of turning the
 * page.
 */
package com.jalratix.bioonnews.fragment;

import android.os.Bundle;
import android.view.View;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.AlbumViewPager;
import com.jalratix.bioonnews.custom.MatrixImageView;
import com.jalratix.bioonnews.helper.HttpClient;

public class PictureFragment extends BaseFragment implements MatrixImageView.OnMovingListener{
	private AlbumViewPager pager;

	/**
	 * Keeps the pager whose swipeLocked flag the move callbacks switch on and off.
	 */
	public PictureFragment(AlbumViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onMoveStart() {
		// Set when a move starts and cleared in onMoveEnd, so the two calls must come in pairs or
		// swiping stays locked.
		pager.swipeLocked = true;
	}

	@Override
	public void onMoveEnd() {
		pager.swipeLocked = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_picture;
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected void initView(View view) {
		MatrixImageView imageView = (MatrixImageView) view.findViewById(R.id.pic_picture);
		imageView.setOnMovingListener(this);
		Bundle args = getArguments();
		String url = args.getString("url");
		HttpClient.getInstance().displayNoPicImage(imageView, url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void loadData() {
	}
}
