/*
 * Shows a paged meeting list with pull-to-refresh at the top and next-page loading when the last
 * row appears. Page URLs are built from pageNo, and every successful response body is cached under
 * its URL. loadData reads that cache before the network, and paging falls back to it when offline.
 * showMeetings merges each page into the adapter's list, rolls pageNo back when a page is missing
 * or empty, and stores the total count in the "MSG" preferences. A receiver registered in onResume
 * and removed in onPause compares a broadcast count with that stored value.
 */
package com.jalratix.bioonnews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.MeetingAdapter2;
import com.jalratix.bioonnews.bean.MeetingInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议列表
 */
public class MeetingListFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private List<MeetingInfo> meetings;
    private LinearLayout progressLayout;
    private TextView msgView;

    private DataCache dataCache;
    private MeetingAdapter2 meetingAdapter;

    /**
     * Page 1 is special: showMeetings clears the list only then, and a pull-to-refresh resets
     * pageNo to 1.
     */
    private int pageNo = 1;

    private UpdateReceiver updateReceiver;

    private SharedPreferences loginPrefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Total count reported by the first item of the latest non-empty page.
     */
    private int meetingCount;

    /**
     * 显示会议列表
     */
    private void showMeetings(List<MeetingInfo> meetingInfos) {
        // A null list means the body could not be parsed; the page number steps back so the next
        // scroll retries the same page, but it never drops below 1.
        if (meetingInfos == null) {
            ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
        } else if (pageNo == 1 && meetingInfos.size() == 0) {
            ToastUtils.showSingleToast(activity, "暂无相关会议!");
        } else if (pageNo != 1 && meetingInfos.size() == 0) {
            ToastUtils.showSingleToast(activity, "没有更多数据!");
            // Empty later page: if scrolling moved pageNo to 3 and nothing came back, pageNo
            // returns to 2, so the next scroll asks for page 3 again.
            pageNo = pageNo - 1;
        } else {
            if (pageNo == 1) {
                meetings.clear();
            }
            // The first item carries the total number of meetings; storing it lets UpdateReceiver
            // compare a broadcast count against it.
            meetingCount = meetingInfos.get(0).getCount();
            prefsEditor.putInt("count", meetingCount);
            prefsEditor.commit();
            meetings.addAll(meetingInfos);
            meetingAdapter.notifyDataSetChanged();
        }

        // Runs for every outcome, clearing the refresh spinner, the progress layout and the update
        // hint.
        refreshListView.onRefreshComplete();
        progressLayout.setVisibility(View.GONE);
        msgView.setVisibility(View.GONE);
    }

    /**
     * 请求会议列表
     */
    private void requestMeetings(final String url) {
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                // The raw body is cached under its URL before parsing, for loadData and offline
                // paging to reuse.
                dataCache.put(url, body);
                List<MeetingInfo> meetingInfos = ApiParser.parseMeetings(body);
                showMeetings(meetingInfos);
            }

            @Override
            public void onError(String msg) {
                progressLayout.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                ToastUtils.showSingleToast(activity, msg);
                // Same rollback as in showMeetings, keeping pageNo at the last page actually
                // shown.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }
        });
    }

    private void initViews(View root) {
        // action_flag 2 shows a back arrow that finishes the host activity; any other value,
        // including the default 1, hides it.
        int action = getArguments().getInt("action_flag", 1);

        progressLayout = (LinearLayout) root.findViewById(R.id.ll_progress);
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.pullListView);
        msgView = (TextView) root.findViewById(R.id.tv_msg);
        // Pulling works only from the top; the next page comes from the last-item listener
        // instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ImageView bImg = (ImageView) root.findViewById(R.id.img_back);
        if (action == 2) {
            bImg.setVisibility(View.VISIBLE);
        } else {
            bImg.setVisibility(View.GONE);
        }
        bImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间：" + label);
                // A refresh restarts at page 1, and loadPage(true) always goes to the network,
                // skipping the cache.
                pageNo = 1;
                loadPage(true);
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // pageNo advances before the load and steps back if that load fails or returns nothing.
                pageNo = pageNo + 1;
                loadPage(false);
            }
        });

        meetings = new ArrayList<>();

        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        meetingAdapter = new MeetingAdapter2(meetings, activity, dayMode);
        listView.setAdapter(meetingAdapter);
    }

    @Override
    protected void initView(View root) {
        dataCache = DataCache.getInstance(activity);

        // Opens the "MSG" preferences, where showMeetings stores the meeting count and
        // UpdateReceiver reads it back.
        loginPrefs = activity.getSharedPreferences("MSG", 0);
        prefsEditor = loginPrefs.edit();

        initViews(root);
    }

    @Override
    protected String getPageName() {
        return "参会_列表";
    }

    @Override
    protected void loadData() {
        // 是否有本地缓存
        String url = String.format(ApiUrls.meetingListUrl, pageNo);
        // A cached body for the current page is shown without any request; only a cache miss goes
        // to the network.
        String body = dataCache.getString(url);
        if (body != null) {
            List<MeetingInfo> meetingInfos = ApiParser.parseMeetings(body);
            showMeetings(meetingInfos);
        } else {
            // 发送网络请求
            requestMeetings(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meeting;
    }

    // 自定义广播接受者，判断会议数量是否有更新
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("dynamic".equals(intent.getAction())) {
                // New meetings are the broadcast count minus the stored count: a broadcast of 25
                // with 20 stored shows "您有5条会议未更新", and zero or less leaves the hint unchanged.
                int data = intent.getIntExtra("count", 0) - loginPrefs.getInt("count", 0);
                if (data > 0) {
                    msgView.setVisibility(View.VISIBLE);
                    msgView.setText("您有" + data + "条会议未更新");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in onResume; a fresh one is registered on the next
        // resume.
        if (updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("dynamic");
        activity.registerReceiver(updateReceiver, filter);
    }

    /**
     * A refresh always requests from the network. Paging uses the network when connected, then the
     * cached body for that URL, and otherwise shows a toast and steps pageNo back.
     */
    public void loadPage(boolean isRefresh) {
        String url = String.format(ApiUrls.meetingListUrl, pageNo);
        if (isRefresh) {
            requestMeetings(url);
        } else if (NetworkUtil.isNetworkConnected(activity)) {
            requestMeetings(url);
        } else if (dataCache.getString(url) != null) {
            List<MeetingInfo> meetingInfos = ApiParser.parseMeetings(dataCache.getString(url));
            showMeetings(meetingInfos);
        } else {
            // With no network and no cache the page is abandoned, and pageNo returns to the last
            // page shown, never below 1.
            ToastUtils.showSingleToast(activity, "网络访问失败,请检查网络!");
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
        }
    }
}
