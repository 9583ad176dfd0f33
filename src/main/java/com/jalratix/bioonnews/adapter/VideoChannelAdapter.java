/*
 * Shows video channel names and tracks one selected index, with -1 meaning none. Callers can add,
 * select and remove entries; adding, selecting and removing redraw the list, while setItems does
 * not. getView blanks the selected entry's text and, when not editable, the last entry's text.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.VideoChannelBean;

import java.util.List;

public class VideoChannelAdapter extends BaseAdapter {
	public List<VideoChannelBean> items;
	private Context context;
	private TextView textView;
	boolean editable = true;
	/**
	 * removeSelected needs a valid index here; at -1 or past the end, List.remove throws.
	 */
	public int selectedPosition = -1;

	public VideoChannelAdapter(Context context, List<VideoChannelBean> items) {
		this.context = context;
		this.items = items;
	}

	public void addItem(VideoChannelBean item) {
		this.items.add(item);
		notifyDataSetChanged();

	}

	public List<VideoChannelBean> getItems() {
		return items;
	}

	public VideoChannelBean getItem(int position) {
		// An empty or missing list yields null instead of an index error.
		if(items == null || items.size()==0) {
			return null;
		}
		return items.get(position);
	}

	public boolean isEditable() {
		return editable;
	}

	public void removeSelected() {
		// Resetting to -1 afterwards means the entry that slides into this index is not shown as
		// selected.
		this.items.remove(selectedPosition);
		selectedPosition=-1;
		notifyDataSetChanged();
	}

	public void setItems(List<VideoChannelBean> items) {
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items==null?0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new row on each call without reusing convertView, so the textView field ends up
		// pointing at the last row built.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.subscribe_category_item, null);
		textView=(TextView) convertView.findViewById(R.id.text_item);
		VideoChannelBean channelItem = getItem(position);
		textView.setText(channelItem.name);
		// A non-editable adapter shows its last entry blank, and the selected entry is blanked as
		// well.
		if (!editable && position == items.size() - 1) {
			textView.setText("");
		}
		if(selectedPosition == position){
			textView.setText("");
		}
		return convertView;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
