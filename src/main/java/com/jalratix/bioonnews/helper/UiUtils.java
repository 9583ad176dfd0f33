/*
 * Static UI helpers for bitmap sample sizes, timestamp formatting, dp/px conversion and screen
 * metrics, keyboard control, package and process checks, touch hit tests around EditText, and two
 * prompt dialogs. Several helpers repeat AppUtils methods with the same logic. Both dialogs
 * inflate the shared customdialog layout, pick its background from AppUtils.isDayMode, fix the
 * width at 300 dp, and on confirm start AuthActivity or LoginActivity.
 */
package com.jalratix.bioonnews.helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.AuthActivity;
import com.jalratix.bioonnews.activity.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UI工具类
 * 
 */
public class UiUtils {
	/**
	 * 计算适当的缩放比
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return 缩放比
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Starts at 1, so an image already within the requested size is not reduced.
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height
					/ (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			// Each side's ratio is rounded and the smaller one wins. For example, 4000x3000 with a
			// request of 1000x1000 gives round(3.0) = 3 and round(4.0) = 4, so 3. The result need
			// not be a power of two.
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	/**
	 * 格式化时间戳
	 * 
	 * @param timestamp
	 *            unix时间戳
	 * @param format
	 *            格式："yyyy-MM-dd HH:mm"、"yyyy-MM-dd"
	 * @return String
	 */
	public static String formatTimestamp(String timestamp, String format) {
		// Formats with the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// The input is Unix seconds, multiplied by 1000 to get milliseconds, so "60" becomes 60000
		// ms, one minute past the epoch. Non-numeric input throws NumberFormatException from
		// Long.parseLong.
		long stamp = Long.parseLong(timestamp) * 1000;
		Date date = new Date(stamp);
		String dateString = sdf.format(date);
		return dateString;
	}

	public static int dpToPx(Context context, float dpValue) {
		float density = getDensity(context);
		// Same rounding as AppUtils.dpToPx: 7.5 dp at density 3.0 gives 22.5 + 0.5 = 23.
		return (int) (dpValue * density + 0.5d);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void hideKeyboard(Context context,
			IBinder paramIBinder) {
		// Without a window token there is nothing to detach the keyboard from, so the call is
		// skipped.
		if (paramIBinder != null) {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(paramIBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 对外部程序或其他应用是否已安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context,
			String packageName) {
		final PackageManager manager = context.getPackageManager();
		final List<PackageInfo> installedPackages = manager
				.getInstalledPackages(0);

		final List<String> installedPackageNames = new ArrayList<String>();
		// Collects every installed package name and then looks for an exact match. A null list
		// yields false because the collected list stays empty.
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				PackageInfo packageInfo = installedPackages.get(i);
				installedPackageNames.add(packageInfo.packageName);
			}
		}
		return installedPackageNames.contains(packageName);
	}

	/***
	 * 判断本应用进程是否处于后台（importance为IMPORTANCE_BACKGROUND）
	 * 
	 * @param context
	 * @return true：处于后台
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = am
				.getRunningAppProcesses();
		// Only the first process whose name equals the package is examined, and the loop breaks
		// after it. Any importance other than IMPORTANCE_BACKGROUND, or no matching process at
		// all, gives false.
		for (RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.processName.equals(context.getPackageName())) {
				if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	/***
	 * 判断当前应用是否在前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task and compares the package of its top activity with
		// this app's package.
		List<RunningTaskInfo> taskList = am.getRunningTasks(1);
		RunningTaskInfo task = taskList.get(0);
		String name = task.topActivity.getPackageName();
		// 应用程序位于堆栈的顶层
		if (!TextUtils.isEmpty(name) && name.equals(context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断触摸点是否位于文本编辑控件之外
	 * 
	 * @param v
	 * @param ev
	 * @return true：触摸点在EditText之外
	 */
	public static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		// Same hit test as AppUtils.isTouchOutsideEditText: bounds based on the window position,
		// with strict comparisons.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// 确定被触摸控件的坐标
			v.getLocationInWindow(l);
			// 四边
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if ((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top)
					&& (ev.getY() < bottom)) {
				// 点击事件发生在EditText之内
				return false;
			} else {
				// 点击事件发生在EditText之外
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断触摸点是否位于文本编辑控件之外；
	 * 被触摸的控件不是EditText时，返回mReplyET是否可见
	 * 
	 * @param v
	 * @param ev
	 * @param mReplyET
	 * @return
	 */
	public static boolean isTouchOutsideOrVisible(View v, MotionEvent ev,
			EditText mReplyET) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// 确定被触摸控件的坐标
			v.getLocationInWindow(l);
			// 四边
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if ((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top)
					&& (ev.getY() < bottom)) {
				// 点击事件发生在EditText之内
				return false;
			} else {
				// 点击事件发生在EditText之外
				return true;
			}
		} else if (mReplyET.getVisibility() == View.VISIBLE) {
			// Reached when v is null or is not an EditText while mReplyET is visible, so a touch
			// anywhere counts as outside while the reply field is shown. mReplyET must not be null
			// on this path.
			return true;
		}
		// The touched view is not an EditText and the reply field is invisible or gone.
		return false;
	}

