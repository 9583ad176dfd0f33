/*
 * Shows a list of image URLs as grid cells, reusing each cell's ImageView through an ImageHolder
 * in the view tag. Images load through the xUtils image loader with one set of options shared by
 * every cell.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrls;
    private final ImageOptions imageOptions;

    public ImageGridAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;

        // Built once per adapter. RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so a
        // 1000×1000 image needs about 2 MB instead of 4 MB. nopic is shown while loading and on
        // failure.
        imageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawableId(R.drawable.nopic)
                .setFailureDrawableId(R.drawable.nopic)
                .build();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_problem_detail_pic, null);
            holder = new ImageHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_item_bianjibingli);

            //将holder绑定到convertView
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        // displays image
        x.image().bind(holder.imageView, imageUrls.get(position), imageOptions);
        return convertView;
    }

    private class ImageHolder {
        private ImageView imageView;
    }
}
