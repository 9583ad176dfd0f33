/*
 * Shows one news category as a pull-to-refresh list headed by a banner carousel. Page 1 comes from
 * DataCache when an entry exists for its URL, and from the server otherwise. Later pages come from
 * the server, or from the cache when offline. requestNews tags each call with a sequence number so
 * only the newest response updates the list and pageNo. showNews adds or replaces items and rolls
 * pageNo back on empty or unreadable pages. A non-empty first page also inserts a second ad slot
 * into the list. The filter row narrows the list to a sub-category chosen in RightDrawerActivity.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.RightDrawerActivity;
import com.jalratix.bioonnews.adapter.AdPagerAdapter;
import com.jalratix.bioonnews.adapter.NewsListAdapter;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.custom.MyRoolPagerView;
import com.jalratix.bioonnews.helper.AdIntentBuilder;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment {

	private PullToRefreshListView pullListView;

	/**
	 * Backs newsAdapter. Besides news items, it may hold marker items whose url is "add", each
	 * carrying the second ad slot.
	 */
	private List<NewsInfo> newsList; // 新闻列表

	private NewsListAdapter newsAdapter;

	private LinearLayout progressLayout, filterLayout;

	private ListView listView; // 下拉刷新的ListView

	private TextView moreText;

	/**
	 * parentId keeps the category passed in the arguments for the filter screen, while categoryId
	 * switches to the chosen sub-category.
	 */
	private String categoryId, categoryName, parentId;

	private DataCache cacheManager;

	// 轮播图更新的ViewPager
	private List<AdViewInfo> adsList = new ArrayList<AdViewInfo>();

	private AdPagerAdapter adsAdapter;
	private MyRoolPagerView adsPager;
	private View adsView;

	int pageSize = 10;

	// 当前页面的值
	private int pageNo = 1;

	// 最新一次列表请求的序号，以及它是否仍在进行
	private int loadSeq = 0;
	/**
	 * loadSeq only grows. loading is set when a request starts and cleared only by the response of
	 * the newest request; while it is set, load-more does nothing.
	 */
	private boolean loading = false;

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// 下拉刷新和上拉加载
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"上次刷新时间：" + label);
				// Refresh restarts from page 1 and always goes to the network, skipping the
				// connectivity and cache fallback that load-more uses.
				pageNo = 1;
				loadNews(true);
				loadBanners(); // 刷新轮播图
			}
		});

		pullListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page number advances before the request. It is rolled back if the
				// request fails or returns nothing.
				if (loading) {
					return;
				}
				pageNo++;
				loadNews(false);
			}
		});

		filterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("text", categoryName);
				bundle.putString("pid", parentId);
				intent.putExtras(bundle);
				intent.setClass(activity, RightDrawerActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * 加载指定分类的资讯
	 */
	private void loadNews(boolean doRefresh) {
		// The URL also serves as the cache key, so a page stored for one category and page number
		// is read back for exactly that pair.
		final String url = String.format(ApiUrls.showListUrl, categoryId, "",
				pageNo);
		if (doRefresh) {
			requestNews(url);
		} else {
			if (NetworkUtil.isNetworkConnected(activity)) { // 网络可用
				requestNews(url);// 从服务器加载
			} else {// 从cache中读取
				if (cacheManager.getString(url) != null) { // 缓存已存在
					List<NewsInfo> items = JsonUtils.parseResultList(
							cacheManager.getString(url), NewsInfo.class);
					showNews(items);
				} else {
					// There is no network and no cached copy, so this undoes load-more's
					// increment; the next scroll then asks for the same page again.
					pageNo--;
					ToastUtils.showSingleToast(activity, "网络访问失败,请检查网络!");
				}
			}
		}
	}

	/**
	 * 更新咨询列表
	 * 
	 * @param newsItems
	 */
	private void showNews(List<NewsInfo> newsItems) {
		// null means the response could not be parsed. An empty page 1 keeps the current list and
		// only reports that there is no data. An empty later page marks the end, so pageNo steps
		// back; for example, with pages 1 and 2 shown, an empty page 3 leaves pageNo at 2.
		if (newsItems != null) {
			if (pageNo == 1 && newsItems.size() == 0) {
				ToastUtils.showToast(activity, "暂无相关数据!");
			} else if (pageNo != 1 && newsItems.size() == 0) {
				pageNo--;
				ToastUtils.showToast(activity, "没有更多数据!");
			} else {
				// A non-empty first page replaces the whole list and requests the inline ad, which
				// is inserted later when its response arrives.
				if (pageNo == 1) {
					newsList.clear();
					loadSecondAds();
				}
				newsList.addAll(newsItems);
				newsAdapter.notifyDataSetChanged();
			}
		} else {
			if (pageNo > 1) {
				pageNo--;
			}
			ToastUtils.showSingleToast(activity, "数据异常,请稍候再试!");
		}

		// Reached on every path, so both the pull indicator and the initial spinner stop.
		pullListView.onRefreshComplete();
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * 加载第2个广告位
	 */
	private void loadSecondAds() {

		HttpClient.getInstance().sendGet(
				String.format(ApiUrls.adListUrl, "b_home", categoryId, "2"),
				null, new StringCallback() {

					@Override
					public void onSuccess2(String result) {
						NewsInfo newsInfo = new NewsInfo();
						newsInfo.setUrl("add");
						List<AdViewInfo> addlist = JsonUtils.parseResultList(
								result, AdViewInfo.class);
						newsInfo.setAddlist(addlist);
						// The list may have changed while the ad request was running. The marker
						// is inserted only into a non-empty list and only when ads came back. With
						// 3 items it goes at index 3; with 12 items it goes at index 5.
						if (newsList != null && newsList.size() != 0) {
							if (addlist != null && addlist.size() != 0) {
								// 列表不足5条时插到末尾
								newsList.add(Math.min(5, newsList.size()), newsInfo);
								newsAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(String result) {

					}
				});
	}

	/**
	 * 加载广告轮播图
	 */
	private void loadBanners() {

		HttpClient.getInstance().sendGet(
				String.format(ApiUrls.adListUrl, "b_home", categoryId, "1"),
				null, new StringCallback() {

					@Override
					public void onSuccess2(String result) {
						List<AdViewInfo> ads = JsonUtils.parseResultList(result,
								AdViewInfo.class);
						// An unparsable result or an error hides the carousel. An empty list also
						// hides it, and still clears the old banners.
						if (ads != null) {
							if (ads.size() == 0) {
								adsPager.setVisibility(View.GONE);
							} else {
								adsPager.setVisibility(View.VISIBLE);
							}
							adsList.clear();
							adsList.addAll(ads); // 更新轮播广告列表
							adsAdapter.notifyDataSetChanged();
						} else {
							adsPager.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(String result) {
						adsPager.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 执行网络请求
	 */
	private void requestNews(final String url) {
		// Tags this request; once any newer request starts, this one's response counts as stale.
		final int seq = ++loadSeq;
		loading = true;
		HttpClient.getInstance().sendGet(url, null, new StringCallback() {
			@Override
			public void onSuccess2(String result) {
				// 保存到cache中
				cacheManager.put(url, result);
				// The body is cached before the staleness check, so even a superseded response
				// refreshes the offline copy. Stale responses leave loading alone because the
				// newer request owns it.
				if (seq != loadSeq) {
					return;
				}
				loading = false;
				List<NewsInfo> items = JsonUtils.parseResultList(result,
						NewsInfo.class);
				showNews(items);

			}

			@Override
			public void onError(String result) {
				if (seq != loadSeq) {
					return;
				}
				loading = false;
				// A page-1 request never advanced pageNo, so only later pages are rolled back.
				if (pageNo > 1) {
					pageNo--;
				}
				progressLayout.setVisibility(View.GONE);
				pullListView.onRefreshComplete();
				ToastUtils.showSingleToast(activity, result);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_childfragment;
	}

	@Override
	protected void initView(View view) {
		Bundle bundle = getArguments();
		categoryName = bundle != null ? bundle.getString("text") : "";
		categoryId = bundle.getString("id");
		parentId = categoryId;
		final ViewConfiguration configuration = ViewConfiguration
				.get(activity);
		pageSize = (int) (0.9 * configuration.getScaledTouchSlop());

		cacheManager = DataCache.getInstance(activity);
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		progressLayout = (LinearLayout) view.findViewById(R.id.Progress);
		moreText = (TextView) view.findViewById(R.id.tv_more);
		filterLayout = (LinearLayout) view.findViewById(R.id.ll_layoout);

		// The banner carousel is inflated separately and becomes the list's header view.
		adsView = View.inflate(activity, R.layout.ads, null);
		adsPager = (MyRoolPagerView) adsView.findViewById(R.id.viewPager_fragment_ads);
		// 设置指示指示器
		adsPager.setHintView(new ColorPointHintView(getContext(), Color.parseColor("#ffffff"),
				Color.parseColor("#55ffffff")));
		adsAdapter = new AdPagerAdapter(adsPager, adsList);
		adsPager.setAdapter(adsAdapter);
		adsPager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				MobclickAgent.onEvent(activity, "home_clickbanner");
				reportAdClick(position); // 上报广告点击量
				// position indexes adsList, the same list the pager shows. buildIntent may return
				// null, in which case a click only records the analytics event and the hit report.
				AdIntentBuilder builder = new AdIntentBuilder(adsList.get(position), activity);
				if (builder.buildIntent() != null) {
					startActivity(builder.buildIntent());
				}
			}
		});

		progressLayout.setVisibility(View.VISIBLE);
		pullListView.setMode(Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();
		newsList = new ArrayList<NewsInfo>();
		newsAdapter = new NewsListAdapter(newsList, activity, 1, dayMode, categoryId);
		listView.setDivider(null);
		// The header is added before setAdapter, which older Android list views require.
		listView.addHeaderView(adsView);
		listView.setAdapter(newsAdapter);
		bindListeners();
		// The filter row is shown only for a fixed set of seven category ids; id "0" and every
		// other id hide it.
		if (categoryId.equals("0")) {
			filterLayout.setVisibility(View.GONE);
		} else if (!categoryId.equals("609") && !categoryId.equals("611") && !categoryId.equals("613")
				&& !categoryId.equals("612") && !categoryId.equals("622") && !categoryId.equals("610")
				&& !categoryId.equals("614")) {
			filterLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void loadData() {
		loadBanners(); // 加载轮播图

		// 加载分类资讯
		final String url = String.format(ApiUrls.showListUrl, categoryId, "",
				pageNo);
		// A cached first page is shown without contacting the server, so fresh data needs a pull
		// to refresh.
		String cached = cacheManager.getString(url);
		if (cached != null) { // 缓存存在
			List<NewsInfo> items = JsonUtils.parseResultList(
					cached, NewsInfo.class);
			showNews(items);
		} else {
			requestNews(url);
		}
	}

	@Override
	protected String getPageName() {
		return "资讯_分科资讯_"+categoryName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RightDrawerActivity returns code 2 with the sub-category "id" and its display text "ss".
		// The list reloads from page 1 for the new id, while the banners already shown stay until
		// the next refresh.
		if (requestCode == 2 && resultCode == 2) {
			Bundle bundle = data.getExtras();
			categoryId = bundle.getString("id");
			String ss = bundle.getString("ss");
			moreText.setText(ss + "   >");
			progressLayout.setVisibility(View.VISIBLE);
			pageNo = 1;
			loadNews(true);
		}

	}

	public void reportAdClick(int position) {
		String url = String.format(ApiUrls.adHitUrl, adsList.get(position).getId());
		// Reports the hit without a callback, so the response is ignored.
		HttpClient.getInstance().sendGet(url, null, null);
	}

}
