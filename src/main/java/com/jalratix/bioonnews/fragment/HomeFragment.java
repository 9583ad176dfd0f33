/*
 * Builds the news home screen: a pull-to-refresh news list whose header holds an ad banner
 * carousel and a grid of tool shortcuts, with a search bar that turns opaque as the user scrolls.
 * On first load, banners, tools and page one of news are taken from DataCache when present and
 * fetched over HTTP otherwise. Every successful response is written back to the cache. Pulling
 * down resets page to 1 and refetches all three, and reaching the last item increments page and
 * appends the next news page. Scroll callbacks record each row's height so the search bar's
 * background alpha can follow the scroll distance.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.FirstMultipleSearchActivity;
import com.jalratix.bioonnews.activity.MoreToolActivity;
import com.jalratix.bioonnews.adapter.AdPagerAdapter;
import com.jalratix.bioonnews.adapter.HomeGridAdapter;
import com.jalratix.bioonnews.adapter.NewsListAdapter;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.FunctionInfo;
import com.jalratix.bioonnews.bean.MoreToolInfo;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.custom.MyRoolPagerView;
import com.jalratix.bioonnews.helper.AdIntentBuilder;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HomeFunctionNavigator;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的首页
 */
public class HomeFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshBase.OnPullEventListener<ListView>{
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private LinearLayout progressBar;
    private MyRoolPagerView bannerPager;
    private GridView functionGrid;
    private View headerView;
    /**
     * Filled in place with clear/addAll and never reassigned, so the list object handed to
     * functionAdapter stays the one being changed.
     */
    private List<FunctionInfo> functions = new ArrayList<FunctionInfo>();
    /**
     * Like functions, only ever cleared and refilled, so the instance given to bannerAdapter stays
     * current.
     */
    private List<AdViewInfo> banners = new ArrayList<>();
    private HomeGridAdapter functionAdapter;
    private AdPagerAdapter bannerAdapter;
    private DataCache dataCache;
    private LinearLayout searchBar;
    /**
     * Recomputed on each updateTitleAlpha call from the banner's measured height.
     */
    private int headerHeight;
    private int firstVisibleItem = 0;
    /**
     * Maps adapter position to an ItemMetrics holding that row's last seen height and top, filled
     * by onScroll and summed by getScrollOffset.
     */
    private SparseArray itemMetrics;

    private List<NewsInfo> newsList;
    /**
     * 1-based news page. It is incremented before a load-more request and decremented again when
     * that page cannot be shown.
     */
    private int page = 1;
    private NewsListAdapter newsAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected String getPageName() {
        return "首页";
    }

    @Override
    protected void initView(View rootView) {
        itemMetrics = new SparseArray(0);
        dataCache = DataCache.getInstance(activity);
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_listView);
        listView = pullToRefreshList.getRefreshableView();

        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);

        searchBar = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FirstMultipleSearchActivity.class);
                startActivity(intent);
            }
        });

        headerView = View.inflate(activity, R.layout.head_home, null);
        bannerPager = (MyRoolPagerView) headerView.findViewById(R.id.rollPagerView_home);
        bannerPager.setHintView(new ColorPointHintView(getContext(), Color.parseColor("#ffffff"), Color.parseColor("#55ffffff")));
        functionGrid = (GridView) headerView.findViewById(R.id.grideView_home);

        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 下拉刷新
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page before loadNews makes the request fetch page 1 and makes showNews
                // replace the list instead of appending.
                page = 1;
                loadBanners();
                loadFunctions();
                // true sends the request even without a network check; load-more with false may
                // fall back to the cache instead.
                loadNews(true);
            }
        });


        // 上拉加载更多
        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                loadNews(false);
            }
        });

        pullToRefreshList.setOnScrollListener(this);
        pullToRefreshList.setOnPullEventListener(this);

