/*
 * Lists the reports of one meeting, identified by the "meetid" extra, one page at a time. The
 * first page loads in onCreate; each pull at the end of the list requests the next page, and
 * successful results are appended to the list the adapter shares.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ReportAdapter;
import com.jalratix.bioonnews.bean.ReportInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiabingBaogaoActivity extends BaseActivity {
	
	private List<ReportInfo> reports = new ArrayList<ReportInfo>();
	private ReportAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * One-based page number sent with each request. It is stepped back when a load fails, and the
	 * list is never cleared, so pages accumulate.
	 */
	private int page = 1;
	private String meetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_jiabing_baogao);
		meetId = getIntent().getStringExtra("meetid");
		adapter = new ReportAdapter(this,reports);
		listView = (PullToRefreshListView) findViewById(R.id.lv_jiabing_baogao);
		// Only pulling up from the bottom triggers a refresh, so the gesture means "load more",
		// not reload.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, so loadReports always asks for the
				// current value of page.
				page++;
				loadReports();
			}
		});
		listView.getRefreshableView().setAdapter(adapter);
		
		loadReports();
	}
	
	private void loadReports(){
		// The URL template takes the meeting id, page, user id and token in that order.
		HttpClient.getInstance().sendGet(String.format(ApiUrls.meetAttachUrl, meetId, page, AppUtils.getUid(), AppUtils.getToken()), null, new HttpClient.StringCallback() {
			
			@Override
			public void onSuccess2(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					// Only code 1 counts as success; any other code shows the server's message and
					// steps the page back. Example: a failed request for page 3 returns page to 2,
					// so the next pull asks for 3 again.
					if(code == 1){
						List<ReportInfo> items = ApiParser.parseReports(result);
						reports.addAll(items);
						adapter.notifyDataSetChanged();
					}else{
						String message = object.getString("message");
						ToastUtils.showSingleToast(activity, message);
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					page--;
				}
				// Called on every path, including a parse error, so the pull indicator always
				// stops.
				listView.onRefreshComplete();
			}
			
			@Override
			public void onError(String errorInfo) {
				page--;
				listView.onRefreshComplete();
				ToastUtils.showSingleToast(activity, errorInfo);
			}
		});
	}
	
	/**
	 * Routes taps from the layout; only the back button is handled, and it closes the page.
	 */
	public void clickButton(View view){
		switch(view.getId()){
		case R.id.back_jiabing_baogao:
			this.finish();
			break;
		}
	}

}
