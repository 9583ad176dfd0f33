/*
 * Backs a grid of video channel tiles with a caller-supplied mutable list. addChannel, moveChannel
 * and deleteChosenChannel each edit that list, set dataChanged so callers can ask isDataChanged
 * whether anything was edited, and call notifyDataSetChanged so getView redraws. getView greys and
 * disables the tile at position 0. It blanks the text of three tiles: the target of the latest
 * move, the last tile while adding is disabled, and the tile marked by deletePosition. Call
 * setDeletePosition before deleteChosenChannel.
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

public class ChannelAdapter2 extends BaseAdapter {

    private TextView c_item;
    private boolean selectionLocked = false;
    private Context context;
    private boolean dataChanged = false;
    private int movePosition;
    private boolean moved = false;
    boolean addEnabled = true;
    public int deletePosition = -1;
    public List<VideoChannelBean> channels;

    public ChannelAdapter2(Context context, List<VideoChannelBean> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void addChannel(VideoChannelBean channel) {
        channels.add(channel);
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 移动列表
     */
    public void moveChannel(int startPosition, int endPosition) {

        // Remembered so getView can blank the tile that lands here, once, on the next redraw.
        this.movePosition = endPosition;
        VideoChannelBean item = getItem(startPosition);

        // The item is inserted before the old slot is removed, so the indices are adjusted per
        // direction. With [A,B,C,D], move 1→3 adds at 4 to give [A,C,D,B] after removing index 1.
        // Move 3→1 adds at 1, then removes index 4, giving [A,D,B,C].
        if (startPosition < endPosition) {
            channels.add(endPosition + 1, item);
            channels.remove(startPosition);
        } else {
            channels.add(endPosition, item);
            channels.remove(startPosition + 1);
        }
        this.moved = true;
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    public List<VideoChannelBean> getChannels() {
        return channels;
    }

    @Override
    public VideoChannelBean getItem(int position) {
        // Returns null only for a null or empty list; any other out-of-range position reaches
        // List.get and throws.
        if (channels == null || channels.size() == 0) {
            return null;
        }
        return channels.get(position);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public boolean isAddEnabled() {
        return addEnabled;
    }

    /**
     * 移除频道
     */
    public void deleteChosenChannel() {
        // deletePosition must already hold a valid index from setDeletePosition; with the reset
        // value -1, List.remove throws.
        channels.remove(deletePosition);
        deletePosition = -1;
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (channels == null)
            return 0;
        return channels.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so the disabled or
        // selected state set below never carries over to another position.
        convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        c_item = (TextView) convertView.findViewById(R.id.text_item);
        VideoChannelBean entity = getItem(position);

        c_item.setText(entity.name);
        if (position == 0) {
            c_item.setTextColor(context.getResources().getColor(R.color.item_text));
            c_item.setEnabled(false);
        }

        // moved is cleared after the first draw of the target tile, so later redraws show its text
        // again; while selectionLocked is true the tile is not blanked and moved stays set.
        if (moved && position == movePosition
                && !selectionLocked) {
            c_item.setText("");
            c_item.setSelected(true);
            c_item.setEnabled(true);
            moved = false;
        }

        // addChannel appends, so while adding is disabled this blanks and selects the newest tile
        // at the end of the list.
        if (!addEnabled && position == channels.size() - 1) {
            c_item.setText("");
            c_item.setSelected(true);
            c_item.setEnabled(true);
        }

        if (deletePosition == position) {
            c_item.setText("");
        }

        return convertView;
    }

    public void setChannels(List<VideoChannelBean> channels) {
        this.channels = channels;
    }

    /**
     * Only this setter redraws; setSelectionLocked and setAddEnabled take effect on the next
     * notifyDataSetChanged.
     */
    public void setDeletePosition(int deletePosition) {
        this.deletePosition = deletePosition;
        notifyDataSetChanged();
    }

    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