//      banner
        bannerAdapter = new AdPagerAdapter(bannerPager, banners);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(activity, "home_clickbanner");

                // Reports the click before navigating; the report request has no callback, so its
                // result is ignored.
                reportBannerClick(position);
                AdIntentBuilder ait = new AdIntentBuilder(banners.get(position), activity);
                if(ait.buildIntent() != null) {
                    startActivity(ait.buildIntent());
                }
            }
        });
        // 常用工具
        functionAdapter = new HomeGridAdapter(functions, activity, 1);
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the list size are real tools. The position equal to the size,
                // one past the last tool, is treated as the "more" cell. Larger positions do
                // nothing.
                if(position<functions.size()){
                    FunctionInfo funcInfo = functions.get(position);
                    HomeFunctionNavigator.openFunction(activity, funcInfo, 0);
                }else if(position==functions.size()){
                    MobclickAgent.onEvent(activity, "home_more_click");
                    Intent intent = new Intent();
                    intent.setClass(activity, MoreToolActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 列表新闻
        newsList = new ArrayList<NewsInfo>();
        newsAdapter = new NewsListAdapter(newsList, activity, 1, dayMode,"0");
        listView.setDivider(null);
        // The header must be added before setAdapter so the banner and grid appear above the news
        // rows; it also makes news rows start at list position 1.
        listView.addHeaderView(headerView);
        listView.setAdapter(newsAdapter);
    }

    @Override
    protected void loadData() {
        // 轮播
        loadCachedBanners();
        // 功能
        loadCachedFunctions();
        // 新闻
        loadFirstNewsPage();
    }

    /** 广告点击上报 */
    public void reportBannerClick(int position){
        String clickUrl = String.format(ApiUrls.adHitUrl, banners.get(position).getId());
        HttpClient.getInstance().sendGet(clickUrl, null, null);
    }

    /** 加载广告 */
    private void loadBanners() {
        String url = String.format(ApiUrls.adListUrl, "b_home", "0", "1");
        HttpClient.getInstance().sendGet(url, null, new StringCallback() {
            @Override
            public void onSuccess2(String data) {
                // Banners are cached under the fixed key "new_ad", which loadCachedBanners reads
                // back.
                dataCache.put("new_ad", data);

                List<AdViewInfo> banners = JsonUtils.parseResultList(data, AdViewInfo.class);
                if(banners != null) {
                    HomeFragment.this.banners.clear();
                    HomeFragment.this.banners.addAll(banners);
                    bannerAdapter.notifyDataSetChanged();
                    bannerPager.setVisibility(View.VISIBLE);
                } else {
                    bannerPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String desc) {
                bannerPager.setVisibility(View.GONE);
            }
        });
    }

    /** 更新菜单 */
    private void loadFunctions() {
        Map<String, String> params = new HashMap<>();
        params.put("date_type", "201705");
        params.put("type", "2");

        HttpClient.getInstance().sendGet(ApiUrls.toolAllUrl, params, new StringCallback() {
            @Override
            public void onSuccess2(String data) {
                // Tool data is cached under its request URL, which loadCachedFunctions reads back.
                dataCache.put(ApiUrls.toolAllUrl, data);

                ArrayList<MoreToolInfo> infos = ApiParser.parseMoreTools(data);
                if(infos != null) {
                    functionGrid.setVisibility(View.VISIBLE);
                    // Only the children of the first parsed group become home shortcuts; the other
                    // groups are ignored here.
                    ArrayList<FunctionInfo> infoList = infos.get(0).childers;
                    functions.clear();
                    functions.addAll(infoList);
                    functionAdapter.notifyDataSetChanged();
                } else {
                    functionGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String desc) {
                functionGrid.setVisibility(View.GONE);
            }
        });
    }

    /** 更新新闻 */
    private void loadNews(boolean isRefresh) {
        // The URL embeds page, so each page is cached separately and a cached page 1 is keyed by
        // the same URL that loadFirstNewsPage builds.
        String url = String.format(ApiUrls.showListUrl, "0", "", page);
        if(isRefresh) {
            requestNews(url);
        } else {
            if(NetworkUtil.isNetworkConnected(activity)) {
                requestNews(url);
            } else {
                if (dataCache.getString(url) != null) {
                    showNews(JsonUtils.parseResultList(dataCache.getString(url), NewsInfo.class));
                } else {
                    page--;
                    ToastUtils.showSingleToast(activity, "网络连接异常,请检查网络!");
                }
            }
        }
    }

    /** 显示新闻 */
    private void showNews(List<NewsInfo> news) {
        if(news != null) {
            if(page == 1 && news.size() == 0) {
                ToastUtils.showToast(activity, "暂无相关数据!");
            } else if(page != 1 && news.size() == 0) {
                ToastUtils.showToast(activity, "没有更多数据!");
            } else {
                if(page == 1) {
                    newsList.clear();
                    // The inline ad request is asynchronous, so its callback usually runs after
                    // the addAll below and finds a filled list.
                    loadInlineAd();
                }
                newsList.addAll(news);
                newsAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showSingleToast(activity, "数据异常,请稍候再试!");
        }
        pullToRefreshList.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
    }

    /** 请求更新 */
    private void requestNews(final String url) {
        // Captures the page this request is for, because page can change before the response
        // arrives.
        final int requestPage = page;
        HttpClient.getInstance().sendGet(url, null, new StringCallback() {
            @Override
            public void onSuccess2(String data) {
                // The response is cached even when it is discarded below, so a later cache lookup
                // for that page can still use it.
                dataCache.put(url, data);
                // A load-more response that arrives after a pull-to-refresh has reset page to 1 is
                // dropped, so stale rows are not appended to the fresh list.
                if(requestPage > 1 && page == 1) {
                    return;
                }
                List<NewsInfo> news = JsonUtils.parseResultList(data, NewsInfo.class);
                showNews(news);
            }

            @Override
            public void onError(String desc) {
                // Rolls back the increment only if no newer request has changed page, so a failed
                // page 3 leaves page at 2 and the next load-more retries page 3.
                if(requestPage == page && page > 1) {
                    page--;
                }
                progressBar.setVisibility(View.GONE);
                pullToRefreshList.onRefreshComplete();
                ToastUtils.showSingleToast(activity, desc);
            }
        });
    }

    /** 加载缓存广告 */
    private void loadCachedBanners() {
        if(dataCache.getString("new_ad") != null) {
            List<AdViewInfo> banners = JsonUtils.parseResultList(dataCache.getString("new_ad"), AdViewInfo.class);
            if(banners != null) {
                this.banners.clear();
                this.banners.addAll(banners);
                bannerAdapter.notifyDataSetChanged();
                bannerPager.setVisibility(View.VISIBLE);
            } else {
                // Cached text that fails to parse is treated like a missing cache entry.
                loadBanners();
            }
        } else {
            loadBanners();
        }
    }

    /** 加载缓存功能 */
    private void loadCachedFunctions() {
        String cache = dataCache.getString(ApiUrls.toolAllUrl);
        if(cache != null) {
            ArrayList<MoreToolInfo> infos = ApiParser.parseMoreTools(cache);
            if(infos != null) {
                ArrayList<FunctionInfo> infoList = infos.get(0).childers;
                functions.clear();
                functions.addAll(infoList);
                functionAdapter.notifyDataSetChanged();
            } else {
                loadFunctions();
            }
        } else {
            loadFunctions();
        }
    }

    /** 加载首页新闻 */
    private void loadFirstNewsPage() {
        String url = String.format(ApiUrls.showListUrl, "0", "", page);
        String cache = dataCache.getString(url);
        if(cache != null) {
            showNews(JsonUtils.parseResultList(cache, NewsInfo.class));
        } else {
            requestNews(url);
        }
    }

    /** 新闻列表中插入广告 */
    private void loadInlineAd() {
        // Requests the ad slot with last argument "2", where the banner request uses "1".
        String url = String.format(ApiUrls.adListUrl, "b_home", "0", "2");
        HttpClient.getInstance().sendGet(url, null, new StringCallback() {
            @Override
            public void onSuccess2(String data) {
                NewsInfo newsInfo = new NewsInfo();
                // The inline ad travels in the news list as a NewsInfo whose url is "add" and
                // which carries the ad list.
                newsInfo.setUrl("add");
                List<AdViewInfo> adlist = JsonUtils.parseResultList(data, AdViewInfo.class);
                newsInfo.setAddlist(adlist);

                if(newsList != null && newsList.size() != 0 && adlist != null && adlist.size() != 0)
                {
                    // Inserts at index 5, or at the end when the list is shorter. With 12 rows the
                    // ad becomes the sixth row; with 3 rows it is appended as the fourth. Nothing
                    // is inserted if either the news list or the ad list is empty.
                    newsList.add(Math.min(5, newsList.size()), newsInfo);
                    newsAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(String desc) { }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        View firstVisibleItemView = view.getChildAt(0);
        if (firstVisibleItemView != null) {
            ItemMetrics itemHeight = (ItemMetrics) itemMetrics.get(firstVisibleItem);
            if (itemHeight == null) {
                itemHeight = new ItemMetrics();
            }
            itemHeight.height = firstVisibleItemView.getHeight();
            itemHeight.top = firstVisibleItemView.getTop();
            itemMetrics.append(firstVisibleItem, itemHeight);

            int scrollY = getScrollOffset();
            updateTitleAlpha(scrollY);
        }
    }

    public void updateTitleAlpha(int scrollY) {
        // The banner height sets how far the user must scroll to reach full opacity. When the
        // banner has not been laid out yet, 150dp is used instead.
        this.headerHeight = this.bannerPager.getHeight();
        if (this.headerHeight <= 0) {
            this.headerHeight = UiUtils.dpToPx(this.activity, 150.0f);
        }
        // At the top the search bar uses its drawable background, past the header it is fully
        // opaque blue, and in between the alpha is scaled. With a 300px header and scrollY 150,
        // alpha = 150/300*255 = 127.5, truncated to 127.
        if (scrollY <= 0) {
            this.searchBar.setBackgroundResource(R.drawable.back_search_color);
        } else if (scrollY <= 0 || scrollY > this.headerHeight) {
            this.searchBar.setBackgroundColor(Color.argb(255, 35, 131, 221));
        } else {
            this.searchBar.setBackgroundColor(Color.argb((int) ((((float) scrollY) / ((float) this.headerHeight)) * 255.0f), 35, 131, 221));
        }
    }

    /**
     * Estimates the vertical scroll distance by summing the recorded heights of all rows above the
     * first visible one and subtracting that row's top, which is negative once it is partly
     * scrolled off. Example: row 0 recorded at 400px high and row 1 first visible with top -50
     * gives 400 - (-50) = 450.
     */
    private int getScrollOffset() {
        int scrollY = 0;
        for (int i = 0; i < this.firstVisibleItem; i++) {
            ItemMetrics itemHeight = (ItemMetrics) itemMetrics.get(i);
            if (itemHeight != null) {
                scrollY += itemHeight.height;
            }
        }
        ItemMetrics item = (ItemMetrics) itemMetrics.get(this.firstVisibleItem);
        if (item == null) {
            item = new ItemMetrics();
        }
        return scrollY - item.top;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        // The search bar is hidden during any pull state except RESET, so it does not overlap the
        // pull-to-refresh indicator.
        if(state == PullToRefreshBase.State.RESET) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }
    }

    class ItemMetrics {
        int height = 0;
        int top = 0;
        ItemMetrics() {
        }
    }
}
