/*
 * Lists chapters with a title and a rounded duration, reusing row views through a ViewHolder
 * stored as the view tag.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ChapterInfo;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {
    private Context context;
    private List<ChapterInfo> chapters;

    public ChapterAdapter(Context context, List<ChapterInfo> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a fresh row is inflated and has its children looked up; a recycled row already
        // carries its holder in the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhangjie, null);
            viewHolder = new ViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_item_zhangjie);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_item_zhangjie);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // video_length is a string of whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int videoLength = Integer.parseInt(chapters.get(position).video_length);
        int minutes = videoLength / 60;
        // Under a minute shows seconds, otherwise whole minutes with the remainder dropped: 45
        // gives "45s", while 125 gives 125/60 = 2 and shows "2min".
        if (minutes == 0){
            int seconds = videoLength % 60;
            viewHolder.timeView.setText(seconds + "s");
        }else {
            viewHolder.timeView.setText(minutes + "min");
        }
        viewHolder.titleView.setText(chapters.get(position).title);
        return convertView;
    }

    /**
     * Caches the row's two text views so getView does not search the layout on each bind.
     */
    public class ViewHolder {
        private TextView timeView;
        private TextView titleView;
    }
}
