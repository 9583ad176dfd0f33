/*
 * Shows a paged video list for a title passed in the intent, with pull-down to reload page 1 and
 * pull-up to fetch the next page. The intent's type picks the source. Type 1, the default, sends a
 * GET to courseTagListUrl with page and title; any other value sends a POST to seriesCourseUrl
 * with page and search. Both paths share the page counter, the videos list and the adapter. A page
 * 1 response replaces the list, later pages append, and a failed request moves page back one, so
 * the next pull-up asks for the same page again.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.VideoListAdapter;
import com.jalratix.bioonnews.bean.VideosInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频 查看更多
 */

public class VideoMoreActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private LinearLayout progressLayout;
    private VideoListAdapter adapter;
    private List<VideosInfo> videos;
    private String requestUrl, title;
    /**
     * 1-based page number sent with every request; changed only by the refresh listeners and by
     * the error callbacks.
     */
    private int page = 1;
    private int type;
    /**
     * A single map reused for every request; each call overwrites the page entry and either title
     * or search. Since type is fixed for the screen, only one of those two keys is ever set.
     */
    private Map<String, String> requestParams;

    /**
     * 访问接口，获取视频列表
     */
    private void loadVideos() {
        // The two branches differ only in URL, HTTP method and the name of the keyword parameter;
        // their callbacks are identical.
        if (type == 1) {
            requestParams.put("page", page + "");
            requestParams.put("title", title);
            requestUrl = ApiUrls.courseTagListUrl;
            HttpClient.getInstance().sendGet(requestUrl, requestParams, new HttpClient.StringCallback() {
                @Override
                public void onSuccess2(String response) {
                    List<VideosInfo> links = ApiParser.parseTimedVideos(response);
                    if (links != null) {
                        // An empty later page means there is nothing more; the list is left as it
                        // was. For example, if page 3 returns no items, pages 1 and 2 stay on
                        // screen.
                        if (page != 1 && links.size() == 0) {
                            ToastUtils.showSingleToast(activity, "已加载全部");
                        } else {
                            if (page == 1) {
                                // Page 1 replaces the list, so a pull-down refresh does not
                                // duplicate rows.
                                videos.clear();
                            }
                            videos.addAll(links);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null parse result is treated as a server data error and the list is
                        // left unchanged.
                        ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
                    }
                    // The spinner and the refresh header are cleared on every success path.
                    progressLayout.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(String error) {
                    progressLayout.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    // Undoes the page++ from onPullUpToRefresh so the failed page is asked for
                    // again; page 1 never goes below 1.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtils.showSingleToast(activity, error);
                }
            });
        }else {
            requestParams.put("page", page + "");
            requestParams.put("search", title);
            requestUrl = ApiUrls.seriesCourseUrl;
            HttpClient.getInstance().sendPost(requestUrl, requestParams, new HttpClient.StringCallback() {
                @Override
                public void onSuccess2(String response) {
                    List<VideosInfo> links = ApiParser.parseTimedVideos(response);
                    if (links != null) {
                        if (page != 1 && links.size() == 0) {
                            ToastUtils.showSingleToast(activity, "已加载全部");
                        } else {
                            if (page == 1) {
                                videos.clear();
                            }
                            videos.addAll(links);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
                    }
                    progressLayout.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(String error) {
                    progressLayout.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    if (page > 1) {
                        page--;
                    }
                    ToastUtils.showSingleToast(activity, error);
                }
            });
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        requestParams = new HashMap<>();
        title = getIntent().getStringExtra("title");
        // A missing type extra counts as 1, which selects the GET branch.
        type = getIntent().getIntExtra("type", 1);
        String topTitle = getIntent().getStringExtra("topTitle");
        TextView topTextView = (TextView) findViewById(R.id.tv_title_serise);
        topTextView.setText(topTitle);
        findViewById(R.id.back_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv_morevideo);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView actualListView = listView.getRefreshableView();
        videos = new ArrayList<>();
        adapter = new VideoListAdapter(videos, activity);
        actualListView.setAdapter(adapter);
        // The first load runs with page 1 before the refresh listener is attached.
        loadVideos();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载下一页
                page++;
                loadVideos();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新第一页
                page=1;
                loadVideos();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more);
        initViews();
    }
}
