/*
 * Binds ZhiboData course entries into rows showing the expert's avatar, name, section, job title
 * and unit, with the course title and date, and derives each row's behavior from its status
 * string. Status "3" rows are labeled ended and play the recorded video, while status "2" rows are
 * labeled live and open PlayActivity for a logged-in user whose enrollment flag is 1. Any other
 * status shows a countdown and a button that opens BaoMingInfoActivity for logged-in users. Row
 * taps and button taps branch on the same status values, read login state from the "login" prefs
 * on each tap, and fall back to showReserveDialog when a logged-in user reaches a live course
 * without enrollment.
 */
package com.jalratix.bioonnews.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.jalratix.bioonnews.helper.UiUtils;

import org.xutils.x;

import java.util.List;

public class ZhiboListAdapter extends BaseAdapter {
	private List<ZhiboData> items;
	private Context context;
	/**
	 * Refreshed from the prefs on every tap instead of cached, so a login made on another screen
	 * takes effect without rebuilding the adapter.
	 */
	private boolean loggedIn;// 判断用户是否登录
	private SharedPreferences loginPrefs;// 登录状态参数

	public ZhiboListAdapter(Context context, List<ZhiboData> items) {
		this.context = context;
		this.items = items;
		loginPrefs = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ZhiboViewHolder holder;
		// New rows look up their views once and store the holder in the tag; recycled rows reuse
		// it.
		if (convertView == null) {
			holder = new ZhiboViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhibo, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.expertNameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sectionView = (TextView) convertView.findViewById(R.id.tv_keshi);
			holder.jobTitleView = (TextView) convertView.findViewById(R.id.tv_professional);
			holder.hospitalView = (TextView) convertView.findViewById(R.id.tv_hosp);
			holder.timeButton = (Button) convertView.findViewById(R.id.btn_time1);
			holder.playbackButton = (ImageView) convertView.findViewById(R.id.iv_baoming);
			holder.introButton = (ImageView) convertView.findViewById(R.id.iv_jianjie);
			holder.downButton = (Button) convertView.findViewById(R.id.btn_down);
			convertView.setTag(holder);
		} else {
			holder = (ZhiboViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind so that its captured position matches the entry
		// the row now shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 跳转到课程简介页面 */
				if (items.get(position).getStatus().equals("1")) {
					Intent intent1 = new Intent();// 创建Intent对象
					ZhiboData s = items.get(position);
					intent1.setClass(context, CourseInfoActivity.class);
					Bundle b2 = new Bundle();
					b2.putSerializable("data", s);
					intent1.putExtras(b2);
					context.startActivity(intent1);

				} else if (items.get(position).getStatus().equals("2")) {
					loggedIn = loginPrefs.getBoolean("flag", false);

					if (loggedIn) {
						// An enrollment flag of 1 opens PlayActivity with the broadcast number as
						// "bid"; any other value shows the reserve dialog.
						if (items.get(position).getEnrolls() == 1) {
							Intent intent = new Intent();
							intent.putExtra("bid", items.get(position).getBroad_num());
							intent.setClass(context, PlayActivity.class);
							context.startActivity(intent);
						} else {
							showReserveDialog(position);
						}
					} else {
						UiUtils.showLoginDialog(context, "需要登录才可以操作，您是否去登录?");

					}

				} else if (items.get(position).getStatus().equals("3")) {
					/** 跳转回视频播放页面 */
					Intent intent = new Intent();
					intent.setClass(context, VideoPlayActivity.class);
					Bundle b = new Bundle();
					b.putString("str_id", items.get(position).getVideo());
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		});
		// xUtils loads the avatar into the ImageView asynchronously; every entry needs a non-null
		// expert.
		x.image().bind(holder.picture, items.get(position).getExpert().getExpert_avatar());
		holder.titleView.setText(items.get(position).getTitle());
		holder.timeView.setText(items.get(position).getDateStr());
		holder.expertNameView.setText(items.get(position).getExpert().getExpert_name());
		holder.sectionView.setText(items.get(position).getExpert().getSection());
		holder.jobTitleView.setText(items.get(position).getExpert().getJob_title());
		holder.hospitalView.setText(items.get(position).getExpert().getUnit());

		holder.introButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();// 创建Intent对象
				ZhiboData s = items.get(position);
				intent.setClass(context, CourseInfoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", s);
				intent.putExtras(b);
				context.startActivity(intent);

			}
		});

