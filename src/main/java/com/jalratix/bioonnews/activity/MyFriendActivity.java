/*
 * Shows a paged pull-to-refresh list of the accounts a user follows, or of that user's fans. The
 * "uid" and "type" intent extras choose whose list it is and which kind. initViews must run before
 * loadData, because it sets userId, isSelf, friendType and the messages list that the adapter
 * reads. Pull-down resets pageIndex to 1 and pull-up raises it, then each loadData posts that
 * page. The success callback replaces or extends messages, and the error callback rolls the page
 * back.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.FriendAdapter;
import com.jalratix.bioonnews.bean.MessageBean;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImageView;
	private PullToRefreshListView friendListView;
	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	private List<MessageBean> messages;
	private FriendAdapter adapter;
	private TextView emptyTextView;
	private String userId;
	private TextView headTextView;
	private LinearLayout progressLayout;
	private int friendType;//1表示关注，其他表示粉丝
	/**
	 * This 1-based page is sent as "page". Pull-up raises it before the request and onError lowers
	 * it again, so a failed page is requested once more on the next pull-up.
	 */
	private int pageIndex = 1;
	private boolean isSelf = false;//如果登陆的名id不为空并且和获取的相同，则为自己，否则为他人
	private String pageName;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		PushAgent.getInstance(this).onAppStart();
		initViews();
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getPageName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getPageName());
	}

	protected void initViews() {
		preferences = getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
		Intent intent = getIntent();
		userId = intent.getStringExtra("uid");
		// A uid that matches either stored login id counts as self, and a missing uid leaves
		// isSelf false.
		if (userId != null && userId.equals(LoginPrefs.getUid())) {
			isSelf = true;
		} else if (userId != null && userId.equals(LoginPrefs.getStrId())) {
			isSelf = true;
		}
		// When the extra is absent this defaults to 1, the following list.
		friendType = intent.getIntExtra("type", 1);

		backImageView = (ImageView) findViewById(R.id.imageView_back_myfriend);
		friendListView = (PullToRefreshListView) findViewById(R.id.listView_myfriend);
		emptyTextView = (TextView) findViewById(R.id.tv_no);
		headTextView = (TextView) findViewById(R.id.tv_head_friend);
		progressLayout = (LinearLayout) findViewById(R.id.Progress_fr);

		backImageView.setOnClickListener(this);
		messages = new ArrayList<MessageBean>();
		adapter = new FriendAdapter(messages, this);

		friendListView.setMode(PullToRefreshBase.Mode.BOTH);
		friendListView.getRefreshableView().setAdapter(adapter);
		friendListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row is read through the parent's adapter, so position is resolved by
						// the adapter the ListView actually holds.
						MessageBean familyMessage = (MessageBean) parent
								.getAdapter().getItem(position);
						Intent intent = new Intent();
						intent.setClass(MyFriendActivity.this,
								MyselfActivity.class);
						intent.putExtra("id", familyMessage.str_id);
						startActivity(intent);
					}
				});
		friendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// * 滑到底部
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				loadData();

			}

			// * 从顶部刷下来，刷新！
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh restarts at page 1; onSuccess2 clears the list for page 1 before
				// appending.
				pageIndex = 1;
				loadData();
			}
		});

		if (isSelf) {//设置标题
			if (friendType == 1) {
				headTextView.setText("我的关注");
				emptyTextView.setText("赶紧去关注好友吧！");
			} else {
				headTextView.setText("我的粉丝");
				emptyTextView.setText("赶紧让好友关注你吧！");
			}
		} else {//设置他人
			if (friendType == 1) {
				headTextView.setText("他的关注");
				emptyTextView.setText("他还没有关注的好友");
			} else {
				headTextView.setText("他的粉丝");
				emptyTextView.setText("他还没有粉丝");
			}
		}
	}

	/**
	 * The name is recomputed from isSelf and friendType on each call. onPause and onResume
	 * therefore report the same analytics page name.
	 */
	protected String getPageName() {
		if (isSelf) {//设置页面名字
			if (friendType == 1) {
				pageName = "我_我的关注页";
			} else {
				pageName = "我_我的粉丝页";
			}
		} else {//设置他人
			if (friendType == 1) {
				pageName = "他的关注页";
			} else {
				pageName = "他的粉丝页";
			}
		}
		return pageName;
	}

	protected void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		// Another user's list sends that user's id, while one's own list sends no user id.
		if (!isSelf) {
			params.put("user_str_id", userId);
		}
		params.put("page", "" + pageIndex);
		//判断获取我的关注 或者我的粉丝
		String api = null;
		if (friendType == 1) {
			api = ApiUrls.followListUrl;
		} else {
			api = ApiUrls.fansListUrl;
		}
		HttpClient.getInstance().sendPost(api, params, new HttpClient.StringCallback() {

			@Override
			public void onSuccess2(String result) {
				friendListView.onRefreshComplete();
				List<MessageBean> temp = JsonUtils.parseResultList(result,
						MessageBean.class);
				// Fewer than 10 rows, or an unparsable result, is treated as the last page and
				// pull-up is turned off. For example, 7 rows set PULL_FROM_START, while a full 10
				// restore BOTH so more can load.
				if (temp == null || temp.size()<10){
					friendListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					friendListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if (temp != null) {
					emptyTextView.setVisibility(View.GONE);
					// Page 1 replaces the rows and later pages append. A non-null but empty result
					// still hides the empty hint.
					if (pageIndex == 1) {
						messages.clear();
					}
					messages.addAll(temp);
					adapter.notifyDataSetChanged();
				}else {
					// When parsing fails, the empty hint shows and any rows already loaded stay in
					// the list.
					emptyTextView.setVisibility(View.VISIBLE);
				}
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onError(String msg) {
				friendListView.onRefreshComplete();
				// Page 1 is never lowered. For example, a failed page 3 returns pageIndex to 2,
				// and the next pull-up asks for 3 again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				ToastUtils.showSingleToast(MyFriendActivity.this, msg);
				progressLayout.setVisibility(View.GONE);
			}

		});
	}

	protected int getLayoutId() {
		return R.layout.activity_myfriend;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView_back_myfriend) {
			finish();
		}
	}
}
