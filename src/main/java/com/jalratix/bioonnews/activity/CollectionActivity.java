/*
 * Shows two pages, news and video, in a ViewPager and keeps them in step with a two-button
 * RadioGroup. The first page is a CollectionFragment, and the second is a MyCourseFragment started
 * with argument flag 1. Checking a radio button moves the pager to its page. Swiping selects the
 * radio child at the same index, and each button's own listener recolours its text white when
 * checked.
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
import com.jalratix.bioonnews.fragment.CollectionFragment;
import com.jalratix.bioonnews.fragment.MyCourseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程页面
 * 
 */
public class CollectionActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{

	private ViewPager viewPager;
	private RadioButton newsRadio,videoRadio;
	private RadioGroup radioGroup;


	private void initViews() {
		findViewById(R.id.back_mycourse).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_mycourse);
		newsRadio = (RadioButton)findViewById(R.id.radio_xueguo);
		videoRadio = (RadioButton)findViewById(R.id.radio_baoming);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup_mycourse);
		// These per-button listeners only change text colour; paging is handled by the group
		// listener registered below.
		newsRadio.setOnCheckedChangeListener(this);
		videoRadio.setOnCheckedChangeListener(this);

		viewPager.setOnPageChangeListener(this);
		// The labels are set in code, so they override whatever text the layout gives the two
		// buttons.
		newsRadio.setText("资讯");
		videoRadio.setText("视频");


		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			buttonView.setTextColor(getResources().getColor(R.color.white));
		} else {
			buttonView.setTextColor(getResources().getColor(
					R.color.radiobuttonchecked));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.back_mycourse){
			finish();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		initViews();
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		MyCourseFragment baoming=new MyCourseFragment();
		Bundle bundle=new Bundle();
		// MyCourseFragment receives flag 1 in its arguments; CollectionFragment receives none.
		bundle.putInt("flag",1);
		baoming.setArguments(bundle);
		// The list order fixes the page indexes: the news fragment is page 0 and the video
		// fragment is page 1, matching onCheckedChanged.
		fragmentList.add(new CollectionFragment());//资讯
		fragmentList.add(baoming);//视频
		PagerFragmentAdapter myPagerAdapter = new PagerFragmentAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(myPagerAdapter);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// This relies on the RadioGroup's child order matching the page order. Swiping to page 1
		// checks the second child, whose group callback then sets page 1 again; since it is
		// already current, this does not loop.
		radioGroup.check(radioGroup.getChildAt(arg0).getId()); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("我_我的课程");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("我_我的课程");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to a fixed page index, and any other id is ignored.
		switch(checkedId){
			case R.id.radio_xueguo:
				viewPager.setCurrentItem(0);
				break;
			case R.id.radio_baoming:
				viewPager.setCurrentItem(1);
				break;
		}
	}
}
