/*
 * Lists live broadcasts page by page in a pull-to-refresh list, loading only once the fragment is
 * both set up and visible. onCreateView inflates the root view on first use, wires the list and
 * listeners in initViews, and tries loadData; later calls reuse the same view. updateList gates
 * every request on login: signed-in users go to requestZhiboList for the current page, while
 * others get a disabled list, an empty message and a login dialog. Pulling down resets page to 1,
 * reaching the last row advances it, and a CourseBus event reloads from page 1.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.MyzhiboActivity;
import com.jalratix.bioonnews.adapter.ZhiboAdapter;
import com.jalratix.bioonnews.bean.CourseBus;
import com.jalratix.bioonnews.bean.ZhiboData;
import com.jalratix.bioonnews.bean.ZhiboList;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能概述：直播列表界面
 */

public class ZhiboFragment extends LazyFragment {

    private LinearLayout progressLayout;
    private ListView listView;
    private PullToRefreshListView pullListView;
    private TextView emptyView;

    private Context context;
    /**
     * Rows backing the adapter. They are replaced on page 1 and extended on later pages.
     */
    private List<ZhiboData> items;
    private ZhiboAdapter adapter;
    /**
     * The page requested next, formatted into the list URL; it starts at 1.
     */
    private int page = 1;

    private View rootView;
    /**
     * Together with the inherited visible flag, viewReady and dataLoaded let loadData run only
     * once the view exists and the page is shown, and not again after a parsed response.
     */
    private boolean viewReady;// view是否初始化完成
    private boolean dataLoaded;// 是否加载过数据
    /**
     * Row index stored through the public setSelectedPosition. The adapter is given this fragment.
     * The value is -1 until it is set.
     */
    private int selectedPosition = -1;


    //刷新列表
    private void updateList() {
        // Pull mode is restored first, because the logged-out branch disables it and a later call
        // after login must re-enable pull-down.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (LoginPrefs.isLoggedIn()) {
            requestZhiboList();// 请求直播列表数据
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            progressLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("观看直播,请先登陆!");
            listView.setEmptyView(emptyView);
            UiUtils.showLoginDialog(context, "此功能需要登录,是否去登录?");
        }
    }

    /**
     * 懒加载数据
     */
    @Override
    protected void loadData() {
        // dataLoaded becomes true only after a parsed response, so a failed or logged-out first
        // load is tried again the next time loadData runs. Refresh, paging and CourseBus call
        // updateList directly and bypass this check.
        if (viewReady && visible && !dataLoaded) {
            updateList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 200 marks the row at selectedPosition as enrolled. This assumes
        // the position was set to a valid index before that screen was started.
        if (requestCode == 100 && resultCode == 200) {
            items.get(selectedPosition).setEnrolls(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view and its listeners are built once per fragment instance. Because initViews
        // runs only here, the EventBus registration inside it pairs with the single unregister in
        // onDestroy.
        if (rootView == null) {
            //我只inflate一次哦
            rootView = inflater.inflate(R.layout.fragment_zhibo, null);
            initViews(rootView);
            viewReady = true;
            loadData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted CourseBus, reloading from the first
     * page.
     */
    public void onEventMainThread(CourseBus courseBus) {
        page = 1;
        updateList();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("直播列表页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("直播列表页面");
    }

    protected void initViews(View rootView) {
        EventBus.getDefault().register(this);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_zhibo);
        listView = pullListView.getRefreshableView();
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);

        rootView.findViewById(R.id.ll_zhibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginPrefs.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyzhiboActivity.class);
                    startActivity(intent);
                }else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }
        });

        items = new ArrayList<>();
        adapter = new ZhiboAdapter(context, items,this);
        listView.setAdapter(adapter);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Each time the last row becomes visible, the next page is requested. If that page fails,
        // onError steps page back.
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                updateList();
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                updateList();
            }
        });
    }

    /**
     * 加载直播列表数据
     */
    protected void requestZhiboList() {
        // The empty view is hidden while loading. onSuccess2 then sets its text to the no-data
        // message, and onError sets it to the error message.
        emptyView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("module", "jalratix_edu");
        HttpClient.getInstance().sendGet(String.format(ApiUrls.liveListUrl, page), params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String data) {
                emptyView.setText("暂无直播");
                progressLayout.setVisibility(View.GONE);
                // A null parse leaves items and dataLoaded unchanged and only shows the empty
                // view.
                ZhiboList zhiboList = JsonUtils.parseBean(data, ZhiboList.class);
                if (zhiboList != null) {
                    dataLoaded = true;
                    // On page 1 the rows are replaced and an empty result shows the empty view. On
                    // any later page the rows are appended, and a toast is shown when none came back.
                    if (page == 1) {
                        items.clear();
                        if (zhiboList.getResult().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setEmptyView(emptyView);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else if (zhiboList.getResult().size() == 0) {
                        ToastUtils.showSingleToast(context, "没有更多直播");
                    }
                    // Results are appended in both branches; on page 1 this follows the clear
                    // above.
                    items.addAll(zhiboList.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setEmptyView(emptyView);
                }
                pullListView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                emptyView.setText(msg);
                // On page 1, the list is emptied and the error text is shown. On later pages, page
                // steps back: a failed page 3 returns page to 2, so the next scroll asks for 3
                // again while the rows of pages 1 and 2 stay.
                if (page == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
                pullListView.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                ToastUtils.showSingleToast(context, msg);
            }
        });
    }

    /**
     * Index of the row whose enrolment screen is opened; onActivityResult reads it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
