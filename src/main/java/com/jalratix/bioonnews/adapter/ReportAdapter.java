/*
 * Lists ReportInfo entries with a cover image, name and title, and opens ReportActivity with the
 * item's URL when a row is tapped. Rows are recycled through a ReportViewHolder kept in the view
 * tag; cover loading goes through the HttpClient singleton.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.ReportActivity;
import com.jalratix.bioonnews.bean.ReportInfo;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private Context context;
    private List<ReportInfo> reports;

    public ReportAdapter(Context context, List<ReportInfo> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int i) {
        return reports.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * position is final so the click listener created below can capture it.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ReportViewHolder reportViewHolder = null;

        if (view == null) {
            reportViewHolder = new ReportViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_jbbaogao, null);
            reportViewHolder.coverImage = (ImageView) view.findViewById(R.id.iv_jbbaogao);
            reportViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name_jbbaogao);
            reportViewHolder.titleText = (TextView) view.findViewById(R.id.tv_title_jbbaogao);
            view.setTag(reportViewHolder);
        } else {
            reportViewHolder = (ReportViewHolder) view.getTag();
        }

        // All three fields are rebound on each call, so a recycled row never shows data from the
        // item it last held.
        HttpClient.getInstance().displayNoPicImage(reportViewHolder.coverImage, reports.get(position).getGimg());
        reportViewHolder.nameText.setText(reports.get(position).getGname());
        reportViewHolder.titleText.setText(reports.get(position).getTitle());
        // A new listener is attached on every bind, replacing the one from the row's previous
        // item; because it captures this call's position, a tap on a recycled row opens the report
        // it now shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ReportActivity.class);
                // The URL is read from the list at click time, so if the list changes in between,
                // the tap uses whatever item then sits at that index.
                intent.putExtra("url", reports.get(position).getUrl());
                context.startActivity(intent);
            }
        });

        return view;
    }


    private class ReportViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView titleText;
    }


}
