/*
 * Keeps a list of channel items for a drag-to-reorder grid. The list can change in three ways:
 * exchangeItem moves one item to a drop slot, removeHidden deletes the slot marked by
 * setHidePosition, and addItem appends a channel. Each of these sets changed, so callers can ask
 * isChanged whether to save, and then calls notifyDataSetChanged. getView then draws blank,
 * selected cells for the slot just dropped into, for the last slot when showAddItem is false, and
 * for the hidden slot.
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

public class ChannelDragAdapter extends BaseAdapter {

	private final static String TAG = "DragAdapter";
	private Context context;
	/**
	 * Held by reference and public, so outside code can change the list without the changed flag
	 * being set.
	 */
	public List<ChannelItem> channels;
	private TextView itemText;
	private boolean editMode = false;
	/** 是否改变 */
	private boolean changed = false;

	private boolean moving = false;

	/**
	 * Set by exchangeItem and used once by getView, which shows that slot as an empty placeholder.
	 */
	private int dropPosition;

	/** 是否显示底部的ITEM */
	boolean showAddItem = true;
	/**
	 * -1 means no slot is hidden; any other value blanks that slot's text until removeHidden
	 * deletes it.
	 */
	public int hidePosition = -1;

	public ChannelDragAdapter(Context context, List<ChannelItem> channels) {
		this.context = context;
		this.channels = channels;
	}

	public void addItem(ChannelItem channel) {
		channels.add(channel);
		changed = true;
		notifyDataSetChanged();
	}

	// 拖动变更频道排序
	public void exchangeItem(int dragPostion, int dropPostion) {
		dropPosition = dropPostion;
		ChannelItem dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			channels.add(dropPostion + 1, dragItem);
			channels.remove(dragPostion);
		} else {
			channels.add(dropPostion, dragItem);
			channels.remove(dragPostion + 1);
		}
		moving = true;
		changed = true;
		notifyDataSetChanged();
	}
	
	public List<ChannelItem> getChannelList() {
		return channels;
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public ChannelItem getItem(int position) {
        // Returns null when the list is null or empty; otherwise an out-of-range position throws
        // from List.get.
        if (channels != null && channels.size() != 0) {
            return channels.get(position);
        }
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isChanged() {
		return changed;
	}
	
	public boolean isShowAddItem() {
		return showAddItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView, so no state from a previous
		// row carries over.
		convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		
		itemText = (TextView) convertView.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		itemText.setText(channel.getName());
		// The first channel is always drawn disabled, in the fixed item_text colour.
		if (position == 0) {
			itemText.setTextColor(context.getResources().getColor(R.color.item_text));
			itemText.setEnabled(false);
		}		
		if (moving) {
			if (position == dropPosition) {
				// The placeholder is cleared only outside edit mode. In edit mode moving stays
				// true until a later redraw with edit mode off.
				if (!editMode) {
					itemText.setText("");
					itemText.setSelected(true);
					itemText.setEnabled(true);
					moving = false;
				}				
			}
		}
		if (!showAddItem) {
			if (position == channels.size() - 1) {
				itemText.setText("");
				itemText.setSelected(true);
				itemText.setEnabled(true);
				
			}
		}
		if (hidePosition == position) {
			itemText.setText("");
		}
		return convertView;
	}

	public void removeHidden() {
		// Call only after setHidePosition with a valid index; with the reset value -1, List.remove
		// throws.
		channels.remove(hidePosition);
		hidePosition = -1;
		changed = true;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setChannelList(List<ChannelItem> someUserChannelList) {
		// Swaps the list without notifying, so the grid shows it only after the next redraw.
		channels = someUserChannelList;
	}

	// 设置删除的position
	public void setHidePosition(int position) {
		hidePosition = position;
		notifyDataSetChanged();
	}

	// 设置是否可以进行编辑
	public void setEditMode(boolean is) {
		editMode = is;
	}

	// 设置是否显示底部的ITEM
	public void setShowAddItem(boolean showAddItem) {
		this.showAddItem = showAddItem;
	}
}
