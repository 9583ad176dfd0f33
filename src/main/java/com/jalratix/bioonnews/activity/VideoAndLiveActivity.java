/*
 * Hosts a VideoLiveFragment, passing it an "action_flag" of 2 and the caller's "from" extra. The
 * push agent is told the app has started, then the fragment replaces the R.id.content container.
 * commitAllowingStateLoss lets the commit go through even after the state has been saved.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.fragment.VideoLiveFragment;
import com.umeng.message.PushAgent;

public class VideoAndLiveActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_fragment);
		PushAgent.getInstance(this).onAppStart();
		Bundle bundle = new Bundle();
		bundle.putInt("action_flag", 2);
		bundle.putString("from", getIntent().getStringExtra("from"));
		Fragment videoAndLiveFragment = new VideoLiveFragment();
		videoAndLiveFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, videoAndLiveFragment)
        .commitAllowingStateLoss();
	}

}
