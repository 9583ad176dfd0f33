/*
 * Shows a paged, pull-to-refresh list of series fetched from ApiUrls.moreSeriesUrl. Pulling down
 * reloads page 1 and replaces the rows, and pulling up asks for the next page and appends it. The
 * page counter is shared by both pull handlers and requestPage, and a failed request rolls it
 * back. Tapping a row opens VideoMoreActivity with that series' search term and title and a type
 * of 2.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.SeriseInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SeriseActivity extends BaseActivity {

    private LinearLayout loadingView;
    private PullToRefreshListView refreshList;

    /**
     * Created in the constructor and shared with SeriseAdapter, so updates are made in place and
     * then notified.
     */
    private List<SeriseInfo> items;
    private SeriseAdapter seriseAdapter;

    /**
     * 1-based page number, incremented by pull-up and reset by pull-down before each request.
     */
    private int page = 1;
    /**
     * One map reused for every request; only the "page" entry is overwritten each time.
     */
    private Map<String, String> params;

    public SeriseActivity() {
        items = new ArrayList<SeriseInfo>();
    }

    /**
     * Sends the current page, stops the refresh animation and hides the loading view; page 1
     * replaces the rows, later pages append, and a null parse leaves the rows unchanged.
     */
    private void requestPage() {
        params.put("page", "" + page);
        HttpClient.getInstance().sendGet(ApiUrls.moreSeriesUrl, params, new HttpClient.StringCallback() {

            @Override
            public void onSuccess2(String result) {
                refreshList.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                List<SeriseInfo> list = JsonUtils.parseResultList(result, SeriseInfo.class);
                if (null != list) {
                    if (page == 1)
                        items.clear();
                    items.addAll(list);
                    seriseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String err) {
                // Rolls the counter back so the next pull-up asks for the same page again: if page
                // 3 fails, page drops to 2 and the next pull-up requests 3.
                if (page > 1) {
                    page--;
                }
                loadingView.setVisibility(View.GONE);
                refreshList.onRefreshComplete();
                ToastUtils.showSingleToast(self, err);
            }
        });
    }

    private void initViews() {
        // params must exist before requestPage runs further down in this method.
        params = new HashMap<String, String>();
        findViewById(R.id.back_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        loadingView = (LinearLayout) findViewById(R.id.ll_progress);
        refreshList = (PullToRefreshListView) findViewById(R.id.plv_serise);

        ListView listView = refreshList.getRefreshableView();
        // The adapter receives the activity's items list, so the list and the adapter share one
        // backing list.
        seriseAdapter = new SeriseAdapter(items, self);
        listView.setAdapter(seriseAdapter);
        // The first page is requested before the refresh listener is set; the response arrives
        // asynchronously.
        requestPage();
        // BOTH enables pull-down to reload and pull-up to load more.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
                page++;
                requestPage();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
                page = 1;
                requestPage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serise);
        initViews();
    }

    public static class SeriseViewHolder {
        private ImageView coverView;
        private TextView titleView;
        public TextView timeView;
    }

    private class SeriseAdapter extends BaseAdapter {

        /**
         * The same list object as the activity's items, so notifyDataSetChanged reflects changes
         * made in requestPage.
         */
        private List<SeriseInfo> items;
        private Context context;

        private ImageOptions imageOptions;
        private SharedPreferences preferences;

        public SeriseAdapter(List<SeriseInfo> items, Context context) {
            this.context = context;
            this.items = items;
            // The nopic drawable is shown while an image loads and also when loading fails.
            imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.nopic)
                    .setFailureDrawableId(R.drawable.nopic).build();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SeriseViewHolder holder = null;
            if (convertView == null) {
                holder = new SeriseViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_video_catogory, parent, false);

                holder.coverView = (ImageView) convertView.findViewById(R.id.imageView_plv_video_catogroy);
                holder.titleView = (TextView) convertView.findViewById(R.id.textView_plv_video_catogroy);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_catogory);
                convertView.setTag(holder);
            } else {
                holder = (SeriseViewHolder) convertView.getTag();
            }
            x.image().bind(holder.coverView, items.get(position).coverpic, imageOptions);
            holder.titleView.setText(items.get(position).title);
            // Shows the last five characters of update_time followed by "期"; for "abcdefgh" the
            // label reads "defgh期", so update_time needs at least five characters.
            holder.timeView.setText(items.get(position).update_time.substring(items.get(position).update_time.length() - 5) + "期");

            // The listener is set on every bind, so a recycled row always opens the item at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(self, VideoMoreActivity.class);
                    intent.putExtra("title", items.get(position).search);
                    intent.putExtra("topTitle", items.get(position).title);
                    // Opens VideoMoreActivity with the item's search term as "title", its title as
                    // "topTitle", and type 2.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