		// Each branch resets text, color, backgrounds, clickability and listener, because a
		// recycled row still carries the previous entry's state.
		if (items.get(position).getStatus().equals("3")) {
			holder.playbackButton.setClickable(true);
			holder.timeButton.setText("已结束");
			holder.timeButton.setTextColor(context.getResources().getColor(R.color.cancel_color));
			holder.timeButton.setBackgroundResource(R.drawable.time_btn);
			holder.downButton.setBackgroundResource(R.drawable.status_btn);
			holder.playbackButton.setBackgroundResource(R.drawable.play_back);
			holder.playbackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/** 跳转回视频播放页面 */
					Intent intent = new Intent();
					intent.setClass(context, VideoPlayActivity.class);
					Bundle b = new Bundle();
					b.putString("str_id", items.get(position).getVideo());
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
		} else if (items.get(position).getStatus().equals("2")) {
			// Setting clickable again undoes the setClickable(false) that an enrolled upcoming
			// entry may have left on this recycled button.
			holder.playbackButton.setClickable(true);
			holder.timeButton.setText("正在直播");
			holder.timeButton.setTextColor(context.getResources().getColor(R.color.red));
			holder.timeButton.setBackgroundResource(R.drawable.time_btn_r);
			holder.downButton.setBackgroundResource(R.drawable.status_btn_r);
			holder.playbackButton.setBackgroundResource(R.drawable.select_zhibo);

			holder.playbackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loggedIn = loginPrefs.getBoolean("flag", false);

					if (loggedIn) {
						if (items.get(position).getEnrolls() == 1) {
							Intent intent = new Intent();
							intent.putExtra("bid", items.get(position).getBroad_num());
							intent.setClass(context, PlayActivity.class);
							context.startActivity(intent);
						} else {
							showReserveDialog(position);
						}
					} else {
						UiUtils.showLoginDialog(context, "需要登录才可以操作，您是否去登录?");

					}
				}
			});

		} else {
			// diff_min is in minutes, and integer division truncates toward zero; 90 gives h = 1
			// and "1小时", 3000 gives h = 50 and 50 / 24 = 2 days, and -45 gives h = 0 and "45分钟",
			// since Math.abs shows past and future alike.
			int h = items.get(position).getDiff_min() / 60;
			if (Math.abs(h) <= 0) {
				holder.timeButton.setText(Math.abs(items.get(position).getDiff_min()) + "分钟");
			} else {
				if (Math.abs(h) >= 24) {
					holder.timeButton.setText(Math.abs(h / 24) + "天");
				} else {
					holder.timeButton.setText(Math.abs(items.get(position).getDiff_min() / 60) + "小时");
				}
			}
			holder.timeButton.setTextColor(context.getResources().getColor(R.color.xuanzhong));
			holder.timeButton.setBackgroundResource(R.drawable.time_btn);
			holder.downButton.setBackgroundResource(R.drawable.status_btn);
			holder.playbackButton.setTag(position);
			// startActivityForResult needs an Activity, so the context must be one or the cast
			// fails; request code 100 identifies this result to that Activity.
			holder.playbackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loggedIn = loginPrefs.getBoolean("flag", false);
					if (loggedIn) {
						Intent intent = new Intent();
						intent.putExtra("title", items.get(position).getTitle());
						intent.putExtra("time", items.get(position).getDateStr());
						intent.putExtra("str_id", items.get(position).getStr_id());
						intent.setClass(context, BaoMingInfoActivity.class);
						((Activity) context).startActivityForResult(intent, 100);
					} else {
						UiUtils.showLoginDialog(context, "需要登录才可以操作，您是否去登录?");

					}
				}
			});
			// setClickable(false) has to follow setOnClickListener, because setting a listener
			// makes the view clickable again.
			if (items.get(position).getEnrolls() == 1) {
				holder.playbackButton.setClickable(false);
				holder.playbackButton.setBackgroundResource(R.drawable.yiyuyue);
			} else {
				holder.playbackButton.setBackgroundResource(R.drawable.select_yuyue);
			}
		}
		return convertView;
	}

	class ZhiboViewHolder {
		ImageView picture;
		TextView titleView;
		TextView timeView;
		TextView expertNameView;
		TextView sectionView;
		TextView jobTitleView;
		TextView hospitalView;
		Button timeButton;
		ImageView playbackButton;
		ImageView introButton;
		Button downButton;
	}

	/**
	 * Offers to send the user to CourseInfoActivity with the entry serialized under "data"; cancel
	 * only closes the dialog.
	 */
	public void showReserveDialog(final int position) {
		final Dialog dialog = new Dialog(context, R.style.customstyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View configView = inflater.inflate(R.layout.customdialog, null);
		dialog.setContentView(configView);
		dialog.show();

		// The window width is fixed at 300dp converted to pixels, so a density of 3.0 gives 900px;
		// other window attributes are kept.
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		float dpVal = 300;
		param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
		dialog.getWindow().setAttributes(param);
		Button confim_btn = (Button) configView.findViewById(R.id.confirm_btn);
		Button cancel_btn = (Button) configView.findViewById(R.id.cancel_btn);
		TextView tv_shanchu = (TextView) configView.findViewById(R.id.tv_shanchu);
		TextView tv_panduan = (TextView) configView.findViewById(R.id.tv_panduan);
		tv_shanchu.setText("尚未预约");
		tv_panduan.setText("您需要去课程简介页面预约，是否需要？");
		// Confirm opens the course page the same way the intro button does, then dismisses the
		// dialog.
		confim_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				/** 跳转到课程简介页面进行预约 */
				ZhiboData s = items.get(position);
				Intent intent = new Intent();
				intent.setClass(context, CourseInfoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", s);
				intent.putExtras(b);
				context.startActivity(intent);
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

}
