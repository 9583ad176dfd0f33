/*
 * Shows webinar rows with a date, a title and an image, and opens AdActivity for the tapped
 * webinar. A row is inflated only when none is recycled, using the theme chosen by
 * useDefaultTheme, and its views are kept in a WebinarViewHolder stored as the row's tag. On each
 * bind the holder's views are refreshed from the item at that index, and a new click listener is
 * set for that webinar.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.bean.WebinarInfo;
import com.jalratix.bioonnews.helper.HttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WebinarAdapter extends BaseAdapter {

	private List<WebinarInfo> webinar ;
	private Context context;
	/**
	 * Caches the row's child views so recycled rows avoid repeated lookups.
	 */
	class WebinarViewHolder{
		TextView time,title;
		ImageView image;
	}
	private boolean useDefaultTheme;


	public WebinarAdapter(List<WebinarInfo> webinar, Context context, boolean useDefaultTheme) {
		this.webinar = webinar;
		this.context = context;
		this.useDefaultTheme = useDefaultTheme;
	}


	@Override
	public int getCount() {

		return webinar.size();
	}

	@Override
	public Object getItem(int i) {

		return webinar.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		WebinarViewHolder holder ;
		if (view==null){
			holder = new WebinarViewHolder();
			// The theme is set on the context before inflating, so the new row's attributes
			// resolve against the chosen style.
			if (useDefaultTheme) {
				context.setTheme(R.style.BrowserThemeDefault);
			} else {
				context.setTheme(R.style.BrowserThemeNight);
			}
			view= LayoutInflater.from(context).inflate(R.layout.item_webinar,null);

			holder.time = (TextView) view.findViewById(R.id.tv_time_web);
			holder.title = (TextView) view.findViewById(R.id.tv_titlle_web);
			holder.image = (ImageView) view.findViewById(R.id.iv_zhibo);
			view.setTag(holder);

		}else {

			holder= (WebinarViewHolder) view.getTag();
		}
		// Captured as final so the listener opens this exact item, even if the row is later
		// rebound.
		final WebinarInfo webinarInfo = webinar.get(i);
		holder.time.setText(webinarInfo.getTpl_date());
		holder.title.setText(webinarInfo.getTitle());
		HttpClient.getInstance().displayNoPicImage(holder.image,webinarInfo.getImg());

		HttpClient.getInstance().displayNoPicImage(holder.image,webinarInfo.getImg());

		final String url = webinarInfo.getUrl();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A "zhibo_content" analytics event is logged before the screen opens.
				MobclickAgent.onEvent(context,"zhibo_content");
				Intent intent = new Intent();
				intent.putExtra("url", url);
				// The flag is 10, and the webinar title is sent as both title and name.
				intent.putExtra("flag", 10);
				intent.putExtra("title",webinarInfo.getTitle());
				intent.putExtra("img", webinarInfo.getImg());
				intent.putExtra("name", webinarInfo.getTitle());
				intent.setClass(context, AdActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
