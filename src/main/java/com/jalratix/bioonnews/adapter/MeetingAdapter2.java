/*
 * Fills list rows with a meeting's head image, start time and title, and routes each tap to one of
 * two screens. A row is inflated, with the theme chosen by useDefaultTheme, only when none is
 * recycled; its views are cached in a MeetingViewHolder kept as the row's tag. Each tap logs a
 * "meet_content" analytics event before starting the next activity. Items whose ishtml is 1 open
 * MeetingContentActivity with the meeting's details in a Bundle, and all others open AdActivity
 * with the meeting URL.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.MeetingContentActivity;
import com.jalratix.bioonnews.bean.MeetingInfo;
import com.jalratix.bioonnews.helper.HttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MeetingAdapter2 extends BaseAdapter {

	private List<MeetingInfo> meetings;
	private Context context;
	private boolean useDefaultTheme;

	public MeetingAdapter2(List<MeetingInfo> meetings, Context context,
			boolean useDefaultTheme) {
		// Kept by reference; the click handler reads it again when a row is tapped.
		this.meetings = meetings;
		this.context = context;
		this.useDefaultTheme = useDefaultTheme;
	}

	@Override
	public int getCount() {
		return meetings.size();
	}

	@Override
	public Object getItem(int position) {
		return meetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MeetingViewHolder viewHolder = null;
		// convertView is the recycled row from the list view, or null when a new row is needed.
		View view = convertView;
		if (view == null) {
			viewHolder = new MeetingViewHolder();
			// Setting the theme on the context before inflating decides which style the new row's
			// attributes resolve against.
			if (useDefaultTheme) {
				context.setTheme(R.style.BrowserThemeDefault);
			} else {
				context.setTheme(R.style.BrowserThemeNight);
			}
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_plv_meetingfragment, null);
			viewHolder.image = (ImageView) view
					.findViewById(R.id.iv_item_plv_meetingfragment);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.title = (TextView) view.findViewById(R.id.tv_title);

			view.setTag(viewHolder);
		} else {
			viewHolder = (MeetingViewHolder) view.getTag();
		}
		viewHolder.time.setText(this.meetings.get(position).getStarttime());
		viewHolder.title.setText(this.meetings.get(position).getTitle());
		HttpClient.getInstance().displayNoPicImage(viewHolder.image,
				this.meetings.get(position).getHeadimg());
		// The URL and the ishtml flag are copied now, at bind time, while the other extras are
		// read from the list only when the row is tapped.
		final String url = meetings.get(position).getUrl();
		final int ishtml = meetings.get(position).getIshtml();
		// The listener is replaced on each bind, so a recycled row always acts on its current
		// position.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "meet_content");
				Intent intent = new Intent();
				// Any ishtml value other than 1 takes the AdActivity branch, including 0 and
				// negative values.
				if (ishtml == 1) {
					intent.setClass(context, MeetingContentActivity.class);
					Bundle bundle = new Bundle();
					// Each field is looked up through meetings.get(position) at click time, so if
					// the list has changed since binding, these values come from whatever item now
					// sits at that index.
					bundle.putString("img", meetings.get(position).getImg());
					bundle.putString("title", meetings.get(position).getTitle());
					bundle.putString("starttime", meetings.get(position)
							.getStarttime());
					bundle.putString("endtime", meetings.get(position)
							.getEndtime());
					bundle.putString("meetid", meetings.get(position).getId());
					bundle.putString("address", meetings.get(position)
							.getAddress());
					bundle.putString("groupname", meetings.get(position)
							.getGroupname());
					bundle.putString("brief", meetings.get(position).getBrief());
					bundle.putString("url", meetings.get(position).getUrl());
					bundle.putString("pass", meetings.get(position).getPass());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					intent.setClass(context, AdActivity.class);
					intent.putExtra("url",url);
					intent.putExtra("img",meetings.get(position).getImg());
					intent.putExtra("share_url",url);
					// Title and name are sent empty and flag as 0, and the same URL is passed as
					// both url and share_url.
					intent.putExtra("title", "");
					intent.putExtra("flag", 0);
					intent.putExtra("name", "");
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	private class MeetingViewHolder {
		private ImageView image;
		private TextView title;
		private TextView time;
	}

}
