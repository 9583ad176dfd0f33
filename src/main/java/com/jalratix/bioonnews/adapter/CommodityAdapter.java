/*
 * Shows records of exchanged goods: image, title, cost amount, cost type and exchange time. Rows
 * are reused through a holder kept as the view tag. Each bind fills the text fields and hands the
 * image source to the xUtils image loader for the row's image view.
 */
package com.jalratix.bioonnews.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.Commodity;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 购物
 *
 */
public class CommodityAdapter extends BaseAdapter {
    private ArrayList<Commodity> commodities;
    private Activity activity;
    private ImageOptions imageOptions;

    public CommodityAdapter(Activity activity, ArrayList<Commodity> commodities){
        this.activity = activity;
        this.commodities = commodities;
        // RGB_565 decodes images at two bytes per pixel with no alpha channel, half the memory of
        // ARGB_8888.
        imageOptions = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565).build();
    }
    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return commodities.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_buysp, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.pointsView = (TextView) convertView.findViewById(R.id.tv_jifen);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.textView_type);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Commodity commodity = commodities.get(position);
        // Exchange type 2 labels the cost " 梅花"; any other value labels it " 积分". Both branches
        // write the label, so a recycled row never keeps the old one.
        if (commodity.getExchange_type() == 2) {
            viewHolder.typeView.setText(" 梅花");
        } else {
            viewHolder.typeView.setText(" 积分");
        }

        // created_time is in seconds and is scaled by 1000 to the milliseconds DateFormat expects,
        // so 90 becomes 90000. The "kk" pattern prints the hour as 1 to 24, in the device's
        // default time zone.
        String time = DateFormat.format("yyyy-MM-dd kk:mm:ss", commodity.getCreated_time() * 1000).toString();

        viewHolder.nameView.setText(commodity.getTitle());
        // Joining with "" turns the number into text; a bare int passed to setText would be read
        // as a string resource id.
        viewHolder.pointsView.setText(""+commodity.getIntegral());
        viewHolder.timeView.setText("兑换时间: " + time);
        x.image().bind(viewHolder.imageView, commodity.getImg_list(), imageOptions);
        return convertView;
    }
    /**
     * Caches the row's views so rebinding skips findViewById.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView timeView;
        public TextView nameView;
        public TextView pointsView;
        public TextView numView;
        public TextView typeView;
    }
}
