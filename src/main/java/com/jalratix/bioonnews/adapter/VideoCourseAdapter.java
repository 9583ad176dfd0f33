/*
 * Lists video courses with a cover image, title, issue date and play count. Rows are reused
 * through a holder kept in the view tag.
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
import com.jalratix.bioonnews.bean.VideoListInfo2;
import com.jalratix.bioonnews.helper.UiUtils;

import org.xutils.x;

import java.util.List;

public class VideoCourseAdapter extends BaseAdapter {
    private Context context;
    private List<VideoListInfo2> videos;

    public VideoCourseAdapter(List<VideoListInfo2> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }
    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mynewcourse, null);
            viewHolder.imageView = convertView.findViewById(R.id.iv_newcourse_item);
            viewHolder.titleView = convertView.findViewById(R.id.tv_title);
            viewHolder.playCountView = convertView.findViewById(R.id.tv_bofang_count);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row shows nothing left from its
        // previous video.
        VideoListInfo2 video = videos.get(position);
        viewHolder.titleView.setText(video.title);
        // time_start goes to UiUtils.formatTimestamp with the pattern "MM-dd", and the "期" suffix
        // is appended to the result.
        viewHolder.timeView.setText(UiUtils.formatTimestamp(video.time_start, "MM-dd") + "期");
        // counter_view is joined to the "次播放" suffix by string concatenation, so the number
        // becomes text and setText does not read it as a resource id.
        viewHolder.playCountView.setText(video.counter_view + "次播放");
        // pics is handed to the xUtils image loader as the cover source for this row.
        x.image().bind(viewHolder.imageView, video.pics);
        return convertView;
    }

    /**
     * Caches the four row views so rebinding skips findViewById.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        public TextView playCountView;
        public TextView timeView;
    }
}
