/*
 * Search entry screen: the user types a keyword and picks one of two categories from a list, news
 * ("资讯") or video ("视频"). Row 0 opens NewSearchActivity and row 1 VideoSearchActivity, both
 * receiving the trimmed keyword as "name". A blank keyword blocks navigation with a toast. Touches
 * ending outside the focused edit text close the soft keyboard.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;

import java.util.ArrayList;

public class FirstMultipleSearchActivity extends BaseActivity{
	private EditText et_zixundetial;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only on ACTION_UP, and the event is still passed to super, so the tap itself reaches its
		// target as usual.
		if(ev.getAction() == MotionEvent.ACTION_UP){
			View view = getCurrentFocus();
			if (view != null && UiUtils.isTouchOutsideEditText(view, ev)) {
				UiUtils.hideKeyboard(this, view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, as Android throws if it is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_multiple_search);
		ListView lv_multiple_search = (ListView) findViewById(R.id.lv_multiple_search);
		ArrayList<String> items = new ArrayList<>();
		// List order fixes the position used in the click switch: 0 is news, 1 is video.
		items.add("资讯");items.add("视频");
		findViewById(R.id.cancle_first_multiple).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		et_zixundetial = (EditText) findViewById(R.id.et_zixundetial);
		
		lv_multiple_search.setAdapter(new SearchTypeAdapter(FirstMultipleSearchActivity.this, items));
		
		lv_multiple_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Whitespace-only input counts as empty and stops the search here.
				if(et_zixundetial.getText().toString().trim().equals("")){
					ToastUtils.showSingleToast(activity,"请输入关键词！");
					return;
				}
				Intent intent = new Intent();
				// Positions follow the two items added above; any other position starts nothing.
				switch (position) {
				case 0:
					intent.setClass(activity, NewSearchActivity.class);
					intent.putExtra("name", et_zixundetial.getText().toString().trim());
					startActivity(intent);
					break;
				case 1:
					intent.setClass(activity, VideoSearchActivity.class);
					intent.putExtra("name", et_zixundetial.getText().toString().trim());
					startActivity(intent);
					break;
				}
			}
		
		});
		
	}
	
	/**
	 * Shows each category string in one row, reusing recycled rows through a ViewHolder stored as
	 * the view tag.
	 */
	public class SearchTypeAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<String> items;
		public SearchTypeAdapter(Context c,ArrayList<String> data){
			context=c;
			items=data;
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
			ViewHolder holder;
			if(convertView==null){
				// Inflating against the parent without attaching keeps the row's layout params
				// from the list.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_multiple_search, parent, false);
				
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.type_multiple);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(items.get(position));
			return convertView;
		}
		
		public class ViewHolder{
			public TextView titleText;
		}
		
	}

}
