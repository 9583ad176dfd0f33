/*
 * Shows a list of city names in a list view. getView reuses the row view through a ViewHolder tag,
 * so each bind only sets the text.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

import java.util.List;

public class CityAdapter2 extends BaseAdapter {
	
	private Context context;
	private List<String> cities;
	
	public CityAdapter2(List<String> cities,Context context,boolean dayTheme){
		this.cities=cities;
		this.context=context;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to reuse, and its TextView is cached in
		// the tag. Reused rows just fetch that cached view.
		if (convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(this.context).inflate(R.layout.item_cityselect,null);
			holder.cityView=(TextView)convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.cityView.setText(cities.get(position));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView cityView;
	}

}
