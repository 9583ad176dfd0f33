/*
 * Fills a grid with drawable icons from an Integer array of resource ids, one cell per entry;
 * getItem and getItemId both return the position rather than the icon.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;

public class IconGridAdapter extends BaseAdapter {

    private Context context;
    private Integer[] icons;
    private boolean defaultTheme;


    public IconGridAdapter(Context context, Integer[] icons, boolean defaultTheme) {
        this.context = context;
        this.icons = icons;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder iconViewHolder = null;
        if (convertView == null) {
            iconViewHolder = new IconViewHolder();
            // The theme is set on the given context just before inflation so theme attributes in
            // the cell layout resolve to day or night styling; recycled cells keep the theme they
            // were inflated with, and the change applies to that context itself, not only to this
            // adapter.
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grideview, null);
            iconViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.imageView_grideview);
            convertView.setTag(iconViewHolder);

        } else {
            iconViewHolder = (IconViewHolder) convertView.getTag();
        }
        // Unboxes the Integer; a null entry would throw a NullPointerException.
        iconViewHolder.iconImage.setImageResource(icons[position]);
        return convertView;
    }

    public class IconViewHolder {
        ImageView iconImage;
    }
}
