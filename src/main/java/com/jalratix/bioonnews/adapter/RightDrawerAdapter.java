/*
 * Lists category names in the right drawer, with every row forced to 40dp high. As in the other
 * themed adapters, the day or night theme is set on the context just before a new row is inflated.
 * Reused rows come back through the ViewHolder tag.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ClassInfo;

import java.util.List;

public class RightDrawerAdapter extends BaseAdapter {
	
	private Context context;
	private List<ClassInfo> classList;
	private boolean dayTheme;
	
	public RightDrawerAdapter(List<ClassInfo> classList,Context context,boolean dayTheme){
		this.classList=classList;
		this.context=context;
		this.dayTheme=dayTheme;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			holder=new ViewHolder();
			if(dayTheme)
				context.setTheme(R.style.BrowserThemeDefault);
			else
				context.setTheme(R.style.BrowserThemeNight);
			// The row is inflated without a parent, so it gets no layout params from its XML. That
			// is why explicit params are set below on every bind.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_rightdrawer,null);
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 40dp to pixels for the current screen; for example, density 3.0 gives 120px.
		int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40.0f,dm);
		AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightPx);
		convertView.setLayoutParams(layoutparams);
		
		String name=classList.get(position).getName();
		holder.nameView.setText(name);
		
		return convertView;
	}

	class ViewHolder{
		TextView nameView;
	}
	
}
