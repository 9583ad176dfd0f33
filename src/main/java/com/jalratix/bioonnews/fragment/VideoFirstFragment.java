/*
 * Shows the video home tab: an ad banner carousel, a grid of latest videos and a grid of video
 * series inside a pull-to-refresh scroll view. The root view is inflated once and kept, so
 * initView wires everything a single time even if onCreateView runs again. The video request runs
 * only when the view exists, the inherited visible flag is set and the videos have not loaded yet.
 * Banners come from a cache keyed by their URL unless a refresh forces the network. Both grid
 * adapters are given the fragment's own lists, which loadHomeVideos clears and refills before
 * notifying them.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.SeriseActivity;
import com.jalratix.bioonnews.activity.VideoMoreActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.adapter.AdPagerAdapter;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.FirstVideoInfo;
import com.jalratix.bioonnews.bean.NewVideoInfo;
import com.jalratix.bioonnews.bean.SeriseInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.jalratix.bioonnews.custom.MyRoolPagerView;
import com.jalratix.bioonnews.helper.AdIntentBuilder;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频首页
 */
public class VideoFirstFragment extends LazyFragment{

    /**
     * Set in onAttach; initView and the adapters depend on it, and onAttach runs before
     * onCreateView.
     */
    private Context context;
    private PullToRefreshScrollView scrollView;
    private MyRoolPagerView bannerPager;
    private OtherGridView newVideoGrid;
    private TextView moreNewText;
    private OtherGridView seriesGrid;
    private TextView moreSeriesText;
    private LinearLayout progressBar;
    private NewVideoAdapter newVideoAdapter;
    private SeriesAdapter seriesAdapter;
    private AdPagerAdapter bannerAdapter;
    private List<NewVideoInfo> newVideos = new ArrayList<NewVideoInfo>();
    private List<SeriseInfo> series = new ArrayList<SeriseInfo>();
    /**
     * Created in initView, so loadBanners and the banner click handler must not run before it.
     */
    private List<AdViewInfo> banners;
    private View rootView;
    /**
     * Set true just before initView runs, so the loadData call made there can pass its check.
     */
    private boolean viewCreated;
    /**
     * Becomes true only after a successful video response and false again after an error, so
     * loadData keeps retrying until one succeeds.
     */
    private boolean videosLoaded;
    private DataCache dataCache;

    /** 初始化控件 */
    private void initView(View rootView) {
        dataCache = DataCache.getInstance(context);
        banners = new ArrayList<AdViewInfo>();
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.ptrScrollView_firstFragment);
        bannerPager = (MyRoolPagerView) rootView.findViewById(R.id.rollPagerView_video);
        newVideoGrid = (OtherGridView) rootView.findViewById(R.id.gv_new);
        moreNewText = (TextView) rootView.findViewById(R.id.tv_more_new);
        seriesGrid = (OtherGridView) rootView.findViewById(R.id.gv_serise);
        moreSeriesText = (TextView) rootView.findViewById(R.id.tv_more_xilie);
        bannerPager.setHintView(new ColorPointHintView(getContext(), Color.parseColor("#ffffff"), Color.parseColor("#55ffffff")));

        progressBar = (LinearLayout) rootView.findViewById(R.id.ll_pro_first);

        // 轮播
        bannerAdapter = new AdPagerAdapter(bannerPager, banners);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(context, "video_clickbanner");

