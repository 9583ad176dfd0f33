/*
 * Backs a list of course broadcast entries. Each row shows an expert's avatar, name, section, job
 * title and unit with the course title and date, plus a time button, a bottom button and an action
 * icon whose text, colours and handler depend on the entry's status string. Tapping a row or the
 * icon opens the course detail screen, the live player, the replay player or the enrolment screen.
 * Live playback needs both the "flag" login preference and getEnrolls() == 1; otherwise a login
 * dialog or showBookingDialog appears. The enrolment screen is started through the fragment, which
 * is first told the tapped position.
 */
package com.jalratix.bioonnews.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.BaoMingInfoActivity;
import com.jalratix.bioonnews.activity.CourseInfoActivity;
import com.jalratix.bioonnews.activity.PlayActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.bean.ZhiboData;
import com.jalratix.bioonnews.fragment.ZhiboFragment;
import com.jalratix.bioonnews.helper.UiUtils;

import java.util.List;

public class ZhiboAdapter extends BaseAdapter {

	private final ZhiboFragment fragment;
	private Context host;
	private List<ZhiboData> zhiboList;
	/**
	 * This is only written just before it is tested inside click handlers, so it holds the login
	 * state read at the last tap rather than at bind time.
	 */
	private boolean loggedIn;
	/**
	 * Opened on the "login" preferences file. The "flag" boolean in it is read afresh on each tap,
	 * so logging in while the list is shown takes effect without rebinding.
	 */
	private SharedPreferences prefs;

	class ZhiboHolder {

		ImageView picture;
		TextView title;
		TextView time;
		TextView expertName;
		TextView section;
		TextView jobTitle;
		TextView hospital;
		Button timeButton;
		Button downButton; // 底部按钮

		ImageView playbackIcon; // 查看回放或者预约的图标
		ImageView introIcon; // 课程简介图标
	}

	// 参数一：上下文
	// 参数二：列表集合
	// 参数三：Fragment
	public ZhiboAdapter(Context host, List<ZhiboData> zhiboList,
			ZhiboFragment fragment) {
		this.host = host;
		this.fragment = fragment;
		this.zhiboList = zhiboList;
		prefs = host.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Shown when a logged-in user taps a live entry they are not enrolled in. Confirming opens
	 * CourseInfoActivity with the entry passed as the serializable "data" extra, the same route a
	 * tap on the intro icon takes. Either button closes the dialog.
	 */
	public void showBookingDialog(final int position) {
		final Dialog dialog = new Dialog(host, R.style.customstyle);
		View view = LayoutInflater.from(host).inflate(R.layout.customdialog,
				null);
		dialog.setContentView(view);
		dialog.show();

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				300, host.getResources().getDisplayMetrics()); // 宽度设置为300dp
		dialog.getWindow().setAttributes(p); // 设置生效

		Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);

		TextView title = (TextView) view.findViewById(R.id.tv_shanchu);
		TextView content = (TextView) view.findViewById(R.id.tv_panduan);

		title.setText("尚未预约");
		content.setText("您需要去课程简介页面预约，是否需要？");

		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				ZhiboData zhiboData = zhiboList.get(position);

