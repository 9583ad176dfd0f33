/*
 * Lists provinces by name and highlights one selected row, with colours chosen by a light or dark
 * theme flag fixed at construction. Rows are reused through a holder in the view tag. getView
 * repaints every row's background on each bind.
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
import com.jalratix.bioonnews.bean.ProvinceInfo;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<ProvinceInfo> provinces;
    private Context context;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private final boolean lightTheme;

    public CityAdapter(List<ProvinceInfo> provinces, Context context, boolean lightTheme) {
        this.provinces = provinces;
        this.context = context;
        this.lightTheme = lightTheme;
    }

    /**
     * Only stores the index; the highlight appears once the caller triggers notifyDataSetChanged
     * or the list redraws its rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cityselect, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_city);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets a colour because recycled rows keep their previous background. In the
        // light theme the selected row gets colour f2 and the others white; in the dark theme the
        // selected row is black and the others night_bg.
        if (lightTheme) {
            if (selectedPosition == position) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.f2));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        } else {
            if (selectedPosition == position) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.night_bg));
            }
        }
        viewHolder.nameView.setText(provinces.get(position).name);
        return convertView;
    }

    /**
     * Caches the name view so binding avoids a layout search.
     */
    class ViewHolder {
        TextView nameView;
    }
}
