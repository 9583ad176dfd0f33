/*
 * Shows the child categories of one parent category and hands the chosen one back to the caller.
 * The parent id and heading come from the launching intent. The category list is read from
 * DataCache when present and otherwise fetched and cached, then filtered by that id into a list
 * shared with the adapter. Tapping a row returns its id and name with result code 2 and closes. A
 * touch that no view consumes closes the screen without a result.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.RightDrawerAdapter;
import com.jalratix.bioonnews.bean.ClassInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RightDrawerActivity extends BaseActivity {
    /**
     * Parent category id from the "pid" extra, passed to ApiParser.parseClassesByPid to pick which
     * categories are listed.
     */
    private String pid;
    private String subjectText;
    /**
     * Backing list owned by this activity and shared with the adapter, so it is only cleared and
     * refilled in place, never replaced.
     */
    private List<ClassInfo> classInfos;
    private DataCache cache;
    private ListView moreList;
    private RightDrawerAdapter adapter;

    private void loadClassList() {
        // The same formatted URL serves as both the request URL and the cache key, so a cached
        // response is found again under the exact string it was fetched with.
        final String key = String.format(ApiUrls.categoryListNewsUrl, "lists");

        // Cache hit: parses the stored response with no network call; a null parse result leaves
        // the current rows untouched.
        if (null != cache.getString(key)) {
            List<ClassInfo> list = ApiParser.parseClassesByPid(cache.getString(key), pid);
            if (null != list) {
                classInfos.clear();
                classInfos.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Cache miss: the raw response is stored before parsing, so it is kept even if parsing
            // yields null.
            HttpClient.getInstance().sendGet(key, null, new HttpClient.StringCallback() {

                @Override
                public void onSuccess2(String result) {
                    // cache the category list for one day
                    cache.put(key, result, 24 * 60 * 60);
                    List<ClassInfo> list = ApiParser.parseClassesByPid(result, pid);
                    if (null != list) {
                        classInfos.clear();
                        classInfos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                // On failure nothing is shown and the list stays empty.
                @Override
                public void onError(String err) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rightmore);
        cache = DataCache.getInstance(this);
        moreList = (ListView) findViewById(R.id.lv_more);

        // The extras must carry "text" for the heading and "pid" for the filter.
        Bundle bundle = getIntent().getExtras();
        subjectText = bundle.getString("text");
        pid = bundle.getString("pid");

        ((TextView) findViewById(R.id.tv_subject)).setText(subjectText);

        ((TextView) findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The list and adapter are created before loadClassList, because a cache hit fills the
        // list and notifies the adapter straight away.
        classInfos = new ArrayList<ClassInfo>();
        adapter = new RightDrawerAdapter(classInfos, this, isDayMode);
        loadClassList();
        moreList.setAdapter(adapter);
        moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The position indexes classInfos directly, since the adapter displays that same
                // list.
                ClassInfo info = classInfos.get(position);
                String jid = info.getJid();
                String text = info.getName();
                bundle.putString("id", jid);
                bundle.putString("ss", text);

                intent.putExtras(bundle);
                // Result code 2 carries the category under "id" and its name under "ss".
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Runs only for touches that no child view consumed, such as taps outside the list, and ends
     * the screen with no result set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
