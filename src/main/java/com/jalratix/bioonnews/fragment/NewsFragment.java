/*
 * Builds a tabbed news screen with one NewsListFragment per channel stored in the local database,
 * shown in a ViewPager with a tab indicator above it. refreshChannels reloads the channel list and
 * rebuilds the pages. It runs first from initView, and again when the channel manager returns
 * result code 1 for request 1. The search and more-columns buttons start other screens, and the
 * back arrow appears only when the "action_flag" argument is 2.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.ChannelActivity;
import com.jalratix.bioonnews.activity.SearchActivity;
import com.jalratix.bioonnews.adapter.ChannelPagerAdapter;
import com.jalratix.bioonnews.bean.ChannelItem;
import com.jalratix.bioonnews.bean.ChannelManage;
import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.indicator.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 新闻分类Fragment
 */
public class NewsFragment extends BaseFragment {

    private ChannelPagerAdapter pagerAdapter;
    /**
     * The first setupPages passes this instance to the pager adapter, so later clears and refills
     * are what the adapter sees on notifyDataSetChanged.
     */
    private ArrayList<ChannelItem> userChannels = new ArrayList<>();
    /**
     * Holds only the last fragment created in setupPages; each pass of the loop overwrites it.
     */
    private NewsListFragment currentFragment;
    private ViewPager viewPager;

    private ImageView moreColumnsButton;
    private ImageView searchButton;
    private TabPageIndicator tabIndicator;
    /**
     * Page fragments in channel order, so index i matches userChannels index i; this list is also
     * shared with the adapter.
     */
    private ArrayList<Fragment> channelFragments = new ArrayList<>();

    public static final int FLAG_DEFAULT = 1;

    @Override
    protected void initView(View view) {
        //获取启动此页面的动作标志，用以决定是否显示返回键
        Bundle bundle = getArguments();
        // A missing key falls back to FLAG_DEFAULT (1), so the back arrow stays hidden unless a
        // caller passes 2.
        int action = bundle.getInt("action_flag", FLAG_DEFAULT);

        ImageView backView = (ImageView) view.findViewById(R.id.img_back);
        if (action == 2) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        moreColumnsButton = (ImageView) view.findViewById(R.id.button_more_columns);
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        searchButton = (ImageView) view.findViewById(R.id.imageView_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "news_search");
                Intent req = new Intent(activity, SearchActivity.class);
                req.putExtra("table_name", "zx_select");
                startActivity(req);
            }
        });

        moreColumnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChannelActivity.class);
                // Request code 1 is the one onActivityResult checks before reloading the channels.
                startActivityForResult(intent, 1);
            }
        });

        refreshChannels();
    }

    /**
     * 加载频道内容
     */
    private void refreshChannels() {
        loadUserChannels();
        setupPages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //频道管理页返回结果后重新加载
        if (requestCode == 1 && resultCode == 1) {
            refreshChannels();
        }
    }

    /**
     * 从本地数据库读取频道内容
     */
    private void loadUserChannels() {
        //清除已有的数据，重新从数据库加载
        userChannels.clear();
        // The cast requires the returned list to be an ArrayList at runtime. Copying into
        // userChannels keeps the field instance that the adapter already holds.
        ArrayList<ChannelItem> userChannel = (ArrayList<ChannelItem>) ChannelManage.getManage(AppApplication.getInstance().getSqlHelper()).getUserChannel();
        userChannels.addAll(userChannel);
    }

    /**
     * 根据用户选择的栏目，加载界面
     */
    private void setupPages() {
        int size;
        // Clearing first stops old pages from piling up; with 3 channels after a reload, the list
        // holds exactly 3 new fragments.
        channelFragments.clear();
        size = userChannels.size();
        for (int i = 0; i < size; i++) {
            Bundle args = new Bundle();
            String list_id = userChannels.get(i).getList_id();
            args.putString("text", userChannels.get(i).getName());
            args.putString("id", list_id);
            currentFragment = new NewsListFragment();
            currentFragment.setArguments(args);
            channelFragments.add(currentFragment);
        }
        // The adapter is created once with the two shared lists; later rebuilds only notify it,
        // because it already refers to the refilled lists.
        if (pagerAdapter == null) {
            pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), channelFragments, userChannels);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // The indicator is rebound and redrawn on every rebuild so its tabs match the new channel
        // count.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.notifyDataSetChanged();
    }

    /**
     * Does nothing here, because the channel list is read synchronously in initView.
     */
    @Override
    protected void loadData() {

    }

}
