/*
 * Shows channel names in a list adapter and lets callers add, select and remove entries.
 * selectedPosition marks one entry, with -1 meaning none; setting it redraws, and removeSelected
 * deletes that entry and clears the mark. getView blanks the text of the selected entry and, when
 * the adapter is not editable, of the last entry.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ChannelItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	public List<ChannelItem> items;
	private TextView textView;
	boolean editable = true;
	/**
	 * -1 means no entry is selected; removeSelected needs this to hold a valid index.
	 */
	public int selectedPosition = -1;

	public ChannelAdapter(Context context, List<ChannelItem> items) {
		this.context = context;
		this.items = items;
	}

	public void addItem(ChannelItem item) {
		this.items.add(item);
		notifyDataSetChanged();

	}

	public List<ChannelItem> getItems() {
		return items;
	}

	public ChannelItem getItem(int position) {
		// Returns null for a missing or empty list instead of indexing it.
		if(items == null || items.size()==0) {
			return null;
		}
		return items.get(position);
	}

	public boolean isEditable() {
		return editable;
	}

	public void removeSelected() {
		// With selectedPosition at -1 or past the end, List.remove throws
		// IndexOutOfBoundsException.
		this.items.remove(selectedPosition);
		selectedPosition=-1;
		notifyDataSetChanged();
	}

	public void setItems(List<ChannelItem> items) {
		// Does not call notifyDataSetChanged, so the caller must refresh the view.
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
		// Inflates a fresh row on every call and ignores convertView, so textView only ever refers
		// to the row built last.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.subscribe_category_item, null);
		textView=(TextView) convertView.findViewById(R.id.text_item);
		ChannelItem channelItem = getItem(position);
		textView.setText(channelItem.getName());
		// When not editable, the last entry is drawn with empty text.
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
