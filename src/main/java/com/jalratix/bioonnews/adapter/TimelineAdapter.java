/*
 * Lists Schedule entries as timeline rows with date, time, speaker name, title and avatar. A
 * themed row is inflated only when no recycled view exists, and its views are kept in a
 * TimelineViewHolder tag. Every bind splits the start time into date and hour text and hands the
 * avatar to the HttpClient singleton.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.Schedule;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class TimelineAdapter extends BaseAdapter {

    private List<Schedule> schedules;
    private Context context;
    private boolean defaultTheme;

    public TimelineAdapter(List<Schedule> schedules, Context context, boolean defaultTheme) {
        this.schedules = schedules;
        this.context = context;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimelineViewHolder timelineViewHolder = null;
        if (convertView == null) {
            timelineViewHolder = new TimelineViewHolder();
            // The theme is applied to the context before inflate so the row's theme attributes
            // pick day or night; recycled rows keep whichever theme they were inflated with.
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timershaft, null);
            timelineViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_item_timershaft);
            timelineViewHolder.dateText = (TextView) convertView.findViewById(R.id.date_item_timershaft);
            timelineViewHolder.hourText = (TextView) convertView.findViewById(R.id.hour_item_timershaft);
            timelineViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_item_timershaft);
            timelineViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_item_timershaft);
            convertView.setTag(timelineViewHolder);

        } else {
            timelineViewHolder = (TimelineViewHolder) convertView.getTag();
        }

        // 按“-”拆分开始时间
        String[] allTime = schedules.get(position).getStarttime().split("-");

        // Parts 1 and 2 become the month and day text and part 3 the hour, so a start time
        // A-05-12-09:30 shows 05月12日 and 09:30; part 0 is not shown, and fewer than four parts
        // throws ArrayIndexOutOfBoundsException.
        timelineViewHolder.dateText.setText(allTime[1] + "月" + allTime[2] + "日");
        timelineViewHolder.hourText.setText(allTime[3]);
        // A name that arrives as the literal text "null" is blanked rather than printed.
        if (schedules.get(position).getName().equals("null")) {
            timelineViewHolder.nameText.setText("");
        } else {
            timelineViewHolder.nameText.setText(schedules.get(position).getName());
        }
        timelineViewHolder.titleText.setText(schedules.get(position).getTitle());

        // 加载头像
        HttpClient.getInstance().displayImage(timelineViewHolder.avatarImage, schedules.get(position).getImg(), R.drawable.toux);
        return convertView;
    }

    public class TimelineViewHolder {
        private TextView dateText;
        private TextView hourText;
        private ImageView avatarImage;
        private TextView nameText;
        private TextView titleText;
    }
}
