/*
 * Shows the schedule timeline of one meeting. onCreate reads the meeting id and header image URL
 * from the intent, binds a TimelineAdapter to a list this activity owns, opens a progress dialog
 * and calls loadSchedules. The request callback appends parsed schedules to that same list,
 * notifies the adapter, switches the empty view and closes the progress dialog on both success and
 * error.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.TimelineAdapter;
import com.jalratix.bioonnews.bean.Schedule;
import com.jalratix.bioonnews.custom.CustomProgress;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeetingDateActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private TimelineAdapter adapter;
	/**
	 * Shared with the adapter, which sees new items only because this exact list is filled and
	 * notifyDataSetChanged is then called.
	 */
	private List<Schedule> scheduleList;
	
	private String imageUrl;
	private String meetId;
	
	private ImageView image;
	
	private View emptyView;
	
	private void initViews(){
		this.listView = (ListView)findViewById(R.id.lv_meetingdate);
		this.findViewById(R.id.back_meetingdate).setOnClickListener(this);
		this.image = (ImageView)findViewById(R.id.iv_meetingdate);
		this.emptyView = findViewById(R.id.tv_empty);
	}
	
	public void loadSchedules(){
		// The template is filled in order with the meeting id, the user id and the token.
		String url = String.format(ApiUrls.schedulesUrl, this.meetId, AppUtils.getUid(), AppUtils.getToken());
		HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
			
			@Override
			public void onSuccess2(String response) {
				List<Schedule> list = ApiParser.parseSchedules(response);
				// A null parse result shows the empty view instead; an empty non-null list hides
				// it and adds nothing.
				if(list != null){
					emptyView.setVisibility(View.GONE);
					// Items are appended, not replaced, so each call adds to what is already
					// shown.
					scheduleList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				else{
					emptyView.setVisibility(View.VISIBLE);
				}
				CustomProgress.dismissProgress(activity);
			}
			
			@Override
			public void onError(String error) {
				CustomProgress.dismissProgress(activity);
				emptyView.setVisibility(View.VISIBLE);
				ToastUtils.showSingleToast(activity, error);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_meetingdate){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetingdate);
		
		this.meetId = getIntent().getStringExtra("meetid");
		this.imageUrl = getIntent().getStringExtra("img");
		// Must exist before the adapter is built below, since the adapter is given this list.
		this.scheduleList = new ArrayList<Schedule>();
		
		initViews();
		HttpClient.getInstance().displayImage(image, imageUrl, R.drawable.zanwu);
		this.adapter = new TimelineAdapter(scheduleList, this, this.isDayMode);
		this.listView.setAdapter(this.adapter);
		
		// The dialog opened here is closed by both callbacks of loadSchedules.
		CustomProgress.show(MeetingDateActivity.this, "正在加载中", true, null);
		loadSchedules();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume so the analytics agent can time how long this screen is
        // visible.
        MobclickAgent.onPause(this);
    }

	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
}
