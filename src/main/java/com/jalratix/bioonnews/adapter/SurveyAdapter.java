/*
 * Renders survey entries with title, participant count, one reward label, pinned and recommended
 * markers and a status badge. Rows are reused through a SurveyHolder in the view tag, and every
 * bind sets each view's visibility or text so recycled rows show no stale state. getItem and
 * getItemId carry no data, so click handlers must read surveys by position themselves.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.DiaoYanBean;

import java.util.List;

public class SurveyAdapter extends BaseAdapter {

    private Context context;
    private List<DiaoYanBean> surveys;

    public SurveyAdapter(Context context, List<DiaoYanBean> surveys) {
        this.context = context;
        this.surveys = surveys;
    }

    @Override
    public int getCount() {
        return surveys.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers cannot get the bean through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurveyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_diaoyan_list, null);
            holder = new SurveyHolder();

            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.recommend = (ImageView) convertView.findViewById(R.id.img_recommend);
            // A plain divider view, so no cast is needed.
            holder.interval = convertView.findViewById(R.id.view_interval);
            holder.top = (ImageView) convertView.findViewById(R.id.img_is_top);
            holder.points = (TextView) convertView.findViewById(R.id.tv_points);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (SurveyHolder) convertView.getTag();
        }

        DiaoYanBean diaoYanBean = surveys.get(position);
        holder.title.setText(diaoYanBean.title);

        // The count is joined into text as-is, e.g. number 12 shows "已参与12人".
        holder.number.setText("已参与" + diaoYanBean.number + "人");

        // The three reward fields are strings compared to "0" and must be non-null. At most one
        // label shows, with points first, then gold_m, then cash: points "0", gold_m "5", cash "2"
        // shows "+5梅花".
        if (diaoYanBean.points.equals("0")
                && diaoYanBean.gold_m.equals("0")
                && diaoYanBean.cash.equals("0")) {
            holder.points.setVisibility(View.GONE);
        } else {
            if (!diaoYanBean.points.equals("0")) {
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText("+" + diaoYanBean.points + "积分");

            } else if (!diaoYanBean.gold_m.equals("0")) {
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText("+" + diaoYanBean.gold_m + "梅花");

            } else if (!diaoYanBean.cash.equals("0")) {
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText("+" + diaoYanBean.cash + "元");

            } else {
                holder.points.setVisibility(View.GONE);
            }
        }

        // Only the value 1 shows the pinned marker; any other value hides it.
        if (diaoYanBean.is_top == 1) {
            holder.top.setVisibility(View.VISIBLE);
        } else {
            holder.top.setVisibility(View.GONE);
        }

        // The recommend icon and the divider are shown or hidden together.
        if (diaoYanBean.recommend == 1) {
            holder.recommend.setVisibility(View.VISIBLE);
            holder.interval.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setVisibility(View.GONE);
            holder.interval.setVisibility(View.GONE);
        }

        // Status 1 shows ended and 4 shows joined; any other value shows not joined. Each branch
        // sets text, colour and background, so a recycled badge always matches its entry.
        switch (diaoYanBean.status) {
            case 1:
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.text999));
                holder.status.setText("已结束");
                holder.status.setBackgroundResource(R.drawable.back_state_finish);
                break;
            case 4:
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.status.setText("已参与");
                holder.status.setBackgroundResource(R.drawable.back_state_join);
                break;
            default:
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.status.setText("未参与");
                holder.status.setBackgroundResource(R.drawable.back_state_none);
        }
        return convertView;
    }

    public class SurveyHolder {
        public TextView title;
        public ImageView recommend;
        public ImageView top;
        public TextView points;
        public TextView number;
        public TextView status;
        public View interval;
    }
}
