/*
 * Lists surveys page by page from the survey list endpoint in a pull-to-refresh list and opens a
 * chosen survey in AdActivity. currentPage is the shared state. Pull-to-refresh and onResume reset
 * it to 1, reaching the last row raises it, and a failed later page lowers it again. loadSurveys
 * takes a snapshot of the page for each request so late replies can be matched against the current
 * state. Surveys marked is_auth open only for authenticated users; others see a dialog that leads
 * to AuthActivity. A header action opens a disclaimer page in AdActivity.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.SurveyAdapter;
import com.jalratix.bioonnews.bean.DiaoYanBean;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaoYanActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SurveyAdapter adapter;

    private LinearLayout progressLayout;
    private TextView rightText;

    private List<DiaoYanBean> diaoYanList;

    /**
     * One-based page number of the most recently requested page.
     */
    private int currentPage = 1;

    /**
     * position is an index into diaoYanList, already shifted past the list header. The survey URL
     * fills both url and share_url, and the title fills both title and name.
     */
    private void openSurvey(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", diaoYanList.get(position).url);
        bundle.putString("share_url", diaoYanList.get(position).url);
        bundle.putString("title", diaoYanList.get(position).title);
        bundle.putString("name", diaoYanList.get(position).title);
        bundle.putString("survey_dec", diaoYanList.get(position).survey_dec);
        bundle.putString("img", "");
        bundle.putInt("flag", 0);
        bundle.putBoolean("from_diaoyan", true);
        intent.putExtras(bundle);
        intent.setClass(self, AdActivity.class);
        startActivity(intent);
    }

    protected void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        progressLayout = (LinearLayout) findViewById(R.id.progress);
        rightText = (TextView) findViewById(R.id.right_tv);

        refreshListView = (PullToRefreshListView) findViewById(R.id.plv_listView);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always starts over at page 1; the reply to that request clears the
                // list before adding rows.
                currentPage = 1;
                loadSurveys();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Requests the next page each time the end of the list is reached. The error
                // handler rolls the number back if that page fails.
                currentPage++;
                loadSurveys();
            }
        });
        listView = refreshListView.getRefreshableView();
        diaoYanList = new ArrayList<>();
        adapter = new SurveyAdapter(this, diaoYanList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // the pull-to-refresh header takes the first row
                int position = pos-1;
                if (diaoYanList.get(position).is_auth) {
                    if (AppUtils.isAuthenticated()) {
                        openSurvey(position);
                    } else {
                        showAuthDialog(self);
                    }
                } else {
                    openSurvey(position);
                }
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DiaoYanActivity.this, AdActivity.class);
                // Opens a fixed disclaimer page in AdActivity with the same extras a survey uses,
                // except from_diaoyan.
                intent.putExtra("url", "https://login.portal.example/register/agreement/exemption.html");
                intent.putExtra("share_url", "https://login.portal.example/register/agreement/exemption.html");
                intent.putExtra("title", "免责申明");
                intent.putExtra("img", "");
                intent.putExtra("flag", 0);
                intent.putExtra("name", "");
                startActivity(intent);
            }
        });
    }

    protected void loadSurveys() {
        // Snapshot of the page this request asks for, compared in the callbacks against
        // currentPage, which may change before the reply arrives.
        final int page = currentPage;
        Map<String, String> params = new HashMap<>();
        params.put("appfrom", "jalratix_app");
        params.put("page", "" + page);
        params.put("page_size", "20");
        HttpClient.getInstance().sendGet(ApiUrls.surveyListUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String content) {
                // A reply for a later page that arrives after a reset to page 1 is dropped, so
                // stale rows are not appended. For example, page 3 is in flight, the user pulls to
                // refresh, and the page-3 reply is discarded; the page-1 reply then ends the
                // refresh.
                if (page > 1 && currentPage == 1) {
                    return;
                }
                List<DiaoYanBean> list = JsonUtils.parseResultList(content, DiaoYanBean.class);
                if (list != null) {
                    // The list is cleared when currentPage is 1, so a first-page reply replaces
                    // the rows instead of appending.
                    if (currentPage == 1) {
                        diaoYanList.clear();
                    }
                    diaoYanList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // A reply that cannot be parsed keeps the old rows, but the refresh indicator
                    // and progress view are still cleared below.
                    ToastUtils.showSingleToast(self, "数据解析异常,请稍候再试");
                }
                refreshListView.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(String exception) {
                refreshListView.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                // The "暂无数据" error on a later page means the list has run out, so a friendlier
                // message is shown.
                if (exception.equals("暂无数据") && currentPage != 1) {
                    ToastUtils.showSingleToast(self, "已加载全部");
                } else {
                    ToastUtils.showSingleToast(self, exception);
                }
                // Rolls back only when this was the latest request, so the next scroll to the end
                // asks for the same page again. For example, page 4 fails, currentPage becomes 3,
                // and the next trigger requests 4 again.
                if (page == currentPage && currentPage > 1) {
                    currentPage--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaoyan);
        // Registers this launch with the push agent before the list loads.
        PushAgent.getInstance(this).onAppStart();
        initViews();
        loadSurveys();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("调研列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("调研列表");
        // This also runs right after onCreate and on every return to this screen, reloading from
        // page 1.
        currentPage = 1;
        loadSurveys();
    }

    /**
     * Reuses the shared customdialog layout and relabels its title, message and two buttons for
     * the authentication prompt.
     */
    public void showAuthDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.customstyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Converts 300 dp to pixels for the current screen; at density 2.0 this is 600 px. The
        // width is set after show() so it applies to the window the dialog has just created.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, d);
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        TextView tishi = (TextView) dialogView.findViewById(R.id.tv_shanchu);
        tishi.setVisibility(View.VISIBLE);
        tishi.setText("温馨提示");

        Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
        confirmBtn.setText("去认证");
        confirmBtn.setTextColor(Color.parseColor("#333333"));
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
        cancelBtn.setText("不,谢谢");
        cancelBtn.setTextColor(Color.parseColor("#999999"));

        TextView panduan = (TextView) dialogView.findViewById(R.id.tv_panduan);
        panduan.setText("对不起,该调研需要实名认证,请认证成功后参与");

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens authentication and closes the dialog. The survey is not opened afterwards;
                // the user has to tap it again.
                Intent intent = new Intent();
                intent.setClass(self, AuthActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
