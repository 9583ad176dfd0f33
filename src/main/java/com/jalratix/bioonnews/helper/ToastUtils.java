/*
 * Shows short toasts through three statically cached Toast objects, one per style: centered text,
 * centered custom icon, and plain text. Each is created on its first call and reused afterwards. A
 * later call updates the existing toast's text or view and shows it again instead of building a
 * new one.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalratix.bioonnews.R;

public class ToastUtils {
	/**
	 * Each cached toast keeps the Context it was first created with for as long as the process
	 * lives.
	 */
	private static Toast toastText; // 显示消息
	private static Toast toastIcon; // 显示图标
	private static Toast toastSimple; // 显示单例消息
	/**
	 * 在屏幕中央显示Toast
	 * 
	 * @param applicationContext
	 * @param message
	 *            要显示的字符串
	 */
	public static void showToast(Context applicationContext, String message) {
		if (toastText == null) {
			toastText = Toast.makeText(applicationContext, message,
					Toast.LENGTH_SHORT);
			// Gravity is applied only at creation, and reuse keeps the toast centered.
			toastText.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toastText.setText(message);
		}
		toastText.show();
	}

	/**
	 * 显示自定义图标Toast
	 * 
	 * @param context
	 * @param img
	 *            要显示的图片
	 */
	public static void showIconToast(Context context,int img) {
		LayoutInflater inflater = LayoutInflater.from(context);
		  //加载自定义的layout布局
		View view = inflater.inflate(R.layout.toastshow, null);
		ImageView ivMsg = (ImageView)view.findViewById(R.id.iv_toast);
		// The image id is set as the view's background, not as its image source.
		ivMsg.setBackgroundResource(img);
		// A fresh layout is inflated on every call and swapped in, whether or not the toast
		// already exists.
		if (toastIcon == null) {
			toastIcon = new Toast(context);
			toastIcon.setGravity(Gravity.CENTER, 0, 0);
			toastIcon.setDuration(Toast.LENGTH_SHORT);
			toastIcon.setView(view);
		}else{
			toastIcon.setView(view);
		}
		toastIcon.show();
	}

	/**
	 * 显示单例Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showSingleToast(Context context, String message) {
		if (toastSimple == null) {
			// Unlike showToast, no gravity is set, so the system default position applies.
			toastSimple = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			toastSimple.setText(message);
		}
		toastSimple.show();
	}
}
