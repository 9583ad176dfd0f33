/*
 * Hosts two pages, video channels and live streams, in a ViewPager that two radio buttons at the
 * top switch between. The "from" argument sets the order: "video", or a missing value, puts video
 * first, and anything else puts live first, with the button labels set to match. Clicking a radio
 * button moves the pager, and a page change checks the matching radio button, so the two stay in
 * step. The back button finishes the activity and is shown only for action_flag 2.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.SearchActivity;
import com.jalratix.bioonnews.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private ViewPager viewPager;

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // The defaults 1 and "video" apply when the keys are absent, but getArguments itself must
        // not be null.
        int action = bundle.getInt("action_flag", 1);
        String from = bundle.getString("from", "video");

        backButton = (ImageView) view.findViewById(R.id.img_back);
        if (action == 2) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);

        // The search icon goes through the same onClick, which opens SearchActivity with
        // "sp_select" as the table name.
        view.findViewById(R.id.iv_search).setOnClickListener(this);

        //顶部菜单
        radioButton1 = (RadioButton) view.findViewById(R.id.radio_button_1);
        radioButton2 = (RadioButton) view.findViewById(R.id.radio_button_2);
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);

        //设置viewpager监听，与菜单同步状态
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            //切换页面时同步选中对应的菜单按钮
            @Override
            public void onPageSelected(int position) {
                // Position 0 always maps to the first radio button, whichever page type sits
                // there, because the labels were swapped along with the pages.
                if (position == 0) {
                    radioButton1.setChecked(true);
                } else {
                    radioButton2.setChecked(true);
                }
            }
        });

        List<Fragment> channelFragments = new ArrayList<>();
        ZhiboFragment zhiboFragment = new ZhiboFragment();
        VideoChannelFragment videoFragment = new VideoChannelFragment();
        // This fragment's whole argument bundle is passed on to the video page; the live page gets
        // no arguments.
        videoFragment.setArguments(bundle);

        if ("video".equals(from)) {
            radioButton1.setText("视频");
            radioButton2.setText("直播");
            channelFragments.add(videoFragment);
            channelFragments.add(zhiboFragment);
        } else {
            radioButton1.setText("直播");
            radioButton2.setText("视频");
            channelFragments.add(zhiboFragment);
            channelFragments.add(videoFragment);
        }

        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), channelFragments);
        viewPager.setAdapter(adapter);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_live;
    }

    @Override
    protected String getPageName() {
        return "直播和视频";
    }

    @Override
    public void onClick(View v) {
        // Items 0 and 1 here follow the list order built in initView, so radio_button_1 always
        // opens whichever page was added first.
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.iv_search:
                Intent req = new Intent(activity,SearchActivity.class);
                req.putExtra("table_name", "sp_select");
                startActivity(req);
                break;
            case R.id.radio_button_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio_button_2:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
