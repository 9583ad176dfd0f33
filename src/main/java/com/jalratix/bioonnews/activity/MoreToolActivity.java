/*
 * Lists tool groups, showing a cached copy first and then refreshing it from the network.
 * initViews builds the list, the adapter and the cache, then renders any cached response.
 * loadTools then fetches the same URL with fixed parameters, stores the raw response in the cache
 * under that URL and replaces the list contents if the response parses.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ToolGroupAdapter;
import com.jalratix.bioonnews.bean.MoreToolInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreToolActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private ArrayList<MoreToolInfo> toolList;
    private com.jalratix.bioonnews.adapter.ToolGroupAdapter adapter;
    private DataCache cache;

    /**
     * Must run before loadTools, which uses the list, adapter and cache created here.
     */
    protected void initViews() {
        cache = DataCache.getInstance(this);
        toolList = new ArrayList<MoreToolInfo>();
        this.findViewById(R.id.img_back).setOnClickListener(this);
        this.listView = (ListView) this.findViewById(R.id.listView);
        this.adapter = new com.jalratix.bioonnews.adapter.ToolGroupAdapter(toolList, this);
        listView.setAdapter(adapter);
        loadCachedTools();
    }
    private void loadCachedTools() {
        
        // The URL string is the cache key, the same key that loadTools writes under.
        if (cache.getString(ApiUrls.toolAllUrl) != null) {
            ArrayList<MoreToolInfo> list = ApiParser.parseMoreTools(cache.getString(ApiUrls.toolAllUrl));
            // A cached response that does not parse is ignored without a message, leaving the list
            // empty until the network answers.
            if (list != null) {
                toolList.clear();
                toolList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }
    protected void loadTools() {
        Map<String, String> params = new HashMap<String, String>();
        // Fixed request parameters, sent unchanged on every load.
        params.put("date_type", "201705");
        params.put("type", "2");

        HttpClient.getInstance().sendGet(ApiUrls.toolAllUrl, params, new HttpClient.StringCallback() {

            @Override
            public void onSuccess2(String response) {
                // The raw response is cached before parsing, so it is stored whether or not it
                // parses.
                cache.put(ApiUrls.toolAllUrl, response);
                ArrayList<MoreToolInfo> list = ApiParser.parseMoreTools(response);
                if (list != null) {
                    // Clearing first makes the fresh data replace the cached items instead of
                    // adding to them.
                    toolList.clear();
                    toolList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // Unlike the cache path, a failed parse here is reported to the user, while
                    // the cached items stay on screen.
                    ToastUtils.showSingleToast(MoreToolActivity.this, "数据解析异常,请稍候再试!");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showSingleToast(MoreToolActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tool);
        initViews();
        loadTools();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("首页_更多");
    }

     @Override
        protected void onResume() {
            super.onResume();
            MobclickAgent.onResume(this);
            MobclickAgent.onPageStart("首页_更多");
        }
}
