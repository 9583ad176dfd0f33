/*
 * Shows one of the user's course lists, picked by the "flag" argument, in a pull-to-refresh list
 * that pages through server results. initView reads the type and wires the listeners, and loadData
 * starts the first fetch. loadCourses builds the URL from type and page and merges the parsed
 * result into courses, a list the CourseAdapter shares by reference. page is shared state: pulling
 * down resets it to 1, reaching the last row raises it, and a failed fetch lowers it. A tap opens
 * the course, and a long press unfollows it after a confirmation dialog.
 */
package com.jalratix.bioonnews.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.adapter.CourseAdapter;
import com.jalratix.bioonnews.bean.MyCourseInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseFragment extends BaseFragment {

    private PullToRefreshListView refreshView;
    private ListView listView;
    private TextView emptyView;
    private LinearLayout loadingView;

    private List<MyCourseInfo> courses;
    private CourseAdapter adapter;

    private String title;

    /**
     * Set from the "flag" argument: 1 selects followed courses, 2 learned courses, and any other
     * value the signed-up list.
     */
    private int type;
    /**
     * A 1-based page number that String.format places into the request URL template.
     */
    private int page = 1;


    private void loadCourses() {
        String url = "";
        switch (type) {
            // 1.我关注的课程
            case 1:
                url = ApiUrls.attentionCourseListUrl;
                break;
            // 2.我学过的课程
            case 2:
                url = ApiUrls.learnedCourseListUrl;
                break;
            // 3.我报名的课程
            default:
                url = ApiUrls.learnedCourseListUrl;
                break;
        }
        url = String.format(url, page);
        HttpClient client = HttpClient.getInstance();
        client.sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                List<MyCourseInfo> list = ApiParser.parseMyCourses(body);
                // A null result counts as a parse failure: it only shows a toast and leaves
                // courses untouched.
                if (list != null) {
                    // An empty page 1 clears the list and means no courses; an empty later page
                    // means everything is loaded. page is not rolled back then, so each further
                    // scroll to the end requests the next number.
                    if (MyCourseFragment.this.page == 1 && list.size() == 0) {
                        MyCourseFragment.this.courses.clear();
                        MyCourseFragment.this.adapter.notifyDataSetChanged();
                        ToastUtils.showSingleToast(MyCourseFragment.this.activity, "暂无相关的课程");
                    } else if (MyCourseFragment.this.page != 1 && list.size() == 0) {
                        ToastUtils.showSingleToast(MyCourseFragment.this.activity, "已加载全部");
                    } else {
                        // Page 1 with data replaces the list, which is a refresh; a later page
                        // appends to it.
                        if (MyCourseFragment.this.page == 1) {
                            MyCourseFragment.this.courses.clear();
                        }
                        MyCourseFragment.this.courses.addAll(list);
                        MyCourseFragment.this.adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showSingleToast(MyCourseFragment.this.activity, "数据解析异常,请稍候再试!");
                }
                // The refresh indicator and the loading view are hidden after every response so
                // neither spinner stays on screen.
                MyCourseFragment.this.refreshView.onRefreshComplete();
                MyCourseFragment.this.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // Undoes the increment that onLastItemVisible made before the request, so the next
                // scroll retries the same page; for example, page goes 2 to 3, the fetch fails,
                // and page returns to 2. Page 1 is never lowered.
                if (MyCourseFragment.this.page > 1) {
                    MyCourseFragment.this.page--;
                }
                MyCourseFragment.this.refreshView.onRefreshComplete();
                MyCourseFragment.this.loadingView.setVisibility(View.GONE);
                ToastUtils.showSingleToast(MyCourseFragment.this.activity, error);
            }
        });
    }

    /**
     * Sends an unfollow request for course_id and removes the local row at position only once the
     * server reports success, so a failed request leaves the list as it was.
     */
    public void deleteCourse(String course_id, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", course_id);

        HttpClient client = HttpClient.getInstance();
        client.sendPost(ApiUrls.unFollowCourseUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                ToastUtils.showIconToast(MyCourseFragment.this.activity, R.drawable.play_favor_cancel_bg);
                MyCourseFragment.this.courses.remove(position);
                MyCourseFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                ToastUtils.showSingleToast(MyCourseFragment.this.activity, error);
            }
        });
    }

    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(activity, R.style.customstyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View v = inflater.inflate(R.layout.customdialog, null);
        if (dayMode) {
            v.setBackgroundResource(R.drawable.dialog_color_white);
        } else {
            v.setBackgroundResource(R.drawable.dialog_color_night);
        }
        dialog.setContentView(v);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 300 dp is converted to pixels with the display density; at density 2.0 the dialog is 600
        // px wide.
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(layoutParams);
        final Button confirmButton = (Button) v.findViewById(R.id.confirm_btn);
        final Button cancelButton = (Button) v.findViewById(R.id.cancel_btn);
        TextView tv_shanchu = (TextView) v.findViewById(R.id.tv_shanchu);
        TextView tv_panduan = (TextView) v.findViewById(R.id.tv_panduan);
        tv_shanchu.setText("温馨提示");
        tv_panduan.setText("是否确定删除?");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position has already had the list offset removed by the long-click handler, so
                // it indexes courses directly.
                deleteCourse(MyCourseFragment.this.courses.get(position).str_id, position);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meetingcontentright;
    }

    @Override
    protected void initView(View view) {
        // The fragment must be created with arguments that carry the int "flag"; the type has to
        // be read before getPageName or loadCourses use it.
        type = getArguments().getInt("flag");
        courses = new ArrayList<MyCourseInfo>();

        emptyView = (TextView) view.findViewById(R.id.tv_empty_course);
        refreshView = (PullToRefreshListView) view.findViewById(R.id.lv_meetingcontentright);
        loadingView = (LinearLayout) view.findViewById(R.id.ll_pro);
        // Only pulling down from the top is enabled, for refresh; later pages load through the
        // last-item listener instead of a pull-up.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                MyCourseFragment.this.page = 1;
                loadCourses();
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // page is raised before the request, and onError lowers it again if the fetch
                // fails.
                MyCourseFragment.this.page++;
                loadCourses();
            }
        });
        listView = refreshView.getRefreshableView();
        adapter = new CourseAdapter(activity, courses, dayMode);
        // The ListView shows emptyView on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                // Click positions run one higher than the course index, so tapping the first
                // course gives position 1 and reads courses index 0.
                bundle.putString("str_id", courses.get(position - 1).str_id);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The same one-row offset is removed here, and returning true consumes the long
                // press so no item click also fires.
                showDeleteDialog(position - 1);
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        // The first fetch uses the initial page value of 1.
        loadCourses();
    }

    @Override
    protected String getPageName() {
        // Uses the same type mapping as the URL switch in loadCourses to choose the page name.
        switch (type) {
            case 1:
                title = "我_关注的课程";
                break;
            case 2:
                title = "我_学过的课程";
                break;
            default:
                title = "我_报名的课程";
                break;
        }
        return title;
    }
}
