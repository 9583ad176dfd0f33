/*
 * Lists videos for one subject tag, fetched page by page from a URL built from the URL-encoded
 * "Title_name" argument and the page number. Pull-down resets to page 1 and always goes to the
 * network. Reaching the last row moves to the next page, and falls back to the DataCache copy when
 * offline. Every successful response is cached under its URL, and loadData shows a cached first
 * page before using the network. showVideos merges results into videoList and ends the loading
 * state.
 */
package com.jalratix.bioonnews.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.VideoListAdapter;
import com.jalratix.bioonnews.bean.VideosInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SubjectFragment extends BaseFragment {
    private ArrayList<VideosInfo> videoList;
    private VideoListAdapter videoAdapter;
    private PullToRefreshListView pullListView;
    private String encodedTitle;
    private LinearLayout progressLayout;
    private DataCache cacheManager;
    /**
     * Current page, starting at 1; it is raised before a load-more request and lowered again when
     * that page can be neither fetched nor found in the cache.
     */
    private int pageNumber = 1;
    /**
     * URL of the most recent request; fetchPage's error callback compares against it to tell
     * whether a newer request has replaced its own.
     */
    private String requestUrl;
    private TextView chapterTitle;
    private LinearLayout chapterLayout;
    private ListView listView;


    private void fetchPage() {
        chapterLayout.setVisibility(View.GONE);
        // These copies are taken at send time, so the callbacks still know which request they
        // belong to if the fields change while the request is in flight.
        final String url = requestUrl;
        final int page = pageNumber;
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                cacheManager.put(url, result);
                // A later page that returns after a pull-down has reset the count to 1 is dropped,
                // though it is still cached. Example: page 3 is pending, the user pulls down, and
                // pageNumber becomes 1; page 3's reply arrives with page 3 and pageNumber 1 and
                // returns here.
                if (page > 1 && pageNumber == 1) {
                    return;
                }
                // Resetting the mode turns pull-down back on in case an empty first page had set
                // it to DISABLED.
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                List<VideosInfo> videosInfo = ApiParser.parseTimedVideos(result);
                showVideos(videosInfo);
            }

            @Override
            public void onError(String msg) {
                // Only the request that is still the latest steps the page back; a failed page 2
                // after requestUrl has moved on to page 1 leaves pageNumber alone.
                if (page > 1 && url.equals(requestUrl)) {
                    pageNumber--;
                }
                progressLayout.setVisibility(View.GONE);
                pullListView.onRefreshComplete();
                ToastUtils.showSingleToast(activity, msg);
            }
        });
    }

    private void loadPage(boolean isPullDown) {
        // The URL is rebuilt from pageNumber on every call, so callers set pageNumber first.
        requestUrl = String.format(ApiUrls.courseByTagUrl, encodedTitle, pageNumber);
        // Pull-down skips both the connectivity check and the cache, and always sends a network
        // request.
        if (isPullDown) {
            fetchPage();
        } else if (NetworkUtil.isNetworkConnected(activity)) {
            fetchPage();
        } else if (cacheManager.getString(requestUrl) != null) {
            List<VideosInfo> videosInfo = ApiParser.parseTimedVideos(cacheManager.getString(requestUrl));
            showVideos(videosInfo);
        } else {
            // Offline with no cached copy: the page number is undone, so the next attempt asks for
            // the same page again.
            pageNumber--;
            ToastUtils.showSingleToast(activity, "网络访问失败,请检查网络!");
        }
    }

    private void initViews(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_listView);
        listView = pullListView.getRefreshableView();
        progressLayout = (LinearLayout) view.findViewById(R.id.Progress);
        progressLayout.setVisibility(View.VISIBLE);
        chapterLayout = (LinearLayout) view.findViewById(R.id.ll_chapter);
        chapterTitle = (TextView) view.findViewById(R.id.tv_chapter);
        videoList = new ArrayList<>();
        listView.setDivider(null);
        videoAdapter = new VideoListAdapter(videoList, activity);
        listView.setAdapter(videoAdapter);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //下拉加载刷新监听
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 改变下拉item显示的标签
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间：" + label);
                pageNumber = 1;
                loadPage(true);
            }
        });
        //上拉到底加载更多监听
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pageNumber++;
                loadPage(false);

            }
        });
    }

    private void showVideos(List<VideosInfo> videosInfo) {
        if (videosInfo != null) {
            // An empty first page shows the chapter placeholder and disables pulling. An empty
            // later page only reports that everything has been loaded, and leaves the list as it
            // is.
            if (pageNumber == 1 && videosInfo.size() == 0) {
                chapterLayout.setVisibility(View.VISIBLE);
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else if (pageNumber != 1 && videosInfo.size() == 0) {
                ToastUtils.showSingleToast(activity, "已加载全部");
            } else {
                // Page 1 replaces the list, and any later page appends to it.
                if (pageNumber == 1) {
                    videoList.clear();
                }
                videoList.addAll(videosInfo);
                videoAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
        }
        // Runs on every outcome, including a null parse result, so the spinner and the refresh
        // gesture always finish.
        progressLayout.setVisibility(View.GONE);
        pullListView.onRefreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subject_fragment;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initView(View view) {
        cacheManager = DataCache.getInstance(activity);
        Bundle bundle = getArguments();
        try {
            encodedTitle = URLEncoder.encode(bundle.getString("Title_name"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        initViews(view);
    }

    @Override
    protected void loadData() {
        requestUrl = String.format(ApiUrls.courseByTagUrl, encodedTitle, pageNumber);
        // The first page prefers the cache, so an opened subject shows saved data at once even
        // when online; only a cache miss calls fetchPage.
        if (cacheManager.getString(requestUrl) != null) {
            List<VideosInfo> videosInfo = ApiParser.parseTimedVideos(cacheManager.getString(requestUrl));
            showVideos(videosInfo);
        } else {
            fetchPage();
        }
    }

    /**
     * 友盟统计相关
     */
    @Override
    public void onPause() {
        super.onPause();
        // These page-end events pair with the page-start events for this subject and for all
        // subjects sent in onResume.
        MobclickAgent.onPageEnd("学院_分科浏览_" + encodedTitle);  //当前页面
        MobclickAgent.onPageEnd("学院_所有分科浏览");   //所有分科
    }

    /**
     * 友盟统计相关
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("学院_分科浏览_" + encodedTitle);
        MobclickAgent.onPageStart("学院_所有分科浏览");
    }
}
