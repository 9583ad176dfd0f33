/*
 * Lists the user's saved articles in a paged pull-to-refresh list, backed by one ArrayList shared
 * with a NewsListAdapter. loadData loads the current page, which is 1 at first. A pull resets page
 * to 1 and reaching the last row raises it; each then goes through loadArticles, whose callback
 * replaces or extends the list. A long press opens a confirm dialog whose confirm button calls
 * cancelCollection. The callbacks use the views, list and adapter made in initView, so initView
 * must run first.
 */
package com.jalratix.bioonnews.fragment;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.NewsListAdapter;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 - 资讯：分页列出收藏的文章，点击打开文章，长按确认后取消收藏。
 */
public class CollectionFragment extends BaseFragment {

    private PullToRefreshListView refreshView;
    private LinearLayout loadingView;

    /**
     * The single list the adapter draws from; loadArticles and cancelCollection change it in place
     * and then notify the adapter.
     */
    private List<NewsInfo> articles;
    private NewsListAdapter adapter;
    /** 从 1 开始的页码，下拉刷新回到 1，滑到底部加 1 */
    private int page = 1;

    private void loadArticles() {
        // The page number is formatted into the list URL pattern, so each request asks for exactly
        // one page.
        String url = String.format(ApiUrls.showLikeListUrl, page);
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                List<NewsInfo> list = JsonUtils.parseResultList(body, NewsInfo.class);
                if (list != null) {
                    // An empty page 1 clears any rows shown before and says there are none; an
                    // empty later page keeps the rows and says all are loaded; a non-empty page is
                    // added.
                    if (page == 1 && list.size() == 0) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtils.showSingleToast(activity, "暂无收藏的资讯");
                    } else if (page != 1 && list.size() == 0) {
                        ToastUtils.showSingleToast(activity, "已加载全部");
                    } else {
                        // 第 1 页替换列表，后面的页追加
                        if (page == 1) {
                            articles.clear();
                        }
                        articles.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
                }
                refreshView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // Stepping back undoes the increment made by the last-row listener, so the next
                // scroll to the end asks for the same page again; page 1 is never lowered to 0.
                if (page > 1) {
                    page--;
                }
                refreshView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, error);
            }
        });
    }

    /**
     * 服务器确认后才移除这一行。
     */
    private void cancelCollection(String articleId, final int position) {
        // The articleId is formatted into the cancel URL; an error reply leaves the row in place
        // and only shows the message.
        String url = String.format(ApiUrls.cancelLikeUrl, articleId);
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                ToastUtils.showIconToast(activity, R.drawable.play_favor_cancel_bg);
                articles.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                ToastUtils.showSingleToast(activity, error);
            }
        });
    }

    private void showCancelDialog(final int position) {
        final Dialog dialog = new Dialog(activity, R.style.customstyle);
        final View v = LayoutInflater.from(activity).inflate(R.layout.customdialog, null);
        // dayMode selects the light or dark background of the same dialog layout.
        if (dayMode) {
            v.setBackgroundResource(R.drawable.dialog_color_white);
        } else {
            v.setBackgroundResource(R.drawable.dialog_color_night);
        }
        dialog.setContentView(v);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 300 dp converted to pixels for this screen, e.g. 600 px at density 2.0, and written into
        // the window's attributes after show().
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(layoutParams);
        ((TextView) v.findViewById(R.id.tv_shanchu)).setText("温馨提示");
        ((TextView) v.findViewById(R.id.tv_panduan)).setText("是否取消收藏?");
        v.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The article id is read from the list at confirm time, using the row position
                // captured when the long press happened.
                cancelCollection(articles.get(position).getArticleID(), position);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initView(View view) {
        articles = new ArrayList<NewsInfo>();
        refreshView = (PullToRefreshListView) view.findViewById(R.id.lv_collection);
        loadingView = (LinearLayout) view.findViewById(R.id.ll_pro_collection);
        // Only a pull from the top refreshes; further pages come from the last-item listener, not
        // from a pull at the bottom.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadArticles();
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each time the last row comes into view the next page is requested; onError steps
                // back if the request fails.
                page++;
                loadArticles();
            }
        });
        // 行的点击由 NewsListAdapter 处理（打开 ContentActivity，classid 为 "0"），这里给每行加上长按取消收藏
        adapter = new NewsListAdapter(articles, activity, 1, dayMode, "0") {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so the long-press listener is set again on every getView call
                // to bind the current position.
                View row = super.getView(position, convertView, parent);
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showCancelDialog(position);
                        return true;
                    }
                });
                return row;
            }
        };
        ListView listView = refreshView.getRefreshableView();
        // The empty view shows whenever the adapter has no rows, e.g. after an empty first page
        // clears the list.
        listView.setEmptyView(view.findViewById(R.id.tv_empty_collection));
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadArticles();
    }

    @Override
    protected String getPageName() {
        return "我_收藏的资讯";
    }
}
