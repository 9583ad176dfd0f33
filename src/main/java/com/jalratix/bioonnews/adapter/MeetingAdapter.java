/*
 * Lists JiaBinInfo entries for a meeting screen, each row holding a portrait and three text lines.
 * getView inflates a themed row when no recycled view exists and caches its views in a
 * MeetingViewHolder tag. On every bind it refreshes the texts and asks the HttpClient singleton to
 * load the image from getImg.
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
import com.jalratix.bioonnews.bean.JiaBinInfo;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class MeetingAdapter extends BaseAdapter {

    private Context context;
    private List<JiaBinInfo> meetings;
    private boolean defaultTheme;

    public MeetingAdapter(Context context, List<JiaBinInfo> meetings, boolean defaultTheme) {
        this.context = context;
        this.meetings = meetings;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return meetings.size();
    }

    @Override
    public Object getItem(int position) {
        return meetings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingViewHolder meetingViewHolder = null;
        if (convertView == null) {
            // Setting the theme before inflating makes theme attributes in the row layout resolve
            // to the day or night style; it only affects rows inflated after the call, so recycled
            // rows keep their original look.
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meetingcontentright, null);
            meetingViewHolder = new MeetingViewHolder();
            meetingViewHolder.portraitImage = (ImageView) convertView.findViewById(R.id.portrait_meetingcontentright);
            meetingViewHolder.jobText = (TextView) convertView.findViewById(R.id.job_item_meetingcontentright);
            meetingViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_item_meetingcontentright);
            meetingViewHolder.departmentText = (TextView) convertView.findViewById(R.id.department_item_meetingcontentright);
            convertView.setTag(meetingViewHolder);
        } else {
            meetingViewHolder = (MeetingViewHolder) convertView.getTag();
        }
        // Note the pairing: jobText receives getName, nameText getAddress and departmentText
        // getPosition, so check the layout ids before renaming anything here.
        meetingViewHolder.jobText.setText(meetings.get(position).getName());
        meetingViewHolder.nameText.setText(meetings.get(position).getAddress());
        meetingViewHolder.departmentText.setText(meetings.get(position).getPosition());

        // Called on every bind so a recycled row's portrait is replaced with this entry's image
        // request.
        HttpClient.getInstance().displayNoPicImage(meetingViewHolder.portraitImage, meetings.get(position).getImg());

        return convertView;
    }

    public class MeetingViewHolder {
        private TextView jobText;
        private TextView nameText;
        private TextView departmentText;
        private ImageView portraitImage;
    }

}
