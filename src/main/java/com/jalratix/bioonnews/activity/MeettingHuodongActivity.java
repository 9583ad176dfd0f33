/*
 * Two-tab screen: a ViewPager holds two MeetingListFragment2 pages, flag 1 at index 0 and flag 2
 * at index 1, and a RadioGroup drives it. Checking a radio button moves the pager, and swiping the
 * pager checks the radio at the same index, so the page order and the group's child order must
 * match. Each radio button also recolors its text when its checked state changes.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.PagerFragmentAdapter;
import com.jalratix.bioonnews.fragment.MeetingListFragment2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MeettingHuodongActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener,ViewPager.OnPageChangeListener,CompoundButton.OnCheckedChangeListener{

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	
	private void initViews(){
		this.findViewById(R.id.back_huodong).setOnClickListener(this);
		
		this.viewPager = (ViewPager)findViewById(R.id.vp_mymeetting);
		this.radioGroup = (RadioGroup)findViewById(R.id.radioGroup_mymeetting);
		RadioButton subscribedRadio = (RadioButton)findViewById(R.id.radio_dingyue);
		RadioButton signedUpRadio = (RadioButton)findViewById(R.id.radio_baoming);
		this.viewPager.setOnPageChangeListener(this);
		this.radioGroup.setOnCheckedChangeListener(this);
		subscribedRadio.setOnCheckedChangeListener(this);
		signedUpRadio.setOnCheckedChangeListener(this);
		
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.radio_baoming:
			// radio_baoming goes to page 1, the flag 2 fragment, and radio_dingyue goes to page 0.
			this.viewPager.setCurrentItem(1);
			break;
		case R.id.radio_dingyue:
			this.viewPager.setCurrentItem(0);
			break;
		
		}
	}

	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	case R.id.back_huodong:
		finish();
		break;

	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		PushAgent.getInstance(this).onAppStart();
		if (savedInstanceState != null) {
			
			// Dropping the saved fragment state keeps the fragment manager from restoring old
			// pages, so the pager gets the fragments built freshly below.
			savedInstanceState.remove("android:support:fragments");
		}
		initViews();
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment subscribedFragment = new MeetingListFragment2();
		Bundle subscribedArgs = new Bundle();
		subscribedArgs.putInt("flag", 1);
		subscribedFragment.setArguments(subscribedArgs);
		
		Fragment signedUpFragment = new MeetingListFragment2();
		Bundle signedUpArgs = new Bundle();
		signedUpArgs.putInt("flag", 2);
		signedUpFragment.setArguments(signedUpArgs);
			// The add order sets the page indexes that onPageSelected uses to find the matching
			// radio button.
			fragments.add(subscribedFragment);
			fragments.add(signedUpFragment);
			PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments);
			this.viewPager.setAdapter(adapter);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int index) {
		// Takes the child at the page index, so the group must hold only the radio buttons, in
		// page order; the resulting check moves the pager to the page it already shows.
		this.radioGroup.check(this.radioGroup.getChildAt(index).getId());
		
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name is ended here and started in onResume so the analytics agent can time this
        // screen.
        MobclickAgent.onPageEnd("我_会议活动");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("我_会议活动");
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			   // Checked text turns white; unchecked text uses the radiobuttonchecked color.
			   buttonView.setTextColor(getResources().getColor(R.color.white));
	        }  else{
            buttonView.setTextColor(getResources().getColor(R.color.radiobuttonchecked));
		}
	}
}