	public static int pxToDp(Context context, float pxValue) {
		float density = getDensity(context);
		// Inverse of dpToPx with the same round-half-up: 45 px at density 2.0 gives 22.5 + 0.5 =
		// 23 dp.
		return (int) (pxValue / density + 0.5f);
	}

	/** 提示用户去认证的对话框 */
	public static void showAuthDialog(final Context context, String message) {
		final Dialog dialog = new Dialog(context, R.style.customstyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.customdialog, null);
		// 为对话框添加夜间模式
		if (AppUtils.isDayMode()) {
			view.setBackgroundResource(R.drawable.dialog_color_white);
		} else {
			view.setBackgroundResource(R.drawable.dialog_color_night);
		}
		dialog.setContentView(view);
		dialog.show();
		// 设置对话框宽度
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 300 dp is converted to pixels for the current density (900 px at density 3.0) and
		// written back to the window after show().
		lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				300, context.getResources().getDisplayMetrics());
		dialog.getWindow().setAttributes(lp);
		Button confirm = (Button) view.findViewById(R.id.confirm_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		// 找到TextView控件
		TextView headingView = (TextView) view.findViewById(R.id.tv_shanchu);
		// The heading view of the shared layout receives the dialog title.
		headingView.setText("去认证");
		// 设置要显示的文字
		TextView messageView = (TextView) view.findViewById(R.id.tv_panduan);
		messageView.setText(message);
		// 认证
		confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AuthActivity.class);
				// The passed context starts the activity with no FLAG_ACTIVITY_NEW_TASK, so it
				// should be an Activity context.
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		// 取消
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 提示用户登录的对话框 */
	public static void showLoginDialog(final Context context, String message) {
		// Built the same way as showAuthDialog; only the heading text and the confirm target
		// differ.
		final Dialog dialog = new Dialog(context, R.style.customstyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.customdialog, null);
		// 为对话框添加夜间模式
		if (AppUtils.isDayMode()) {
			view.setBackgroundResource(R.drawable.dialog_color_white);
		} else {
			view.setBackgroundResource(R.drawable.dialog_color_night);
		}
		dialog.setContentView(view);
		dialog.show();
		// 设置对话框宽度
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				300, context.getResources().getDisplayMetrics());
		dialog.getWindow().setAttributes(lp);
		Button confirm = (Button) view.findViewById(R.id.confirm_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		// 找到TextView控件，改为按钮字样
		TextView headingView = (TextView) view.findViewById(R.id.tv_shanchu);
		headingView.setText("登录");
		// 设置要显示的文字
		TextView messageView = (TextView) view.findViewById(R.id.tv_panduan);
		messageView.setText(message);
		confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至登录界面
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Toggles the keyboard instead of only showing or hiding it: a visible keyboard is hidden,
	 * otherwise it is shown. No window token is needed.
	 */
	public static void toggleKeyboard(Context context) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
