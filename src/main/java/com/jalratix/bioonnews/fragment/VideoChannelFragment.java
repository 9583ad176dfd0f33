/*
 * Builds the video tab pager from the channel list stored by VideoChannelDao. initView creates the
 * DAO, binds the views and calls reload, which refills the channel list and then rebuilds one page
 * per channel. The first channel gets a VideoFirstFragment and each later one a SubjectFragment
 * titled by its channel name. The "more columns" button opens VideoChannelActivity, and a result
 * of 200 for request 100 rebuilds the pages.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.VideoChannelActivity;
import com.jalratix.bioonnews.adapter.VideoPagerAdapter;
import com.jalratix.bioonnews.bean.VideoChannelBean;
import com.jalratix.bioonnews.db.VideoChannelDao;
import com.jalratix.bioonnews.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelFragment extends BaseFragment {

    private TabPageIndicator indicator;
    private ViewPager viewPager;

    private VideoChannelDao channelDao;
    private VideoPagerAdapter pagerAdapter;

    /**
     * Both lists are cleared and refilled in place, never replaced, so the list objects handed to
     * the adapter on first setup are the same ones refilled later.
     */
    private List<VideoChannelBean> channels = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

	private void loadChannels() {
		channels.clear();
		List<VideoChannelBean> allVideoChannels = channelDao.getChannels();
		channels.addAll(allVideoChannels);
	}

    /**
     * Pages follow the order of channels; for example, 3 channels give VideoFirstFragment, then
     * two SubjectFragments carrying "Title_name". The adapter is created on the first call and
     * only notified on later calls, and the indicator is rebound to the pager each time.
     */
    private void setupPages() {
        fragments.clear();
        for (int i = 0; i < channels.size(); i++) {
            if (i == 0) {
                VideoFirstFragment videoFirstFragment = new VideoFirstFragment();
                fragments.add(videoFirstFragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("Title_name", channels.get(i).name);
                SubjectFragment subjectFragment = new SubjectFragment();
                subjectFragment.setArguments(bundle);
                fragments.add(subjectFragment);
            }
        }
        if (pagerAdapter == null) {
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragments, channels);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }
    
    @Override
    protected String getPageName() {
    	return "";
    }
    
    @Override
    protected void loadData() {}

    @Override
    protected void initView(View view) {
        // The DAO must exist before reload, which reads channels from it.
        channelDao = new VideoChannelDao(activity);
        initViews2(view);
        reload();
    }
    
    private void initViews2(View view) {
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.vp_fragment_video);
        view.findViewById(R.id.button_more_columns).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoChannelActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

	/**
	 * Channels must load before the pages are built, since setupPages sizes the page list from
	 * them.
	 */
	private void reload() {
		loadChannels();
		setupPages();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with result 200 triggers a rebuild; any other result leaves the tabs as
		// they are.
		if (requestCode == 100 && resultCode == 200) {
			reload();
		}
    }
    
}
