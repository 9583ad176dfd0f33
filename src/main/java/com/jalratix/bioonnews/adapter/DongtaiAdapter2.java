/*
 * Binds a list of DongtaiInfo items to list rows, each showing an image, a creation time and a
 * title, and opens WebActivity with that item's title and URL when its row is tapped. getView
 * builds a row only when the list view has none to recycle, keeps its child views in a
 * DongtaiViewHolder stored as the row's tag, and on every call refills those views from the item
 * at the given position.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.WebActivity;
import com.jalratix.bioonnews.bean.DongtaiInfo;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class DongtaiAdapter2 extends BaseAdapter {

	/**
	 * Held by reference, so the list view only picks up later changes to this list after
	 * notifyDataSetChanged is called.
	 */
	private List<DongtaiInfo> dongtais;
	private Context context;
	private boolean useDefaultTheme;

	/**
	 * 构造函数
	 * @param dongtais 动态信息列表
	 * @param context  上下文
	 * @param useDefaultTheme  是否使用默认主题
	 */
	public DongtaiAdapter2(List<DongtaiInfo> dongtais, Context context,
			boolean useDefaultTheme) {
		this.dongtais = dongtais;
		this.context = context;
		this.useDefaultTheme = useDefaultTheme;
	}

	@Override
	public int getCount() {

		return dongtais.size();
	}

	@Override
	public Object getItem(int position) {

		return dongtais.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DongtaiViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new DongtaiViewHolder();
			// The theme is applied to the shared context before inflating, so the new row resolves
			// its theme attributes from the chosen style; this also changes the theme of the
			// context itself.
			if (useDefaultTheme) {
				context.setTheme(R.style.BrowserThemeDefault);
			} else {
				context.setTheme(R.style.BrowserThemeNight);
			}
			view = LayoutInflater.from(context).inflate(
					R.layout.item_plv_meetingdongtai, null);
			viewHolder.image = (ImageView) view
					.findViewById(R.id.iv_item_plv_meetingdongtai);
			viewHolder.time = (TextView) view
					.findViewById(R.id.time_item_plv_meetingdongtai);
			viewHolder.title = (TextView) view
					.findViewById(R.id.title_item_plv_meetingdongtai);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (DongtaiViewHolder) view.getTag();
		}
		// Final so the click listener below can capture this item.
		final DongtaiInfo dongtai = dongtais.get(position);
		viewHolder.time.setText(dongtai.getCreatetime());
		viewHolder.title.setText(dongtai.getTitle());
		HttpClient.getInstance().displayNoPicImage(
				viewHolder.image, dongtai.getImg());

		// A new listener is set on every bind, so a recycled row opens the item it now shows
		// rather than the one it was built for.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("text", dongtai.getTitle());
				intent.putExtra("url", dongtai.getUrl());
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class DongtaiViewHolder {

		private ImageView image;
		private TextView title;
		private TextView time;
	}

}