				intent.setClass(host, CourseInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", zhiboData);
				intent.putExtras(bundle);
				host.startActivity(intent);

				dialog.dismiss();
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public int getCount() {
		return zhiboList.size();
	}

	@Override
	public Object getItem(int position) {
		return zhiboList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ZhiboHolder holder;
		// Child views are inflated and cached only for a new row. A recycled row reuses its
		// ZhiboHolder from the tag, so every status-dependent property below must be set again on
		// each bind.
		if (convertView == null) {
			holder = new ZhiboHolder();
			convertView = LayoutInflater.from(host).inflate(
					R.layout.item_zhibo, null);

			holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.expertName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.section = (TextView) convertView
					.findViewById(R.id.tv_keshi);
			holder.jobTitle = (TextView) convertView
					.findViewById(R.id.tv_professional);

			holder.hospital = (TextView) convertView
					.findViewById(R.id.tv_hosp);
			holder.timeButton = (Button) convertView
					.findViewById(R.id.btn_time1);
			holder.playbackIcon = (ImageView) convertView
					.findViewById(R.id.iv_baoming);
			holder.introIcon = (ImageView) convertView
					.findViewById(R.id.iv_jianjie);
			// 底部按钮
			holder.downButton = (Button) convertView
					.findViewById(R.id.btn_down);
			
			convertView.setTag(holder);
		} else {
			holder = (ZhiboHolder) convertView.getTag();
		}
		
		// Listeners are recreated on each bind and capture this call's final position, so a
		// recycled row never acts on the entry it showed before.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status "1" opens the course detail page. Status "2" goes through the same login
				// and enrolment checks as the live icon. Status "3" opens the replay player with
				// getVideo() as "str_id". Any other status makes a row tap do nothing.
				if (zhiboList.get(position).getStatus().equals("1")) {
					// 预告，页面跳转
					Intent intent = new Intent();
					ZhiboData zhiboData = zhiboList.get(position);
					intent.setClass(host, CourseInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", zhiboData);
					intent.putExtras(bundle);
					host.startActivity(intent);

				} else if (zhiboList.get(position).getStatus().equals("2")) {
					// 如果在线，直接看直播
					loggedIn = prefs.getBoolean("flag", false);
					if (loggedIn) {
						if (zhiboList.get(position).getEnrolls() == 1) {
							Intent intent = new Intent();
							intent.putExtra("bid", zhiboList.get(position)
									.getBroad_num());
							intent.setClass(host, PlayActivity.class);
							host.startActivity(intent);
						} else {
							showBookingDialog(position);
						}
					} else {
						UiUtils.showLoginDialog(host,"需要登录才可以操作，您是否去登录?");
					}
					

				} else if (zhiboList.get(position).getStatus().equals("3")) {
					// 直播结束后，看回放
					Intent intent = new Intent();
					intent.setClass(host, VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("str_id", zhiboList.get(position)
							.getVideo());
					intent.putExtras(bundle);
					host.startActivity(intent);
				}

			}
		});

		// The xUtils image loader fetches the expert avatar into the reused ImageView.
		org.xutils.x.image().bind(holder.picture,
				zhiboList.get(position).getExpert().getExpert_avatar());
		holder.title.setText(zhiboList.get(position).getTitle());
		holder.time.setText(zhiboList.get(position).getDateStr());
		holder.expertName.setText(zhiboList.get(position).getExpert()
				.getExpert_name());
		holder.section
				.setText(zhiboList.get(position).getExpert().getSection());
		holder.jobTitle.setText(zhiboList.get(position).getExpert()
				.getJob_title());
		holder.hospital.setText(zhiboList.get(position).getExpert().getUnit());
		holder.introIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ZhiboData zhiboData = zhiboList.get(position);
				intent.setClass(host, CourseInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", zhiboData);
				intent.putExtras(bundle);
				host.startActivity(intent);

			}
		});

		// Each branch sets the text colour, backgrounds and icon listener again, since a recycled
		// row keeps whatever a previous status left on them.
		if (zhiboList.get(position).getStatus().equals("3")) {
			// This resets clickability that an enrolled upcoming entry may have turned off on this
			// recycled row.
			holder.playbackIcon.setClickable(true);
			holder.timeButton.setText("已结束");
			holder.timeButton.setTextColor(host.getResources().getColor(
					R.color.cancel_color));
			holder.timeButton.setBackgroundResource(R.drawable.time_btn);

			holder.downButton.setBackgroundResource(R.drawable.status_btn);

			holder.playbackIcon.setBackgroundResource(R.drawable.play_back);
			holder.playbackIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(host, VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("str_id", zhiboList.get(position)
							.getVideo());
					intent.putExtras(bundle);
					host.startActivity(intent);
				}
			});

		} else if (zhiboList.get(position).getStatus().equals("2")) {
			holder.playbackIcon.setClickable(true);

			holder.timeButton.setText("正在直播");
			holder.timeButton.setTextColor(host.getResources().getColor(
					R.color.red));
			holder.timeButton.setBackgroundResource(R.drawable.time_btn_r);

			holder.downButton.setBackgroundResource(R.drawable.status_btn_r);

			holder.playbackIcon.setBackgroundResource(R.drawable.select_zhibo);
			holder.playbackIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// 如果在线，直接看直播
					loggedIn = prefs.getBoolean("flag", false);
					if (loggedIn) {
						if (zhiboList.get(position).getEnrolls() == 1) {
							Intent intent = new Intent();
							intent.putExtra("bid", zhiboList.get(position)
									.getBroad_num());
							intent.setClass(host, PlayActivity.class);
							host.startActivity(intent);
						} else {
							showBookingDialog(position);
						}
					} else {
						UiUtils.showLoginDialog(host,"需要登录才可以操作，您是否去登录?");
					}
				}
			});
		} else {
			// The minute difference is shown in the largest fitting unit, and t is whole hours
			// truncated toward zero. For example, 45 gives "45分钟"; 90 gives t = 1 and "1小时"; 3000
			// gives t = 50, then 50 / 24 = 2, shown as "2天". Math.abs makes a negative difference
			// print the same way.
			int diff_min = zhiboList.get(position).getDiff_min();
			int t = diff_min / 60;
			if (Math.abs(t) <= 0) {
				holder.timeButton.setText(Math.abs(diff_min) + "分钟");
			} else if (Math.abs(t) >= 24) {
				holder.timeButton.setText(Math.abs(t / 24) + "天");
			} else {
				// This recomputes the same value as t.
				holder.timeButton.setText(Math.abs(zhiboList.get(position)
						.getDiff_min() / 60) + "小时");
			}

			holder.timeButton.setTextColor(host.getResources().getColor(
					R.color.xuanzhong));
			holder.timeButton.setBackgroundResource(R.drawable.time_btn);

			holder.downButton.setBackgroundResource(R.drawable.status_btn);

			// The position is stored on the icon so the click handler can read it back through the
			// holder captured below and pass it to the fragment.
			holder.playbackIcon.setTag(position);
			final ZhiboHolder currholder = holder;
			holder.playbackIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					loggedIn = prefs.getBoolean("flag", false);
					if (loggedIn) {
						// The fragment learns the row before the enrolment screen starts. Because
						// the activity is started through the fragment with request code 100, the
						// result is delivered to that fragment.
						fragment.setSelectedPosition((Integer) currholder.playbackIcon
								.getTag());
						Intent intent = new Intent();
						intent.putExtra("title", zhiboList.get(position)
								.getTitle());
						intent.putExtra("time", zhiboList.get(position)
								.getDateStr());
						intent.putExtra("str_id", zhiboList.get(position)
								.getStr_id());
						intent.setClass(host, BaoMingInfoActivity.class);
						fragment.startActivityForResult(intent, 100);
					} else {
						UiUtils.showLoginDialog(host,"需要登录才可以操作，您是否去登录?");
					}
				}
			});
			// This must come after setOnClickListener, which makes the view clickable again. An
			// enrolled entry ends up with a non-clickable icon showing the enrolled background.
			if (zhiboList.get(position).getEnrolls() == 1) {
				holder.playbackIcon.setClickable(false);
				holder.playbackIcon
						.setBackgroundResource(R.drawable.yiyuyue);
			} else {
				holder.playbackIcon
						.setBackgroundResource(R.drawable.select_yuyue);
			}
		}

		return convertView;
	}

}
