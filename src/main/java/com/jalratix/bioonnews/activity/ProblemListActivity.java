/*
 * Lists feedback topics and opens the detail screen for the one that is tapped. initViews disables
 * pull-to-refresh, binds a ProblemListAdapter to the problems list and loads the topics once.
 * loadProblems fills the list, and both of its paths end any refresh and hide the progress layout.
 * When the detail screen returns result code 200 for request code 100, the list shows a refresh
 * and loads again.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ProblemListAdapter;
import com.jalratix.bioonnews.bean.ProblemInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProblemListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView pullListView;
    private ProblemListAdapter adapter;
    private ListView listView;
    private List<ProblemInfo> problems;
    /**
     * Starts at 1 and is not changed in this class, so loadProblems always takes its first-page
     * branches.
     */
    private int currentPage = 1;
    private LinearLayout progressLayout;

    private void loadProblems() {
        // Requests the topic list with no parameters; currentPage is not sent.
        HttpClient.getInstance().sendGet(ApiUrls.topicListUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                List<ProblemInfo> list = JsonUtils.parseResultList(json, ProblemInfo.class);
                if (list != null) {
                    // An empty first page shows a no-feedback toast and keeps any existing rows;
                    // an empty later page shows an all-loaded toast instead.
                    if (currentPage == 1 && list.size() == 0) {
                        ToastUtils.showSingleToast(activity, "暂无问题反馈");
                    } else if (currentPage != 1 && list.size() == 0) {
                        ToastUtils.showSingleToast(activity, "已加载全部");
                    } else {
                        if (currentPage == 1) {
                            // Clearing on page 1 makes a reload after the detail screen replace
                            // the rows instead of adding them a second time.
                            problems.clear();
                        }
                        problems.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showSingleToast(activity, "数据解析异常,请稍后再试!");
                }
                // Called on both paths, so a refresh started in onActivityResult always ends.
                pullListView.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                progressLayout.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, message);
                pullListView.onRefreshComplete();
            }
        });
    }

    private void initViews() {
        findViewById(R.id.iv_feed_back).setOnClickListener(this);
        progressLayout = findViewById(R.id.progress);
        pullListView = findViewById(R.id.pull_listView);
        // Pulling is turned off, so the only refreshes are the ones started in code after the
        // detail screen reports a change.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        problems = new ArrayList<>();
        listView = pullListView.getRefreshableView();
        adapter = new ProblemListAdapter(problems, activity, isDayMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // the list has a header row, so shift to the data index
                position = position - 1;
                intent.setClass(activity, ProblemDetailActivity.class);
                // The topic's status becomes the detail screen's state extra, which decides how
                // its action buttons appear.
                intent.putExtra("state", problems.get(position).status);
                intent.putExtra("topic_id", problems.get(position).topic_id);
                // Request code 100 matches the check in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
        loadProblems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100 && resultCode == 200) {
            // Shows the refresh indicator while the list reloads; loadProblems ends it with
            // onRefreshComplete.
            pullListView.setRefreshing();
            loadProblems();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feed_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_list);
        initViews();
    }
}
