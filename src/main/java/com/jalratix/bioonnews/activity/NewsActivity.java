/*
 * Starts the push agent and shows a NewsFragment as the screen's only content, passing it
 * action_flag 2 in its arguments.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.fragment.NewsFragment;
import com.umeng.message.PushAgent;

public class NewsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_fragment);

        PushAgent.getInstance(this).onAppStart();

        // fragment 传参
        Bundle b = new Bundle();
        b.putInt("action_flag", 2);
        Fragment fragment = new NewsFragment();
        fragment.setArguments(b);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

}
