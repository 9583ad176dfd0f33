/*
 * Shows one text row per ProvinceInfo, using its name field. Rows are inflated once and recycled:
 * the HospitalViewHolder kept in the view's tag saves the findViewById lookup on later binds.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ProvinceInfo;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {

    private List<ProvinceInfo> provinces;
    private Context context;

    public HospitalAdapter(List<ProvinceInfo> provinces, Context context) {
        this.provinces = provinces;
        this.context = context;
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
        HospitalViewHolder hospitalViewHolder = null;
        if (convertView == null) {
            hospitalViewHolder = new HospitalViewHolder();
            // Passing null as parent with attachToRoot false returns the inflated row unattached
            // so the list can add it; the root's layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hosptial, null, false);
            hospitalViewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_item_hosptial);
            convertView.setTag(hospitalViewHolder);
        } else {
            hospitalViewHolder = (HospitalViewHolder) convertView.getTag();
        }

        // getView runs for every visible position, so the text is reset even on recycled rows;
        // otherwise the previous province's name would remain.
        hospitalViewHolder.nameText.setText(((ProvinceInfo) provinces.get(position)).name);
        return convertView;
    }

    public class HospitalViewHolder {
        private TextView nameText;
    }
}
