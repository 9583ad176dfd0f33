/*
 * Hosts a MeetingListFragment in the content container and passes it action_flag 2 as its
 * argument; commitAllowingStateLoss lets the replace go through even after the activity state has
 * been saved.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.fragment.MeetingListFragment;
import com.umeng.message.PushAgent;

public class MeettingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_fragment);
        // Reports the app start to the push agent before the fragment is added.
        PushAgent.getInstance(this).onAppStart();
        Bundle args = new Bundle();
        args.putInt("action_flag", 2);
        Fragment infomationFragment = new MeetingListFragment();
        infomationFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, infomationFragment).commitAllowingStateLoss();
    }
}
