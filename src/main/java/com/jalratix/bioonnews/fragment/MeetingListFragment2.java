/*
 * Shows a paged list of meetings for the current user, where the "flag" argument picks the kind: 1
 * requests the subscribed-meetings URL, and any other value requests the signed-up one. Pull-down
 * and pull-up gestures change pageIndex and call loadMeetings, which fills in the URL and sends
 * one GET. Its callback parses the response and either replaces or extends the shared meetingList
 * that the adapter draws. initView must run before loadData, because the callback uses the views,
 * list and adapter that initView creates.
 */
package com.jalratix.bioonnews.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.MeetingAdapter2;
import com.jalratix.bioonnews.bean.MeetingInfo;
import com.jalratix.bioonnews.bean.MeetingListInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MeetingListFragment2 extends BaseFragment {
    /**
     * The adapter is given this list, and the callback clears and refills this same instance, so
     * notifyDataSetChanged shows each change.
     */
    private List<MeetingInfo> meetingList;
    private MeetingAdapter2 meetingAdapter;
    private String userId;
    /**
     * Page number of the latest request; pull-up adds one before loading, and onError takes that
     * one back when the value is above 1.
     */
    private int pageIndex = 1;
    private PullToRefreshListView refreshListView;
    private TextView emptyView;
    private LinearLayout loadingLayout;
    /**
     * Value of the "flag" argument; 1 selects subscribed meetings for both the URL and the page
     * name, and anything else selects signed-up meetings.
     */
    private int pageType;
    private String requestUrl;

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        // getArguments must not be null here; a missing "flag" key reads as 0, which falls into
        // the signed-up branch.
        pageType = arguments.getInt("flag");
        userId = AppUtils.getUid();
        emptyView = (TextView) view.findViewById(R.id.tv_empty_huodong);
        meetingList = new ArrayList<>();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_meettinghuodong);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_pro_meetting);
        // BOTH allows pull-down, which reloads page 1, and pull-up, which fetches the next page,
        // on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                //加载下一页
                pageIndex++;
                loadMeetings();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //重新加载第一页
                pageIndex = 1;
                loadMeetings();
            }
        });
        meetingAdapter = new MeetingAdapter2(meetingList, activity, dayMode);
        refreshListView.getRefreshableView().setAdapter(meetingAdapter);
    }

    @Override
    protected void loadData() {
        loadMeetings();
    }

    private void loadMeetings() {
        // pageIndex goes into the URL unchanged. It starts at 1, and a pull-down refresh sets it
        // back to 1.
        if (pageType == 1) {
            //已经订阅的会议
            requestUrl = String.format(ApiUrls.subByUidUrl, userId, pageIndex, AppUtils.getToken());
        } else {
            //已经报名的会议
            requestUrl = String.format(ApiUrls.signByUidUrl, userId, pageIndex, AppUtils.getToken());
        }

        HttpClient.getInstance().sendGet(requestUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // A null parse result leaves the list as it is, and the empty text shows only if
                // nothing has been loaded yet. For example, if page 3 fails to parse after pages 1
                // and 2 were shown, their rows remain and no empty text appears.
                MeetingListInfo meetingListInfo = ApiParser.parseMeetingList(result);
                if (meetingListInfo != null) {
                    emptyView.setVisibility(View.GONE);
                    // Only page 1 replaces the list; any other page number appends.
                    if (pageIndex == 1) {
                        meetingList.clear();
                    }
                    meetingList.addAll(meetingListInfo.getMeetingInfo());
                    meetingAdapter.notifyDataSetChanged();
                } else {
                    if (meetingList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Both success branches hide the spinner and end the refresh gesture, so the list
                // accepts another pull.
                loadingLayout.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                // On error the list is left as it is, the page number steps back and the refresh
                // ends.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshListView.onRefreshComplete();
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meettinghuodong;
    }

    @Override
    protected String getPageName() {
        // The page name follows the same flag as the URL choice, so each list variant reports its
        // own name.
        if (pageType == 1) {
            return "我_已订阅会议";
        }
        return "我_已报名会议";
    }
}
