/*
 * Binds a list of Commodity items to list rows for an Activity. getView reuses a recycled row
 * through a CommodityViewHolder kept in the view tag, then fills the type label, title, integral
 * value and image. Images load through xUtils with one shared ImageOptions.
 */
package com.jalratix.bioonnews.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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

public class CommodityAdapter2 extends BaseAdapter {

    private Activity activity;
    private ArrayList<Commodity> commodities;
    private ImageOptions imageOptions;

    public CommodityAdapter2(Activity activity, ArrayList<Commodity> commodities) {
        this.activity = activity;
        this.commodities = commodities;
        // Built once and reused for every row; RGB_565 stores 2 bytes per pixel instead of 4 for
        // ARGB_8888, halving bitmap memory at the cost of transparency.
        imageOptions =new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i) {
        return commodities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommodityViewHolder commodityViewHolder = null;
        if (view == null) {
            commodityViewHolder = new CommodityViewHolder();
            // Inflating with a null parent means the row root's XML layout params are not applied;
            // the holder lookups run once per new row rather than on every bind.
            view = LayoutInflater.from(activity).inflate(R.layout.item_shiwusp, null);
            commodityViewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            commodityViewHolder.titleText = (TextView) view.findViewById(R.id.tv_name);
            commodityViewHolder.integralText = (TextView) view.findViewById(R.id.tv_jifen);
            commodityViewHolder.exchangeText = (TextView) view.findViewById(R.id.tv_duihuan);
            commodityViewHolder.typeText = (TextView) view.findViewById(R.id.tv_type);
            view.setTag(commodityViewHolder);
        } else {
            commodityViewHolder = (CommodityViewHolder) view.getTag();
        }
        Commodity commodity = commodities.get(i);
        // Exchange type 2 gets the label 梅花; every other value, including 0 or unknown codes,
        // falls back to 积分.
        if (commodity.getExchange_type() == 2) {
            commodityViewHolder.typeText.setText("梅花");
        } else {
            commodityViewHolder.typeText.setText("积分");
        }
        commodityViewHolder.titleText.setText(commodity.getTitle());
        // Appending an empty string turns the value into text, so setText never gets a bare int,
        // which it would read as a string resource id.
        commodityViewHolder.integralText.setText(commodity.getIntegral() + "");
        x.image().bind(commodityViewHolder.imageView, commodity.getImg_list(), imageOptions);
        return view;
    }


    public class CommodityViewHolder {
        public ImageView imageView;
        public TextView titleText;
        public TextView integralText;
        public TextView exchangeText;
        public TextView typeText;
    }
}
