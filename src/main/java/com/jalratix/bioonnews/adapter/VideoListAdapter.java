/*
 * Lists videos with a title, a "MM-dd期" issue date, a play count and a cover image, and opens
 * VideoPlayActivity for the tapped item. Rows are inflated only when none is recycled, and their
 * child views are cached in a VideoViewHolder kept as the tag. Cover loading follows the
 * "loadbywifi" setting from the "medsci" preferences. When that setting is on and Wi-Fi is not
 * connected, the nopic placeholder is shown instead of a network image.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.bean.VideosInfo;
import com.jalratix.bioonnews.helper.UiUtils;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import java.util.List;

/**
 * 视频列表
 */
public class VideoListAdapter extends BaseAdapter {

	private List<VideosInfo> videos;
	private Context context;
	private SharedPreferences  preferences;

	public VideoListAdapter(List<VideosInfo> videos, Context context) {
		this.videos = videos;
		this.context = context;
		// The preferences object is fetched once here, and each bind reads the current
		// "loadbywifi" value from it.
		preferences = context.getSharedPreferences("medsci", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new VideoViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_mynewcourse, null);
			holder.image = (ImageView) view.findViewById(R.id.iv_newcourse_item);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.playCount = (TextView) view
					.findViewById(R.id.tv_bofang_count);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (VideoViewHolder) view.getTag();
		}
		VideosInfo vi = videos.get(position);
		holder.title.setText(vi.getTitle());
		// The date text comes from UiUtils.formatTimestamp with the pattern "MM-dd", with "期"
		// appended.
		holder.time.setText(UiUtils.formatTimestamp(vi.getTime_start(),
				"MM-dd")
				+ "期");
		// The play count is concatenated with the "次播放" suffix, so a counter of 120 displays as
		// "120次播放".
		holder.playCount.setText(vi.getCounter_view() + "次播放");

		// With "loadbywifi" absent or false, covers always load through xUtils regardless of the
		// network.
		if (preferences.getBoolean("loadbywifi", false)) {
			if (NetworkUtil.isWifiConnected(context)) {
				// 网络是处于wifi环境，加载网络图片
				x.image().bind(holder.image, vi.getPics());
			} else {
				// The drawable is cleared first so a recycled row does not keep the previous
				// item's cover behind the placeholder.
				holder.image.setImageDrawable(null);
				holder.image.setBackgroundResource(R.drawable.nopic);
			}
		} else {
			x.image().bind(holder.image, vi.getPics());
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A "video_clickList" analytics event is logged on each tap.
				MobclickAgent.onEvent(context, "video_clickList");
				Intent intent = new Intent();
				intent.setClass(context, VideoPlayActivity.class);
				Bundle b = new Bundle();
				// Only the video's str_id is passed, and it is read from the list at click time by
				// position.
				b.putString("str_id", videos.get(position).getStr_id());
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return view;
	}

	class VideoViewHolder {
		private ImageView image;
		private TextView title;
		public TextView time;
		public TextView playCount;
	}
}
