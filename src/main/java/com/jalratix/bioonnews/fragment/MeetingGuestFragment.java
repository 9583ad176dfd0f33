/*
 * Shows the guest list of one meeting, whose id arrives in the "meetid" argument. initView binds
 * the list, disables pull-to-refresh and attaches an adapter backed by the guests list. loadData
 * then requests the guests, and the callback appends them to that same list and notifies the
 * adapter.
 */
package com.jalratix.bioonnews.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.MeetingAdapter;
import com.jalratix.bioonnews.bean.JiaBinInfo;
import com.jalratix.bioonnews.bean.JiaBinListInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会嘉宾
 */
public class MeetingGuestFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private LinearLayout progressLayout;

    private String meetId;
    private List<JiaBinInfo> guests;

    private MeetingAdapter guestAdapter;

    private void loadGuests(){
        // 发送网络请求
        String url = String.format(ApiUrls.guestInfoUrl, meetId, AppUtils.getUid(), AppUtils.getToken());
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            public void onSuccess2(String body) {
                // The progress layout is hidden on both the success and error paths.
                progressLayout.setVisibility(View.GONE);
                JiaBinListInfo jiaBinListInfo = ApiParser.parseJiaBinList(body);
                if (jiaBinListInfo != null) {
                    // Appends to the list the adapter already holds; a null parse result leaves
                    // the list as it was.
                    guests.addAll(jiaBinListInfo.getJiaBinInfo());
                    guestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                progressLayout.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity,msg);
            }
        });
    }


    @Override
    protected void loadData() {
        loadGuests();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meetingcontentright;
    }

    @Override
    protected void initView(View root) {
        meetId = getArguments().getString("meetid");

        // Created before the adapter, which keeps this same list; replacing it later would detach
        // the adapter from the data.
        guests = new ArrayList<>();

        listView = (PullToRefreshListView) root.findViewById(R.id.lv_meetingcontentright);
        progressLayout = (LinearLayout) root.findViewById(R.id.ll_pro);

        // 禁用下拉刷新
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        guestAdapter = new MeetingAdapter(activity,guests,dayMode);
        listView.getRefreshableView().setAdapter(guestAdapter);
    }
}
