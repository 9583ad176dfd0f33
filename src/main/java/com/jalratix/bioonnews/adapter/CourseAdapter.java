/*
 * Binds a list of course records to ListView rows and reuses row views through a holder kept in
 * each view's tag. New rows are inflated only after the context theme is set from the day/night
 * flag. Every call then fills three text views and loads the picture through the shared
 * HttpClient. The list is held by reference, so owners change it and then call
 * notifyDataSetChanged.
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
import com.jalratix.bioonnews.bean.MyCourseInfo;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context context;
    private List<MyCourseInfo> courses;
    private boolean dayMode;

    public CourseAdapter(Context context, List<MyCourseInfo> courses, boolean dayMode) {
        this.context = context;
        this.courses = courses;
        this.dayMode = dayMode;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int Position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            if (dayMode) {
                // The theme is set on the whole context before inflating so the row's themed
                // attributes resolve to day or night; recycled rows keep the look they were
                // inflated with.
                context.setTheme(R.style.BrowserThemeDefault);
            } else {
                context.setTheme(R.style.BrowserThemeNight);
            }
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meetingcontentright, null);
            holder = new CourseViewHolder();
            holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait_meetingcontentright);
            holder.jobView = (TextView) convertView.findViewById(R.id.job_item_meetingcontentright);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_item_meetingcontentright);
            holder.departmentView = (TextView) convertView.findViewById(R.id.department_item_meetingcontentright);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        // Fields map to views whose ids don't match them: name goes into the job view and
        // course_title into the name view.
        holder.jobView.setText(courses.get(Position).name);
        holder.nameView.setText(courses.get(Position).course_title);
        holder.departmentView.setText(courses.get(Position).speaker_title);

        HttpClient client = HttpClient.getInstance();
        client.displayNoPicImage(holder.portraitView, courses.get(Position).pics);
        return convertView;
    }

    /**
     * Caches the four child views of a row so a recycled row skips findViewById.
     */
    public class CourseViewHolder {
        private ImageView portraitView;
        private TextView jobView;
        private TextView nameView;
        private TextView departmentView;
    }
}
