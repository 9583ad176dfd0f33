/*
 * Lists related news titles. Tapping a row opens ContentActivity with that article's id and title
 * and the classid given to the constructor. The day or night browser theme is applied to the
 * context before a row is inflated, so the inflated layout uses that theme's attributes.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.bean.RelevantInfo;

import java.util.List;

public class RelevantAdapter extends BaseAdapter {
	
	private static final String TAG = "JsonTo";
	private List<RelevantInfo> relevants;
	private Context context;
	private boolean dayTheme;
	private String classId;
	
	public RelevantAdapter(List<RelevantInfo> relevants,Context context,boolean dayTheme,String classId){
		this.relevants=relevants;
		this.context=context;
		this.dayTheme=dayTheme;
		this.classId=classId;
	}

	@Override
	public int getCount() {
		return relevants.size();
	}

	@Override
	public Object getItem(int position) {
		return relevants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			holder=new ViewHolder();
			// The theme is set only when a new row is inflated; reused rows keep the theme they
			// were inflated with. Setting it also changes the theme of the shared context.
			if(dayTheme)
				context.setTheme(R.style.BrowserThemeDefault);
			else
				context.setTheme(R.style.BrowserThemeNight);
			convertView=LayoutInflater.from(this.context).inflate(R.layout.relevant_item,parent,false);
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_news);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final RelevantInfo relevant=this.relevants.get(position);
		holder.titleView.setText(relevant.getTitle());
		
		// The listener is set again on every bind, so a reused row opens the article for its
		// current position. It reads the list when clicked, not when bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ContentActivity.class);
				Bundle bundle=new Bundle();
				RelevantInfo ri=relevants.get(position);
				bundle.putString("ArticleID",ri.getArticleID());
				bundle.putString("Title",ri.getTitle());
				bundle.putString("classid",classId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView titleView;
	}

}
