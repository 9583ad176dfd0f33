/*
 * Shows search results for the keyword passed as the intent extra "name". Page 1 is loaded on
 * create and again on pull-down, and the next page is fetched each time the last row becomes
 * visible. Pressing Enter in the search box starts a new search: the raw keyword goes into the
 * history through SelectDao under historyKey, page is reset, the keyword is URL-encoded and the
 * list is reloaded. A page 1 response replaces the list and later pages append. Empty results only
 * show a toast, and a failed request moves page back one.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.VideoListAdapter;
import com.jalratix.bioonnews.bean.VideosInfo;
import com.jalratix.bioonnews.db.SelectDao;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频搜索结果列表
 */
public class VideoSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * The inner ListView of resultList; it holds the adapter.
     */
    private ListView resultView;
    private EditText searchInput;
    private String keyword;
    private PullToRefreshListView resultList;
    private List<VideosInfo> videos;
    private VideoListAdapter adapter;
    private LinearLayout progressLayout;
    private int page = 1;
    private SelectDao selectDao;
    /**
     * Name of the history group passed to every SelectDao call.
     */
    private static final String historyKey = "sp_select";

    /**
     * 访问接口获取列表
     */
    private void loadVideos() {
        // A fresh map is built on each call from the current keyword and page.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("title", keyword);
        requestParams.put("page", page + "");
        HttpClient.getInstance().sendPost(ApiUrls.courseKeywordListUrl, requestParams, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String response) {
                List<VideosInfo> links = ApiParser.parseTimedVideos(response);
                if (links != null) {
                    // An empty first page leaves the list as it was, so the previous search's
                    // results stay on screen while the toast asks for another keyword.
                    if (page == 1 && links.size() == 0) {
                        ToastUtils.showSingleToast(VideoSearchActivity.this, "请更换关键词!");
                    } else if (page != 1 && links.size() == 0) {
                        ToastUtils.showSingleToast(VideoSearchActivity.this, "已加载全部");
                    } else {
                        if (page == 1) {
                            videos.clear();
                        }
                        videos.addAll(links);
                        adapter.notifyDataSetChanged();
                    }
                }
                progressLayout.setVisibility(View.GONE);
                resultList.onRefreshComplete();
            }

            @Override
            public void onError(String error) {
                // Undoes the page++ from onLastItemVisible so the same page is asked for again
                // next time.
                if (page > 1) {
                    page--;
                }
                progressLayout.setVisibility(View.GONE);
                resultList.onRefreshComplete();
                ToastUtils.showSingleToast(activity, error);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        selectDao=new SelectDao(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_video_search);
        searchInput.setOnKeyListener(this);
        searchInput.setText(keyword);
        // keyword must be non-null here, since its length sets the cursor to the end of the
        // prefilled text.
        searchInput.setSelection(keyword.length());
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        // The spinner starts visible because onCreate sends the first request right after this;
        // the callback hides it.
        progressLayout.setVisibility(View.VISIBLE);
        resultList = (PullToRefreshListView) findViewById(R.id.lv_searchvideo);
        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultView = resultList.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the intent to carry extras; the "name" value is the first search keyword.
        keyword=getIntent().getExtras().getString("name");
        setContentView(R.layout.activity_videosearch);
        initViews();
        videos = new ArrayList<>();
        adapter = new VideoListAdapter(videos, this);
        resultView.setAdapter(adapter);
        // Overrides the BOTH mode set in initViews: only pull-down is enabled, and later pages
        // come from the last-item-visible listener instead.
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time of this refresh as the last-updated text.
                String label = DateUtils.formatDateTime(VideoSearchActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("上次刷新时间：" + label);
                page = 1;
                loadVideos();
            }
        });
        // Fires each time the last row comes into view, and every time it fires page goes up by
        // one.
        resultList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //加载下一页
                page++;
                loadVideos();
            }
        });
        loadVideos();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            keyword = searchInput.getText().toString().trim();
            if (keyword.isEmpty()) {
                ToastUtils.showSingleToast(this, "请输入搜索关键词!");
            } else {
                // Deleting an existing entry before inserting keeps one history row per keyword,
                // stored again by this search.
                boolean unique = selectDao.isNameUnique(historyKey,keyword);
                if (!unique) {//不唯一，先删除原有的
                    selectDao.deleteByName(historyKey,keyword);
                }
                selectDao.insertName(historyKey,keyword);
                page = 1;
                progressLayout.setVisibility(View.VISIBLE);
                try {
                    // From here keyword holds the encoded form used in requests; the history above
                    // was written with the raw text, and the search box keeps showing the raw
                    // text.
                    keyword = URLEncoder.encode(keyword,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loadVideos();
                // Hides the soft keyboard once the search has been sent.
                InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning true consumes Enter so the EditText does not handle it further.
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name ties this screen's time to a named page in analytics; onResume starts it.
        MobclickAgent.onPageEnd("视频_搜索结果列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("视频_搜索结果列表");
    }
}
