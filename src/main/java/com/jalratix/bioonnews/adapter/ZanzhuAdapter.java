/*
 * Shows one image per ZanzhuInfo item, loaded from its SpecialPicUrl field, in rows that are
 * reused through a ZanzhuViewHolder kept as the view tag. Rows have no click handling.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ZanzhuInfo;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class ZanzhuAdapter extends BaseAdapter {

	private final List<ZanzhuInfo> zanzhus;

	private final Context context;

	public ZanzhuAdapter(List<ZanzhuInfo> zanzhus, Context context) {
		super();
		this.zanzhus = zanzhus;
		this.context = context;
	}

	@Override
	public int getCount() {

		return this.zanzhus.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, boxed as an Integer, rather than the ZanzhuInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZanzhuViewHolder viewHolder = null;
		View view;
		if (convertView == null) {
			viewHolder = new ZanzhuViewHolder();
			// Inflated with no parent, so the layout's root layout parameters are not applied.
			view = View.inflate(this.context, R.layout.item_video_zanzhu, null);
			viewHolder.image = (ImageView) view
					.findViewById(R.id.iv_zanzhu);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ZanzhuViewHolder) convertView.getTag();
			view = convertView;
		}
		// Loaded on every bind, so a recycled row is repointed at its current item's image.
		HttpClient.getInstance().displayNoPicImage(viewHolder.image,
				this.zanzhus.get(position).SpecialPicUrl);
		return view;
	}

	class ZanzhuViewHolder {

		ImageView image;
	}

}
