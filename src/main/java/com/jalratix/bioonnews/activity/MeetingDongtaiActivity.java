/*
 * Shows a paged news list for one meeting in a pull-to-refresh list. Pulling down resets page to 1
 * and pulling up increments it, and both then call loadDongtai. Its callback replaces the list on
 * page 1, appends on later pages and notifies the shared adapter. An error rolls page back, and
 * both callbacks end the refresh animation and the progress dialog opened in onCreate.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.DongtaiAdapter2;
import com.jalratix.bioonnews.bean.DongtaiInfo;
import com.jalratix.bioonnews.custom.CustomProgress;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeetingDongtaiActivity extends BaseActivity implements View.OnClickListener{

	private String meetId;
	
	private PullToRefreshListView pullListView;
	private List<DongtaiInfo> dongtaiList;
	private DongtaiAdapter2 adapter;
	/**
	 * One-based page number sent in the request; the refresh listener changes it before each load.
	 */
	private int page = 1;
	
	private TextView emptyTextView;
	private ListView listView;
	
	private void initViews(){
		// The meeting id is read here, so initViews must run before the first loadDongtai.
		this.meetId = getIntent().getStringExtra("meetid");
		
		this.findViewById(R.id.back_meetingdongtai).setOnClickListener(this);
		this.pullListView = (PullToRefreshListView)findViewById(R.id.plv_meetingdongtai);
		this.emptyTextView = (TextView)findViewById(R.id.tv_empty_huodong);
	}
	
	private void loadDongtai(){
		// The template is filled in order with the meeting id, the page, the user id and the
		// token.
		String url = String.format(ApiUrls.meetNewsUrl, this.meetId, this.page, AppUtils.getUid(), AppUtils.getToken());
		HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
			
			@Override
			public void onSuccess2(String response) {
				List<DongtaiInfo> list = ApiParser.parseDongtaiList(response);
				if(list != null){
					// Page 1 replaces the old items, so a pull-down refresh does not duplicate
					// them.
					if(page == 1){
						dongtaiList.clear();
					}
					dongtaiList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				pullListView.onRefreshComplete();	
				CustomProgress.dismissProgress(MeetingDongtaiActivity.this.activity);
				// Set only after a response, so the empty text does not appear while the first
				// load is still running.
				listView.setEmptyView(emptyTextView);
			}
			
			@Override
			public void onError(String error) {
				// Undoes the increment of a failed pull-up: if page 3 fails, page goes back to 2
				// and the next pull-up asks for 3 again. Page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				ToastUtils.showSingleToast(MeetingDongtaiActivity.this.activity, error);
				pullListView.onRefreshComplete();
				CustomProgress.dismissProgress(MeetingDongtaiActivity.this.activity);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_meetingdongtai){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetingdongtai);
		initViews();
		this.dongtaiList = new ArrayList<DongtaiInfo>();
		
		// The inner ListView is kept because the adapter and the empty view attach to it, not to
		// the pull-to-refresh wrapper.
		this.listView = pullListView.getRefreshableView();
		// BOTH enables pull-down to refresh and pull-up to load more.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			// loads the next page
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				loadDongtai();
			}

			// reloads from the first page
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadDongtai();
			}
		});
		CustomProgress.show(MeetingDongtaiActivity.this, "正在加载中", true, null);
		loadDongtai();
	
		this.adapter = new DongtaiAdapter2(this.dongtaiList, this, this.isDayMode);
		
		this.listView.setAdapter(this.adapter);
	}
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
}
