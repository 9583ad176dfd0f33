/*
 * Shows a two-column grid of points-mall commodities for one category, whose id and title arrive
 * as the "type" and "typeTitle" intent extras. onCreate sets the layout, wires the views in
 * initViews, then calls loadCommodities, and the same load runs again on each pull-to-refresh.
 * Results are copied into the one list the adapter was built with. Tapping a cell opens the detail
 * screen only for authenticated users.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CommodityAdapter2;
import com.jalratix.bioonnews.bean.Commodity;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiWuSPActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshGridView refreshGridView;
    private GridView gridView;
    private CommodityAdapter2 commodityAdapter;
    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private ArrayList<Commodity> commodities;
    /**
     * Filled into ApiUrls.integralGoodsUrl by String.format in loadCommodities; it is null if the
     * launching intent had no "type" extra.
     */
    private String typeId;
    private TextView searchTextView;
    private LinearLayout progressLayout;
    private String typeTitle;

    protected int getLayoutId() {
        return R.layout.activity_shiwusp;
    }

    protected String getMoreTitle() {
        return "积分商城查看更多";
    }

    protected void initViews() {
        typeId = getIntent().getStringExtra("type");
        typeTitle = getIntent().getStringExtra("typeTitle");
        progressLayout = (LinearLayout) findViewById(R.id.Progress);
        searchTextView = (TextView) findViewById(R.id.tv_search);
        searchTextView.setText(typeTitle);
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
        gridView = refreshGridView.getRefreshableView();
        gridView.setNumColumns(2);
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Formats the current time with both date and time in abbreviated form and shows
                // it as the last-refresh label, before the reload starts.
                String label = DateUtils.formatDateTime(self,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "上次刷新时间：" + label);
                loadCommodities();
            }
        });
        commodities = new ArrayList<>();
        commodityAdapter = new CommodityAdapter2(self, commodities);
        gridView.setAdapter(commodityAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only authenticated users reach the detail screen; everyone else gets a dialog
                // and nothing is started. The clicked Commodity is passed as a Serializable extra
                // under "commodity".
                if (AppUtils.isAuthenticated()) {
                    Intent intent = new Intent();
                    intent.setClass(self, CommodityDetialActivity.class);
                    intent.putExtra("commodity", (Serializable) commodities.get(position));
                    startActivity(intent);
                } else {
                    UiUtils.showAuthDialog(view.getContext(), "对不起，您还未实名认证，无法兑换商品哦!");
                }
            }
        });
    }

    protected void loadCommodities() {
        Map<String, String> params = new HashMap<>();
        // Sent as a query parameter on every request, while the category itself goes into the URL
        // through typeId.
        params.put("exchange_type", "1");
        HttpClient.getInstance().sendGet(String.format(ApiUrls.integralGoodsUrl, typeId), params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                List<Commodity> list = ApiParser.parseCommodityList(result);
                // A null parse result leaves the current grid untouched and shows a toast.
                // Otherwise the list is cleared and refilled, and the adapter is then notified.
                if (list != null) {
                    commodities.clear();
                    commodities.addAll(list);
                    commodityAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showSingleToast(self, "数据解析异常,请重试!");
                }
                // Runs on both branches, so the progress view and the refresh spinner stop whether
                // parsing worked or not.
                progressLayout.setVisibility(View.GONE);
                refreshGridView.onRefreshComplete();
            }

            @Override
            public void onError(String message) {
                // Mirrors the success path: hide the progress view and stop the spinner, then show
                // the server's message.
                progressLayout.setVisibility(View.GONE);
                refreshGridView.onRefreshComplete();
                ToastUtils.showSingleToast(self, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initViews must run before
        // loadCommodities because the callbacks use progressLayout, refreshGridView and the
        // adapter.
        setContentView(getLayoutId());
        initViews();
        loadCommodities();
    }
}
