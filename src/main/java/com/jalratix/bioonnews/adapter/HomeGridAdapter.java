/*
 * Fills the home screen grid of function tiles, each with a name and an image loaded by Glide.
 * With displayType 1 the grid gets one extra last tile labelled "更多" with a fixed icon; any other
 * value shows only the items.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.FunctionInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private final List<FunctionInfo> items;
    private final Context context;
    private final int displayType;

    public HomeGridAdapter(List<FunctionInfo> items, Context context, int displayType) {
        this.items = items;
        this.context = context;
        this.displayType = displayType;
    }

    @Override
    public int getCount() {
        // For example, 7 items with displayType 1 give 8 cells, and position 7 becomes the "更多"
        // tile.
        if (displayType==1)
            return items.size()+1;
        else
            return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the FunctionInfo, so callers must index items
        // themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh view is inflated for every cell, and the passed-in view is never reused.
        view= View.inflate(context, R.layout.item_home_grideview,null);

        ImageView imageView=(ImageView)view.findViewById(R.id.imageView);
        TextView nameView=(TextView)view.findViewById(R.id.tv_home_module);

        if (displayType==1){
            if (i<items.size()) {
                nameView.setText(items.get(i).name);
                Glide.with(context).load(items.get(i).pic).into(imageView);
            }else{
                nameView.setText("更多");
                imageView.setImageResource(R.drawable.home_gd);
            }

        }else {
            nameView.setText(items.get(i).name);
            Glide.with(context).load(items.get(i).pic).into(imageView);
        }

        return view;
    }
}
