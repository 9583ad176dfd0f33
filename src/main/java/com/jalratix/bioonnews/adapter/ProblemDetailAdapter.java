/*
 * Lists feedback problems, each with its text, time, reply and a nested grid of pictures. Each
 * bind gives the grid a new ImageGridAdapter over the problem's picture URLs. It also builds a
 * matching list of PhotoItem objects. Tapping a picture starts ImgAndRecActivity with that list,
 * the tapped index and the source tag "net".
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.ImgAndRecActivity;
import com.jalratix.bioonnews.bean.ProblemInfo;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.photoselector.model.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemDetailAdapter extends BaseAdapter {

    private List<ProblemInfo> problems;
    private Context context;
    private boolean defaultTheme;

    public ProblemDetailAdapter(List<ProblemInfo> problems, Context context, boolean defaultTheme) {
        this.problems = problems;
        this.context = context;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return problems.size();
    }

    @Override
    public Object getItem(int position) {
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemDetailHolder holder;
        if (convertView == null) {
            // The theme is applied before inflation, so only newly inflated rows pick up the
            // current style.
            holder = new ProblemDetailHolder();

            //主题切换
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);

            convertView = LayoutInflater.from(context).inflate(R.layout.item_problem_detail, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.gridView = (OtherGridView) convertView.findViewById(R.id.my_gridView);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(holder);
        } else {
            holder = (ProblemDetailHolder) convertView.getTag();
        }

        holder.time.setText(problems.get(position).created_at);
        holder.title.setText(problems.get(position).content);

        // A new grid adapter is made on every bind; picture must be non-null, as it is also read
        // by the loop below.
        ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, problems.get(position).picture);
        // Built in the same order as picture, so a grid cell's index is also its index in photos.
        final List<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < problems.get(position).picture.size(); i++) {
            PhotoItem photoItem = new PhotoItem(problems.get(position).picture.get(i));
            photos.add(photoItem);
        }
        holder.gridView.setAdapter(imageGridAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, ImgAndRecActivity.class);
                // ArrayList is Serializable, which the cast relies on. Its PhotoItem elements are
                // written out along with it when the intent is delivered.
                intent.putExtra("data", (Serializable) photos);
                intent.putExtra("position", position);
                intent.putExtra("from", "net");
                context.startActivity(intent);
            }
        });

        holder.message.setText(problems.get(position).replay);
        return convertView;
    }

    private class ProblemDetailHolder {
        private TextView title, time;
        // 回复内容
        public TextView message;
        public OtherGridView gridView;
    }
}
