/*
 * Shows news search results for a keyword that arrives in the "name" intent extra or is typed into
 * the search field. Each search path resets pageIndex to 1 and calls loadSearchResults: typing a
 * keyword and pressing Enter, pulling down the list, or opening the screen with a keyword. That
 * method posts the request and, in its callback, replaces or extends newsList, which the adapter
 * shares. Reaching the last item asks for the next page only while pageIndex stays within
 * totalPages, which each non-empty reply raises. Typed keywords are also written to search history
 * through SelectDao.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.NewsListAdapter;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.db.SelectDao;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NewSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private PullToRefreshListView listView;
    private NewsListAdapter adapter;
    private List<NewsInfo> newsList;
    private LinearLayout loadingLayout;
    /**
     * One-based page asked for next: the last-item listener raises it, a new search or a refresh
     * sets it back to 1, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    private String keyword = "";
    /**
     * Stays -1 until the first non-empty page arrives, and while it is not positive the last-item
     * listener starts no request.
     */
    private int totalPages = -1;
    private SelectDao selectDao;
    /**
     * Type key under which typed keywords are kept in SelectDao history.
     */
    protected static final String SEARCH_TYPE_KEY = "zx_select";

    private void loadSearchResults() {
        // If UTF-8 encoding throws, the raw keyword goes into the URL as it is.
        String encodedKeyword = keyword;
        try {
            encodedKeyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The format arguments fill the pattern's placeholders in order: an empty first value, the
        // encoded keyword, then the page.
        String url = String.format(ApiUrls.showListUrl, "", encodedKeyword, pageIndex);
        // Captured so the callback judges the page it asked for, even if a refresh or scroll has
        // changed pageIndex before the reply arrives.
        final int requestedPage = pageIndex;
        HttpClient.getInstance().sendPost(url, null, new StringCallback() {

            @Override
            public void onSuccess2(String response) {
                List<NewsInfo> list = JsonUtils.parseResultList(response, NewsInfo.class);
                if (list != null) {
                    // An empty first page leaves the current list and asks for another keyword; an
                    // empty later page leaves totalPages alone. Example: page 2 fills and sets
                    // totalPages to 3, page 3 comes back empty, and the next scroll moves
                    // pageIndex to 4, which fails the check and starts no request.
                    if (requestedPage == 1 && list.size() == 0) {
                        ToastUtils.showToast(activity, "请换个关键词!");
                    } else if (requestedPage != 1 && list.size() == 0) {
                        ToastUtils.showToast(activity, "没有更多数据!");
                    } else {
                        // Page 1 replaces the shown results, while later pages append to them.
                        if (requestedPage == 1) {
                            newsList.clear();
                        }
                        newsList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // The reply carries no page count: a non-empty page lets the next one be
                        // asked for, and an empty one ends the paging.
                        totalPages = requestedPage + 1;
                    }

                } else {
                    ToastUtils.showSingleToast(activity, "数据异常,请稍候再试!");
                }
                // Runs after every successful reply, whatever branch was taken, so the pull
                // indicator and loading overlay are always cleared.
                listView.onRefreshComplete();
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                // Undoes the increment so the next scroll asks for the same page again, but only
                // when pageIndex still equals the failed page; page 1 is never lowered, so the
                // index stays at least 1.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
                listView.onRefreshComplete();
                loadingLayout.setVisibility(LinearLayout.GONE);
                ToastUtils.showSingleToast(activity, message);
            }
        });
    }

    private void initViews() {
        selectDao = new SelectDao(this);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_p);
        loadingLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.plv_newssearch);
        searchEdit = (EditText) findViewById(R.id.et_newssearch);
        // Prefills the field with the passed keyword and puts the cursor at its end.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        findViewById(R.id.cancle_newssearch).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle_newssearch) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsearch);
        // Later code calls keyword.isEmpty(), so the launching intent is expected to carry a
        // "name" string.
        keyword = getIntent().getExtras().getString("name");
        newsList = new ArrayList<NewsInfo>();
        // The adapter is given the same newsList instance that loadSearchResults clears and fills
        // before notifying it.
        adapter = new NewsListAdapter(newsList, this, 1, isDayMode, "");

        initViews();
        ListView mListView = listView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed even when the keyword is empty; every other key is passed on
                // to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyword = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showSingleToast(activity, "请输入关键词!");
                    } else {
                        // Removes a prior history entry for this keyword before inserting it
                        // again.
                        if (!selectDao.isNameUnique(SEARCH_TYPE_KEY, keyword)) {
                            selectDao.deleteByName(SEARCH_TYPE_KEY, keyword);
                        }
                        selectDao.insertName(SEARCH_TYPE_KEY, keyword);
                        loadingLayout.setVisibility(View.VISIBLE);
                        pageIndex = 1;
                        loadSearchResults();
                        // 点击搜索隐藏软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0x02);
                    }
                    return true;
                }
                return false;
            }
        };
        searchEdit.setOnKeyListener(mOnKeyListener);

        // Only pull-down from the top refreshes; loading further pages is left to the last-item
        // listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Label with the current date and time in abbreviated form, shown as the last
                // refresh time.
                String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间：" + label);
                pageIndex = 1;
                loadSearchResults();
            }

        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Raised before the check, so a scroll past the end leaves pageIndex above
                // totalPages until a refresh or new search resets it.
                pageIndex++;
                if (totalPages > 0 && pageIndex <= totalPages) {
                    loadSearchResults();
                } else {
                    // The Thread object is used only as a Runnable: the handler runs it after 1000
                    // ms on the thread that created the handler, ending the refresh state and
                    // showing the no-more-data toast.
                    Handler handler = new Handler();
                    handler.postDelayed(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            ToastUtils.showSingleToast(NewSearchActivity.this, "没有更多数据");

                        }
                    }), 1000);
                }
            }

        });

        // The first load only happens when a non-empty keyword was passed in. The overlay made
        // visible in initViews is hidden by loadSearchResults, or here when there is no keyword.
        if (!keyword.isEmpty()) {
            loadSearchResults();
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session and page tracking, paired with the start calls in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("资讯_搜索结果列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("资讯_搜索结果列表");

    }

}
