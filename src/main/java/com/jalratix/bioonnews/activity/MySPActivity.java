/*
 * Lists exchange records fetched from the exchange endpoint, using one unpaged pull-to-refresh
 * list. onCreate builds the views and then loads. Each refresh stamps the last-updated label and
 * reloads, and a successful parse replaces the whole commodities list, which the adapter reads
 * directly. Tapping a row opens the commodity detail screen with that row's object.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CommodityAdapter;
import com.jalratix.bioonnews.bean.Commodity;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MySPActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private LinearLayout emptyLayout;
	private LinearLayout progressLayout;
	private ArrayList<Commodity> commodities;
	private CommodityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		loadData();
	}

	protected void initViews() {
		progressLayout = (LinearLayout) findViewById(R.id.Progress);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_chapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_ListView);
		listView = pullListView.getRefreshableView();
		listView.setDivider(null);
		// Only pull-down is enabled, because loadData sends no page number and so there is no
		// load-more step.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The label combines abbreviated date and time for the moment the refresh
						// began.
						String label = DateUtils.formatDateTime(
								self,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("上次刷新时间：" + label);

						loadData();
					}
				});

		commodities = new ArrayList<Commodity>();
		adapter = new CommodityAdapter(self, commodities);
		// The ListView shows emptyLayout whenever the adapter has no rows, both before the first
		// load and after an empty result.
		listView.setEmptyView(emptyLayout);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(self, CommodityDetialActivity.class);
				// List positions start one past the first commodity, so subtracting 1 maps the
				// tapped row to its index in commodities. The element is cast to Serializable to
				// travel in the intent.
				intent.putExtra("commodity", (Serializable) commodities.get(position - 1));
				intent.putExtra("flag", "no");
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取数据
	 */
	protected void loadData() {
		// Every request carries exchange_type 1 and nothing else, so each load fetches the
		// complete list again.
		Map<String, String> params = new HashMap<String, String>();
		params.put("exchange_type", "1");
		HttpClient.getInstance().sendPost(ApiUrls.myExchangeUrl, params,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						ArrayList<Commodity> temp = ApiParser
								.parseCommodities(result);
						// A null parse result keeps the rows already shown and reports the error
						// in a toast instead.
						if (temp != null) {
							commodities.clear();
							commodities.addAll(temp);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showSingleToast(self, "数据解析异常,请重试!");
						}
						// Both callbacks hide the progress layout and end the refresh, so neither
						// outcome leaves a spinner running.
						progressLayout.setVisibility(View.GONE);
						pullListView.onRefreshComplete();
					}

					@Override
					public void onError(String msg) {
						progressLayout.setVisibility(View.GONE);
						pullListView.onRefreshComplete();
						ToastUtils.showSingleToast(self, msg);
					}
				});
	}

	protected int getLayoutId() {
		return R.layout.activity_buysp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	protected String getPageName() {
		// This fixed page name does not depend on any intent extra.
		return "积分商城_订单";
	}
}
