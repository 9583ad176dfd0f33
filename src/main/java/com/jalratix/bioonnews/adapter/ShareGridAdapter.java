/*
 * Fills a share grid from a list of maps, each holding an int drawable id under "img" and a label
 * under "name". getView inflates a themed cell only when nothing is recycled and caches its views
 * in a ShareViewHolder. On every bind it decodes the drawable into a Bitmap and sets the label.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

import java.util.List;
import java.util.Map;

public class ShareGridAdapter extends BaseAdapter {

    private List<Map<String, Object>> items;
    private Context context;
    private boolean defaultTheme;

    public ShareGridAdapter(List<Map<String, Object>> items, Context context, boolean defaultTheme) {
        this.items = items;
        this.context = context;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder shareViewHolder = null;
        if (convertView == null) {
            shareViewHolder = new ShareViewHolder();
            // The theme must be set before inflate so theme attributes in the cell resolve to day
            // or night; recycled cells keep the theme they were built with.
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
            shareViewHolder.shareImage = (ImageView) convertView.findViewById(R.id.iv_share);
            shareViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(shareViewHolder);

        } else {
            shareViewHolder = (ShareViewHolder) convertView.getTag();
        }

        Map<String, Object> shareItem = items.get(position);
        // The cast unboxes the stored Integer: a missing "img" key throws NullPointerException and
        // a value of another type throws ClassCastException.
        int shareImg = (int) shareItem.get("img");
        String shareName = (String) shareItem.get("name");

        // Decodes the resource anew on every bind, with no caching between cells.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), shareImg);
        shareViewHolder.shareImage.setImageBitmap(bitmap);
        shareViewHolder.nameText.setText(shareName);

        return convertView;
    }

    class ShareViewHolder {
        ImageView shareImage;
        TextView nameText;
    }
}
