/*
 * Lists groups of tools, one row per group, each showing the group's name above a nested grid of
 * that group's child entries. getView binds the name, gives the grid a fresh HomeGridAdapter over
 * the group's childers, and sends a tap on a grid cell to HomeFunctionNavigator.openFunction with
 * that child.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.MoreToolInfo;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.jalratix.bioonnews.helper.HomeFunctionNavigator;

import java.util.ArrayList;

public class ToolGroupAdapter extends BaseAdapter {
	private final ArrayList<MoreToolInfo> toolGroups;
	private final Context context;
	SharedPreferences prefs;

	public ToolGroupAdapter(ArrayList<MoreToolInfo> toolGroups, Context context) {
		super();
		this.toolGroups = toolGroups;
		this.context = context;
		prefs = context.getSharedPreferences("LOGIN", 0);
	}

	@Override
	public int getCount() {

		return toolGroups.size();
	}

	@Override
	public Object getItem(int arg0) {
		return toolGroups.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row brings its cached holder in the tag, so findViewById runs only when a row
		// is first inflated.
		ToolGroupHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ToolGroupHolder();
			view = View.inflate(context, R.layout.item_more_tool_list, null);

			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.gridView = (OtherGridView) view.findViewById(R.id.grideView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ToolGroupHolder) view.getTag();
		}
		holder.nameView.setText(toolGroups.get(position).name);
		// The grid adapter and click listener are replaced on every bind because a recycled row
		// may have shown a different group.
		holder.gridView.setAdapter(new HomeGridAdapter(
				toolGroups.get(position).childers, context, 2));
		holder.gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position2, long id) {

				// The outer position picks the group and position2 the cell inside it. For
				// example, a tap on cell 3 of row 1 opens toolGroups.get(1).childers.get(3).
				HomeFunctionNavigator.openFunction(context,
						toolGroups.get(position).childers.get(position2), 1);
			}

		});

		return view;
	}

	public class ToolGroupHolder {
		private TextView nameView;
		private OtherGridView gridView;
	}
}
