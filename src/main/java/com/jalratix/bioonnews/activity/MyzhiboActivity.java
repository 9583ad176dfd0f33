/*
 * Shows the logged-in user's live course list from myLiveUrl with page-based loading: pulling down
 * reloads page 1, and reaching the last row requests the next page. Each request remembers which
 * page it asked for, so its callback replaces the list, appends to it or reports the end for that
 * page even if the page counter has moved meanwhile. initViews must run before the first load so
 * that the adapter and the refresh view exist when the callback fires.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ZhiboListAdapter;
import com.jalratix.bioonnews.bean.ZhiboData;
import com.jalratix.bioonnews.bean.ZhiboList;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyzhiboActivity extends BaseActivity {
	// 列表
	private ListView listView;
	private List<ZhiboData> zhiboList = new ArrayList<>();
	private ZhiboListAdapter adapter;
	private TextView emptyView;
	private LinearLayout progressLayout;
	private PullToRefreshListView pullToRefreshList;
	private int page = 1;
	

	/**
	 * Requests the current page; the progress row is hidden and the refresh ended after every
	 * response, whether it succeeds or fails.
	 */
	private void loadZhibo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		// Captured so the callbacks act on the page this request was for; e.g. if page is 3 when
		// the request is sent and a pull-down sets it to 1 before the reply, the reply is still
		// treated as page 3.
		final int requestPage = page;
		HttpClient.getInstance().sendGet(ApiUrls.myLiveUrl, params,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String result) {
						Log.d("aaaa", result);
						ZhiboList zhibos = JsonUtils.parseBean(result, ZhiboList.class);
						if (zhibos.getResult() != null) {
							// An empty first page shows a toast and clears the current list.
							if (requestPage == 1 && zhibos.getResult().size()==0) {
								zhiboList.clear();
								adapter.notifyDataSetChanged();
								ToastUtils.showSingleToast(activity, "暂无相关的课程");
							} else if (requestPage != 1
								    && zhibos.getResult().size() ==0){
								ToastUtils.showSingleToast(activity, "已加载全部");
							}else {
								if (requestPage == 1) {
									zhiboList.clear();
								}
								zhiboList.addAll(zhibos.getResult());
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
						}
						pullToRefreshList.onRefreshComplete();
						progressLayout.setVisibility(View.GONE);
					}

					@Override
					public void onError(String result) {
						// Rolls back the load-more increment so the next attempt retries the same
						// page, but only if no other request has changed page since; page 1 is
						// never lowered.
						if (requestPage > 1 && page == requestPage) {
							page = requestPage - 1;
						}
						pullToRefreshList.onRefreshComplete();
						progressLayout.setVisibility(View.GONE);
						ToastUtils.showSingleToast(activity, result);
					}
				});
	}

	
	protected void initViews() {
		zhiboList = new ArrayList<>();
		// 列表控件初始化
		emptyView = (TextView) findViewById(R.id.tv_empty_course);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_meetingcontentright);
		progressLayout = (LinearLayout) findViewById(R.id.ll_pro);
		// Only pull-down is enabled; further pages come from the last-item listener instead of
		// pull-up.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		findViewById(R.id.back_mycourse).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();					
			}
		});

		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					  page = 1;
					  loadZhibo();
			}

		});

		pullToRefreshList
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						page++;
						loadZhibo();
					}
				});

		listView = pullToRefreshList.getRefreshableView();
		adapter = new ZhiboListAdapter(activity, zhiboList);
		// The empty view shows whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		loadZhibo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Paired with onPageStart in onResume under the same name.
		MobclickAgent.onPageEnd("我_我报名的课程");

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("我_我报名的课程"); // 统计页面

	}

	protected int getLayoutId() {
		return R.layout.activity_myzhibo;
	}
}
