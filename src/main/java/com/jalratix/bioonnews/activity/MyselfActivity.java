/*
 * Shows a user's profile page: a list header with avatar, name, job unit, score and four counters,
 * above a paged list of DontaiInfo entries. initViews decides from the intent "id" whether the
 * page belongs to the logged-in user, builds the header, then starts three independent requests
 * (counts, entries, profile) whose callbacks fill the header and the list. Pulling down resets to
 * page 1 and repeats all three requests, while pulling up fetches the next page of entries.
 * Follow, unfollow and like requests update the header in place, and what the follow button does
 * depends on userInfo.is_followed, which those callbacks keep in sync.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.DongtaiAdapter;
import com.jalratix.bioonnews.bean.DontaiInfo;
import com.jalratix.bioonnews.bean.Infos;
import com.jalratix.bioonnews.bean.TotalCount;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.custom.GlideCircleTransform;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyselfActivity extends BaseActivity implements View.OnClickListener {

	private String userId;
	private List<DontaiInfo> dontaiList;
	private DongtaiAdapter dontaiAdapter;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private LinearLayout emptyLayout;
	private LinearLayout progressLayout;
	private int page = 1;
	private TextView nameView;
	private TextView jobView;
	private ImageView avatarView;
	private TextView scoreView;
	private TextView followCountView;
	private TextView fansCountView;
	private TextView viewCountView;
	private TextView digCountView;
	private TotalCount counts;
	private String unit;
	private Infos userInfo;
	/**
	 * True when the intent "id" matches either stored login id; the requests then leave out
	 * user_str_id, and the follow button is hidden.
	 */
	private boolean isSelf = false;
	private String avatarUrl;
	private String nickname;

	private DataCache dialogHelper;

	private ImageView authIcon;

	private ImageView addIcon;

	private TextView addText;

	/**
	 * Sends a follow request for userId; on success it hides the plus icon, shows the followed
	 * text and sets is_followed, so the next tap on the follow area unfollows instead. Errors show
	 * as a toast and leave the state unchanged.
	 */
	private void followUser() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_str_id", userId);
		HttpClient.getInstance().sendPost(ApiUrls.followUserUrl, params,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						addIcon.setVisibility(View.GONE);
						addText.setText("已关注");
						userInfo.is_followed = true;
					}

					@Override
					public void onError(String error) {
						Toast.makeText(MyselfActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Like count from the last successful loadCounts; it stays null until then, so addDig cannot
	 * update the label before the counts arrive.
	 */
	private Long digCount;

	/**
	 * Posts a like, leaving the user id out of the request on one's own page. On success the local
	 * count is raised by one and reformatted rather than reloaded from the server. Errors are
	 * ignored.
	 */
	private void addDig() {
		Map<String, String> params = new HashMap<String, String>();
		if (!isSelf) {
			params.put("user_str_id", userId);
		}
		HttpClient.getInstance().sendPost(ApiUrls.addLikeUserUrl, params,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						if (digCount == null) {
							return;
						}
						digCount++;
						// Counts above 10000 are shown in units of 10000 with one decimal, e.g.
						// 15000 becomes 1.5 followed by 万; exactly 10000 still prints as 10000.
						if (digCount > 10000) {
							double counts = (double) digCount / 10000;
							DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
							String std = df.format(counts);
							digCountView.setText(std + "万");
						} else {
							digCountView.setText("" + digCount);
						}
					}

					@Override
					public void onError(String error) {
					}
				});
	}

	/**
	 * Reverse of followUser: it shows the plus icon again and clears is_followed, so the next tap
	 * follows.
	 */
	private void unfollowUser() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_str_id", userId);
		HttpClient.getInstance().sendPost(ApiUrls.unfollowUserUrl, params,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						addIcon.setVisibility(View.VISIBLE);
						addText.setText("关注");
						userInfo.is_followed = false;
					}

					@Override
					public void onError(String error) {
						Toast.makeText(MyselfActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Fetches one page of entries for the current page number. Page 1 replaces the list and shows
	 * or hides the empty hint depending on whether the page has items; later pages append. A null
	 * parse result leaves the list as it is but still hides the progress row and ends the refresh.
	 */
	private void loadDontai() {
		Map<String, String> params = new HashMap<String, String>();
		if (!isSelf) {
			params.put("user_str_id", userId);
		}
		params.put("page", "" + page);
		HttpClient.getInstance().sendGet(ApiUrls.spaceUrl, params,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						List<DontaiInfo> temp = JsonUtils.parseResultList(
								result, DontaiInfo.class);
						if (temp != null) {
							if (page == 1) {
								if (temp.size() == 0) {
									emptyLayout.setVisibility(View.VISIBLE);
								} else {
									emptyLayout.setVisibility(View.GONE);
								}
								dontaiList.clear();
							}
							dontaiList.addAll(temp);
							dontaiAdapter.notifyDataSetChanged();
						}
						progressLayout.setVisibility(View.GONE);
						pullToRefreshList.onRefreshComplete();
					}

					@Override
					public void onError(String error) {
						// Undoes the increment made by pull-up, so the next pull-up asks for the
						// same page again; page 1 is never lowered.
						if (page > 1) {
							page--;
						}
						progressLayout.setVisibility(View.GONE);
						pullToRefreshList.onRefreshComplete();
						ToastUtils.showToast(MyselfActivity.this, error);
					}
				});
	}

	/**
	 * Loads the profile. The URL always carries the logged-in uid from LoginPrefs, and another
	 * user's page adds user_str_id as a parameter. On success the header is filled and the follow
	 * label is set from is_followed.
	 */
	private void loadUserInfo() {
		Map<String, String> params = new HashMap<String, String>();
		if (!isSelf) {
			params.put("user_str_id", userId);
		}
		HttpClient.getInstance().sendGet(
				String.format(ApiUrls.userProfileUrl, LoginPrefs.getUid()),
				params, new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						pullToRefreshList.onRefreshComplete();
						userInfo = JsonUtils.parseBean(result, Infos.class);
						// Called before the null check so that a failed parse still shows the
						// parse-error toast from showUserInfo.
						showUserInfo(userInfo);
						if (userInfo == null) {
							return;
						}
						if (userInfo.is_followed) {
							addIcon.setVisibility(View.GONE);
							addText.setText("已关注");
						} else {
							addIcon.setVisibility(View.VISIBLE);
							addText.setText("关注");
						}
					}

					@Override
					public void onError(String result) {
						pullToRefreshList.onRefreshComplete();
						// Short messages (under 20 characters) are shown as received; longer ones
						// are replaced with a generic retry message.
						if (result.length() < 20) {
							ToastUtils.showSingleToast(self, result);
						} else {
							ToastUtils.showSingleToast(self, "请求数据失败，请稍后重试");
						}
					}
				});
	}

	/**
	 * Fetches the follow, fan, like and view counters; on one's own page no parameter map is
	 * passed at all. Each counter uses the same above-10000 formatting as addDig. counter_dig is
	 * also copied into digCount so that later likes can increment it.
	 */
	private void loadCounts() {
		Map<String, String> params = new HashMap<String, String>();
		if (!isSelf) {
			params.put("user_str_id", userId);
		} else {
			params = null;
		}
		HttpClient.getInstance().sendGet(ApiUrls.userStatisticsUrl, params,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						pullToRefreshList.onRefreshComplete();
						// Kept in a field because the share button requires counts to be non-null
						// and uses counter_view in its title.
						counts = ApiParser.parseTotalCount(result);
						if (counts != null) {
							if (counts.counter_follow > 10000) {
								double followCount = (double) counts.counter_follow / 10000;
								DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
								String std = df.format(followCount);
								followCountView.setText(std + "万");
							} else {
								followCountView
										.setText("" + counts.counter_follow);
							}
							if (counts.counter_fans > 10000) {
								double fansCount = (double) counts.counter_fans / 10000;
								DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
								String std = df.format(fansCount);
								fansCountView.setText(std + "万");
							} else {
								fansCountView.setText("" + counts.counter_fans);
							}
							digCount = counts.counter_dig;
							if (counts.counter_dig > 10000) {
								double digCounts = (double) counts.counter_dig / 10000;
								DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
								String std = df.format(digCounts);
								digCountView.setText(std + "万");
							} else {
								digCountView.setText("" + counts.counter_dig);
							}
							if (counts.counter_view > 10000) {
								double viewCount = (double) counts.counter_view / 10000;
								DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
								String std = df.format(viewCount);
								viewCountView.setText(std + "万");
							} else {
								viewCountView.setText("" + counts.counter_view);
							}
						}
					}

					@Override
					public void onError(String error) {
						ToastUtils.showSingleToast(MyselfActivity.this, error);
						pullToRefreshList.onRefreshComplete();
					}
				});

	}

	/**
	 * Fills the header from a parsed profile, or shows a parse-error toast when info is null. An
	 * auth_status of "1" shows the verified icon. The score is parsed as a number only to choose
	 * the 10000-based short form; otherwise the raw string is shown.
	 */
	private void showUserInfo(Infos info) {
		if (info != null) {
			if ("1".equals(info.auth_status)) {
				authIcon.setVisibility(View.VISIBLE);
			} else {
				authIcon.setVisibility(View.GONE);
			}

			nickname = info.nickname;
			nameView.setText(nickname);
			Double jiFen = Double.parseDouble(info.score);
			if (jiFen > 10000) {
				Double counts = jiFen / 10000;
				DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
				String std = df.format(counts);
				scoreView.setText(std + "万");
			} else {
				scoreView.setText("" + info.score);
			}

			unit = info.unit;
			// A unit that is null, empty or the literal text "null" counts as missing and shows a
			// placeholder.
			if (unit != null && !unit.equals("") && !info.unit.equals("null")) {
				jobView.setText(info.unit);
			} else {
				jobView.setText("暂无职称");

			}

			avatarUrl = info.avatar;
			// Glide shows user_pp while loading and on failure, and crops the avatar to a circle.
			Glide.with(this).load(avatarUrl).placeholder(R.drawable.user_pp)
					.error(R.drawable.user_pp).transform(new GlideCircleTransform(this))
					.into(avatarView);

		} else {
			ToastUtils.showSingleToast(self, "数据解析异常,请稍后再试!");
		}

	}

	/**
	 * Must run after setContentView, since it looks up views in the activity layout.
	 */
	protected void initViews() {
		dialogHelper = DataCache.getInstance(MyselfActivity.this);
		userId = getIntent().getStringExtra("id");
		// The intent may carry either stored id, so both are compared.
		if (userId != null && userId.equals(LoginPrefs.getUid())) {
			isSelf = true;
		} else if (userId != null && userId.equals(LoginPrefs.getStrId())) {
			isSelf = true;
		}
		dontaiList = new ArrayList<DontaiInfo>();
		findViewById(R.id.iv_back_dongtai).setOnClickListener(this);
		findViewById(R.id.iv_share_dongtai).setOnClickListener(this);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.plv_dongtai);
		listView = pullToRefreshList.getRefreshableView();

		// Inflated without a parent and added as the list header, so the profile scrolls with the
		// entries; emptyLayout and progressLayout live inside it and stay visible even when the
		// list has no rows.
		View headView = LayoutInflater.from(MyselfActivity.this).inflate(R.layout.head_myself, null);
		emptyLayout = (LinearLayout) headView.findViewById(R.id.ll_dongtai_empty);
		progressLayout = (LinearLayout) headView.findViewById(R.id.ll_progress_dongtai);
		progressLayout.setVisibility(View.VISIBLE);

		scoreView=(TextView)headView.findViewById(R.id.tv_jifen_count);
		headView.findViewById(R.id.ll_jifen_count).setOnClickListener(this);

		// head
		avatarView = (ImageView) headView.findViewById(R.id.iv_pic);
		nameView = (TextView) headView.findViewById(R.id.tv_username);
		authIcon = (ImageView) headView.findViewById(R.id.img_auth_succeed);
		jobView = (TextView) headView.findViewById(R.id.tv_zhiye);
		RelativeLayout guanzhuLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_guanzhu);
		guanzhuLayout.setOnClickListener(this);
		addIcon = (ImageView) headView.findViewById(R.id.iv_add);
		addText = (TextView) headView.findViewById(R.id.tv_add);
		RelativeLayout digLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_dianzan);
		digLayout.setOnClickListener(this);
		if (isSelf) {
			guanzhuLayout.setVisibility(View.GONE);
		}
		headView.findViewById(R.id.ll_guanzhulist).setOnClickListener(this);
		headView.findViewById(R.id.ll_fans_count).setOnClickListener(this);
		followCountView = (TextView) headView
				.findViewById(R.id.tv_guanzhu_count);
		fansCountView = (TextView) headView.findViewById(R.id.tv_fans_count);
		viewCountView = (TextView) headView.findViewById(R.id.tv_liulan_count);
		digCountView = (TextView) headView.findViewById(R.id.tv_dig_count);
		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(headView);
		dontaiAdapter = new DongtaiAdapter(MyselfActivity.this, dontaiList);
		listView.setAdapter(dontaiAdapter);
		// The three loads run in parallel and each ends the refresh indicator in its callbacks, so
		// whichever finishes first stops the spinner.
		loadCounts();
		loadDontai();
		loadUserInfo();
		// BOTH turns on pull-down refresh and pull-up paging.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				loadDontai();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadCounts();
				loadUserInfo();
				loadDontai();
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_dongtai:
			finish();
			break;
		case R.id.iv_share_dongtai:// 用户信息分享
			// Sharing waits until both the profile name and the counters have loaded, since the
			// title uses nickname and counter_view.
			if (nickname != null && !nickname.equals("") && counts != null) {
				Intent intent = new Intent();
				intent.setClass(this, SharetoolActivity.class);
				intent.putExtra("title", nickname + "在示例站的浏览量是"
						+ counts.counter_view + "，你也来看看吧！");
				intent.putExtra("img", avatarUrl);
				intent.putExtra("url", "http://api.center.example/h5/user/"
						+ userId);
				intent.putExtra("content", "");
				startActivity(intent);
			}
			break;
		case R.id.rl_guanzhu:
			// Taps are ignored until the profile has loaded, because the follow state is not known
			// before then.
			if (userInfo == null) {
				return;
			}
			if (userInfo.is_followed) {
				unfollowUser();
			} else {
				followUser();
			}
			break;
		case R.id.rl_dianzan:
			addDig();
			break;
		// Type 1 opens the follow list and type 2 the fan list, both for userId.
		case R.id.ll_guanzhulist:
			Intent intent = new Intent();
			intent.setClass(self, MyFriendActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		case R.id.ll_fans_count:
			// Reuses the intent variable declared in the previous case, which shares the scope of
			// the switch block.
			intent = new Intent();
			intent.setClass(self, MyFriendActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		case R.id.ll_jifen_count:
			startActivity(new Intent(this, StoreActivity.class));
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume under the same page name; the two names must
		// match for the page to be counted.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("我_个人中心");

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("我_个人中心"); // 统计页面

	}

}
