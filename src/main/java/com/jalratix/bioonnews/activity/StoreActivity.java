/*
 * Points-mall home screen: a banner pager, the user's points balance and a list of goods
 * categories, all inside one pull-to-refresh scroll view. onCreate runs initViews, which also
 * requests the banners, then loadGoodsTypes. onResume loads the balance, so it is refreshed each
 * time the screen comes back to the front. A pull reloads categories, banners and balance
 * together. Banner taps are reported to the server before the ad's target opens.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.AdPagerAdapter;
import com.jalratix.bioonnews.adapter.StoreGoodsAdapter;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.CompleteInfo;
import com.jalratix.bioonnews.bean.GoodsType;
import com.jalratix.bioonnews.custom.MyRoolPagerView;
import com.jalratix.bioonnews.helper.AdIntentBuilder;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private StoreGoodsAdapter goodsTypeAdapter;
    private List<GoodsType> goodsTypes;
    private LinearLayout contentLayout;
    private PullToRefreshScrollView refreshScrollView;
    private LinearLayout loadingLayout;
    private TextView integralTextView;
    private AdPagerAdapter bannerAdapter;
    private MyRoolPagerView bannerView;
    /**
     * The same instance is given to AdPagerAdapter, so loadBanners refills it in place, and
     * reportBannerClick and the click listener index into exactly what the pager shows.
     */
    private List<AdViewInfo> adList = new ArrayList<>();
    private TextView unusedTextView;

    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    private void loadBanners() {
        HttpClient.getInstance().sendGet(String.format(ApiUrls.adListUrl, "m_mall", "0", "1"), null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // Only the banner request stops the pull-to-refresh spinner, on success or on
                // error, so categories and balance may still be loading when it stops.
                refreshScrollView.onRefreshComplete();
                List<AdViewInfo> list = JsonUtils.parseResultList(result, AdViewInfo.class);
                // A null parse hides the pager completely. Any non-null list, even an empty one,
                // replaces the banners and shows the pager.
                if (list != null) {
                    adList.clear();
                    adList.addAll(list);
                    bannerAdapter.notifyDataSetChanged();
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    private void loadIntegral() {
        HttpClient.getInstance().sendGet(ApiUrls.userAddressUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                CompleteInfo completeInfo = ApiParser.parseCompleteInfo(result);
                if(completeInfo != null){
                    // Balances above 10000 are shown in units of ten thousand with one decimal, so
                    // 12345 becomes "1.2万". A balance of exactly 10000, or anything lower, is
                    // printed as the plain value.
                    if(completeInfo.getIntegral() > 10000){
                        double integral = completeInfo.getIntegral();
                        DecimalFormat decimalFormat=new DecimalFormat("0.0");
                        String num=decimalFormat.format(integral/10000);
                        integralTextView.setText(num+"万");
                    }else{
                        integralTextView.setText(completeInfo.getIntegral()+"");
                    }

                }
            }
            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when both the request code and the result code are 1; all other
        // results are ignored.
        if (requestCode == 1 && resultCode == 1) {
            loadIntegral();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.menu_listview) {
            Intent helpintent = new Intent();
            helpintent.setClass(StoreActivity.this,
                    HelpActivity.class);
            startActivity(helpintent);
        } else if (id == R.id.back_listview) {
            finish();
        } else if (id == R.id.tv_yigou_store) {
            Intent intent = new Intent(this, MySPActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        loadGoodsTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadIntegral();
    }

    public void reportBannerClick(int position) {
        // A fire-and-forget hit report: the ad's id fills ApiUrls.adHitUrl, and no callback is
        // passed.
        String url = String.format(ApiUrls.adHitUrl, adList.get(position).getId());
        HttpClient.getInstance().sendGet(url, null, null);
    }

    protected void initViews() {
        goodsTypes = new ArrayList<>();
        // Logs only whether a non-empty auth header is stored, not the header itself.
        Log.d("aaaa", "auth header set: " + !LoginPrefs.getAuthHeader().isEmpty());
        integralTextView = (TextView) findViewById(R.id.tv_jifen_store);
        contentLayout = (LinearLayout) findViewById(R.id.contair_listview);
        listView = (ListView) findViewById(R.id.plv_listview);
        loadingLayout = (LinearLayout) findViewById(R.id.myprogressbar);

        bannerView = (MyRoolPagerView) findViewById(R.id.store_rollPagerView);
        // A white dot marks the current page and translucent white dots mark the others.
        bannerView.setHintView(new ColorPointHintView(this, Color.parseColor("#ffffff"),
                Color.parseColor("#55ffffff")));
        bannerAdapter = new AdPagerAdapter(bannerView, adList);
        bannerView.setAdapter(bannerAdapter);
        bannerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Runs in order: analytics event, server hit report, then navigation. The intent
                // is started only when AdIntentBuilder returns one.
                MobclickAgent.onEvent(self, "store_clickbanner");
                reportBannerClick(position);
                AdIntentBuilder intentBuilder = new AdIntentBuilder(
                        adList.get(position), self);
                if (intentBuilder.buildIntent() != null) {
                    startActivity(intentBuilder.buildIntent());
                }
            }
        });

        findViewById(R.id.menu_listview).setOnClickListener(this);
        findViewById(R.id.back_listview).setOnClickListener(this);
        findViewById(R.id.tv_yigou_store).setOnClickListener(this);

        // Stays visible until loadGoodsTypes gets an answer, since both of its callbacks hide it.
        loadingLayout.setVisibility(View.VISIBLE);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.psv_store);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadGoodsTypes();
                loadBanners();
                loadIntegral();
            }
        });
        goodsTypeAdapter = new StoreGoodsAdapter(this, goodsTypes);
        listView.setHeaderDividersEnabled(true);
        listView.setAdapter(goodsTypeAdapter);
        // Puts a 50-pixel divider between category rows.
        listView.setDividerHeight(50);

        // Banners are loaded from here, after bannerAdapter and refreshScrollView exist, because
        // the banner callbacks use both.
        loadBanners();
    }

    protected void loadGoodsTypes() {
        Map<String, String> params = new HashMap<>();
        // The same exchange_type filter that the per-category commodity screen sends.
        params.put("exchange_type", "1");
        HttpClient.getInstance().sendGet(ApiUrls.integralMallUrl, params, new HttpClient.StringCallback() {

            @Override
            public void onSuccess2(String result) {
                loadingLayout.setVisibility(View.GONE);
                List<GoodsType> list = ApiParser.parseGoodsTypes(result);
                // On a null parse the old categories stay and a toast asks the user to retry.
                // Otherwise the list is refilled in place and the adapter notified.
                if (list != null) {
                    goodsTypes.clear();
                    goodsTypes.addAll(list);
                    goodsTypeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showSingleToast(StoreActivity.this, "数据解析异常,请重试!");
                }
            }

            @Override
            public void onError(String message) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.showSingleToast(StoreActivity.this, message);
            }
        });
    }
}
