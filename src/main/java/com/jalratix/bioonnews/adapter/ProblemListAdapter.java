/*
 * Lists submitted problems with creation time, topic title and a reply-status label, reusing each
 * row's views through a holder in the view tag.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ProblemInfo;

import java.util.List;

public class ProblemListAdapter extends BaseAdapter {

    private List<ProblemInfo> problems;
    private Context context;
    private boolean defaultTheme;

    public ProblemListAdapter(List<ProblemInfo> problems, Context context, boolean defaultTheme) {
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
        ProblemListHolder holder;
        if (convertView == null) {
            // The theme is applied only before inflation, so recycled rows keep the style they
            // were built with.
            holder = new ProblemListHolder();

            //主题切换
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);

            convertView = LayoutInflater.from(context).inflate(R.layout.item_problem_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ProblemListHolder) convertView.getTag();
        }

        holder.time.setText(problems.get(position).created_at);
        holder.title.setText(problems.get(position).topic_title);
        // Only status 2 shows pending text in grey; every other value shows the replied text in
        // the highlight colour, e.g. status 1 gives "已回复". Both branches set text and colour so a
        // recycled row never keeps the other state.
        if (problems.get(position).status == 2) {
            holder.state.setText("待回复");
            holder.state.setTextColor(ContextCompat.getColor(context, R.color.text_8c8c8c));
        } else {
            holder.state.setText("已回复");
            holder.state.setTextColor(ContextCompat.getColor(context, R.color.F96566));
        }
        return convertView;
    }

    private class ProblemListHolder {
        private TextView title, time;
        public TextView state;
    }
}