                reportBannerClick(position);
                // Navigates only when the builder produces an intent for this banner.
                AdIntentBuilder ait = new AdIntentBuilder(banners.get(position), context);
                if(ait.buildIntent() != null) {
                    startActivity(ait.buildIntent());
                }
            }
        });

        //  最新视频
        newVideoAdapter = new NewVideoAdapter(context, newVideos);
        //  最新系列
        seriesAdapter  = new SeriesAdapter(context, series);
        newVideoGrid.setAdapter(newVideoAdapter);
        seriesGrid.setAdapter(seriesAdapter);
        //  最新系列视频 轮播图
        loadData();
        // false lets a cached banner response be shown without a request.
        loadBanners(false);

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()

        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull always refetches videos and bypasses the banner cache, unlike the lazy
                // path that checks videosLoaded.
                loadHomeVideos();
                loadBanners(true);
            }
        });
        //  最新视频列表
        newVideoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                // The player receives only the video's str_id.
                bundle.putString("str_id",newVideos.get(position).str_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 系列视频列表
        seriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, VideoMoreActivity.class);
                // The series' search value is sent as "title" and its display title as "topTitle";
                // type 2 is used here and type 1 for the latest-videos "more" link.
                intent.putExtra("title",series.get(position).search);
                intent.putExtra("topTitle",series.get(position).title);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        // 最新文章更多
        moreNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, VideoMoreActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("topTitle","全部");
                intent.putExtra("title","全部");
                startActivity(intent);
            }
        });
        //系列更多
        moreSeriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SeriseActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void loadData() {
        // All three conditions are needed: no views before viewCreated, no request while hidden,
        // and no repeat after a successful load.
        if (viewCreated && visible && !videosLoaded) {
            loadHomeVideos();
        }
    }
    /** 加载视频主页*/
    private void loadHomeVideos(){
        HttpClient.getInstance().sendGet(ApiUrls.latestCourseUrl,null, new StringCallback() {
                @Override
                public void onSuccess2(String data) {
                    // Both outcomes stop the pull spinner and hide the progress view before
                    // looking at the data.
                    scrollView.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);
                    // Set even when the response does not parse, so an unparsable success is not
                    // retried by loadData.
                    videosLoaded = true;
                    FirstVideoInfo firstVideoInfo = JsonUtils.parseResultObject(data, FirstVideoInfo.class);
                    if(firstVideoInfo != null) {
                        newVideos.clear();
                        series.clear();
                        List<NewVideoInfo> newlist = firstVideoInfo.course;
                        List<SeriseInfo> seriesinfo = firstVideoInfo.series;

                        // Replaces the contents of the lists the adapters were built with, so
                        // notifyDataSetChanged shows the new rows.
                        newVideos.addAll(newlist);
                        series.addAll(seriesinfo);

                        newVideoAdapter.notifyDataSetChanged();
                        seriesAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String desc) {
                    scrollView.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);
                    videosLoaded = false;
                    ToastUtils.showSingleToast(context, desc);
                }
            });
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and initView runs only on the first call; later calls reuse the same
        // view and its listeners.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_video_first, null);
            viewCreated = true;
            initView(rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still be attached to the old container and has to be detached
        // before it is returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /** 广告点击上报 */
    public void reportBannerClick(int position){
        String clickUrl = String.format(ApiUrls.adHitUrl, banners.get(position).getId());
        HttpClient.getInstance().sendGet(clickUrl, null, null);
    }

    /** 加载广告 */
    public void loadBanners(boolean isRefresh) {
        // The cache key is the request URL itself, so each ad slot has its own entry.
        final String url = String.format(ApiUrls.adListUrl, "b_edu", "0", "1");

        // Without a refresh, a cached response is shown and no request is made. A refresh, or an
        // empty cache, goes to the network.
        if(!isRefresh && dataCache.getString(url) != null) {
            // This refers to the field, because the local list of the same name is declared on the
            // next line and shadows it only from there on.
            banners.clear();

            List<AdViewInfo> banners = JsonUtils.parseResultList(dataCache.getString(url), AdViewInfo.class);
            this.banners.addAll(banners);
            bannerAdapter.notifyDataSetChanged();
        } else {
            HttpClient.getInstance().sendGet(url, null, new StringCallback() {
                @Override
                public void onSuccess2(String data) {
                    // The response is cached before parsing, so the next non-refresh call reads
                    // this exact text.
                    dataCache.put(url, data);
                    banners.clear();
                    List<AdViewInfo> banners = JsonUtils.parseResultList(data, AdViewInfo.class);
                    VideoFirstFragment.this.banners.addAll(banners);
                    bannerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String desc) { }
            });
        }
    }

    // 最新视频Adapter
    public class NewVideoAdapter extends BaseAdapter {
        private Context context;
        private List<NewVideoInfo> videos;

        public NewVideoAdapter(Context context, List<NewVideoInfo> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the list element, in this adapter and in
            // SeriesAdapter.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder viewHolder;
            // Reuses the recycled row and its tagged holder, so findViewById runs only when a row
            // is first inflated.
            if(convertView == null) {
                viewHolder = new VideoViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_firstvideo, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_newschool);
                viewHolder.title = (TextView)  convertView.findViewById(R.id.title_newschool);
                viewHolder.time = (TextView)  convertView.findViewById(R.id.time_newschool);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VideoViewHolder) convertView.getTag();
            }

            x.image().bind(viewHolder.icon, videos.get(position).pics);
            viewHolder.title.setText(videos.get(position).title);

            // Shows the start timestamp as month-day followed by "期".
            viewHolder.time.setText(UiUtils.formatTimestamp(videos.get(position).time_start, "MM-dd") + "期");
            return convertView;
        }
        /**
         * Caches the row's three views on the convertView tag.
         */
        public class VideoViewHolder {
            ImageView icon;
            TextView title;
            TextView time;
        }
    }

    // 视频系列Adapter
    public class SeriesAdapter extends BaseAdapter {
        private Context context;
        private List<SeriseInfo> seriesItems;

        public SeriesAdapter(Context context, List<SeriseInfo> seriesItems) {
            this.context = context;
            this.seriesItems = seriesItems;
        }

        @Override
        public int getCount() {
            return seriesItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SeriesViewHolder viewHolder;
            if(convertView == null) {
                viewHolder = new SeriesViewHolder();
                // Series rows use the same item layout and view ids as the latest-video rows.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_firstvideo, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_newschool);
                viewHolder.title = (TextView)  convertView.findViewById(R.id.title_newschool);
                viewHolder.time = (TextView)  convertView.findViewById(R.id.time_newschool);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SeriesViewHolder) convertView.getTag();
            }
            x.image().bind(viewHolder.icon, seriesItems.get(position).coverpic);
            viewHolder.title.setText(seriesItems.get(position).title);
            // Drops the first five characters of update_time and appends "期"; update_time must be
            // at least five characters long.
            viewHolder.time.setText(seriesItems.get(position).update_time.substring(5) + "期");
            return convertView;
        }
        public class SeriesViewHolder {
            ImageView icon;
            TextView title;
            TextView time;
        }
    }
}
