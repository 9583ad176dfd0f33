/*
 * Static helpers for screen metrics, app version, device identity, hashing and stored login state.
 * Two SharedPreferences files, "login" and "night", are opened lazily from the application
 * instance and cached in static fields, so every getter that reads uid, token, auth_state or flag
 * shares one reference. getAuthorization, getDeviceImei and getAppVersionCode supply the header
 * values that HttpClient attaches to every request it builds.
 */
package com.jalratix.bioonnews.helper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.custom.AppApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用工具类
 */
public class AppUtils {

	/**
	 * Set on the first getLoginPrefs call and never reset in this class, so it keeps pointing at
	 * the "login" file even after HttpClient.clearLoginCache empties that file.
	 */
	private static SharedPreferences loginPrefs;

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10.3 dp at density 2.0 gives
	 * 20.6 + 0.5 = 21.1, so 21.
	 */
	public static int dpToPx(Context context, float dpValue) {
		float density = getDensity(context);
		return (int) (dpValue * density + 0.5d);
	}

	/**
	 * Prefixes the numeric versionCode with "android", so versionCode 42 becomes "android42". If
	 * the package lookup fails, only the bare prefix is returned.
	 */
	public static String getAppVersionCode() {
		String versionCode = "android";
		try {
			String packageName = AppApplication.getInstance().getPackageName();
			PackageInfo pi = AppApplication.getInstance().getPackageManager()
					.getPackageInfo(packageName, 0);
			versionCode += pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Joins uid and token with a colon and Base64-encodes the result without line breaks. For
	 * example, uid "7" and token "abc" give "7:abc" and then "Basic NzphYmM=". With no stored uid
	 * the result is an empty string rather than a Basic value.
	 */
	public static String getAuthorization() {
		String user = getLoginPrefs().getString("uid", "");
		if (user.equals("")) {
			return "";
		} else {
			String pass = getLoginPrefs().getString("token", "");
			String value = user + ":" + pass;
			return "Basic " + new String(Base64.encode(value.getBytes(), Base64.NO_WRAP));
		}
	}

	public static String getDeviceImei() {
		TelephonyManager telephonyManager = (TelephonyManager) AppApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// 未授予读取手机状态权限时返回空字符串
		if (ContextCompat
				.checkSelfPermission(AppApplication.getInstance(),
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		// Reached only after the READ_PHONE_STATE check passes; the value is returned exactly as
		// TelephonyManager gives it.
		String IMEI = telephonyManager.getDeviceId();
		return IMEI;
	}

	/**
	 * Opened on the first isDayMode call and cached in the same way as loginPrefs.
	 */
	private static SharedPreferences nightPrefs;
	/**
	 * 读取夜间模式设置，默认为true
	 * 
	 * @return "night"设置的值
	 */
	public static boolean isDayMode() {
		if (nightPrefs == null) {
			nightPrefs = AppApplication.getInstance().getSharedPreferences(
					"night", Context.MODE_PRIVATE);
		}
		// UiUtils treats true here as the white dialog background, so an unset "night" key means
		// the day look.
		return nightPrefs.getBoolean("night", true);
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

	/**
	 * 获取应用登录偏好文件
	 * 
	 * @return SharedPreferences
	 */
	public static SharedPreferences getLoginPrefs() {
		// Opened once and reused for every later read of uid, token, auth_state and flag.
		if (loginPrefs == null) {
			loginPrefs = AppApplication.getInstance().getSharedPreferences(
					"login", Context.MODE_PRIVATE);
		}
		return loginPrefs;
	}

	/**
	 * 获取用户uid
	 * 
	 * @return uid
	 */
	public static String getUid() {
		return getLoginPrefs().getString("uid", "");
	}

	/**
	 * 获取用户token
	 * 
	 * @return token
	 */
	public static String getToken() {
		return getLoginPrefs().getString("token", "");
	}

	/**
	 * 获得版本名称
	 * 
	 * @param context
	 * @return 版本名称，出错时为null
	 */
	public static String getVersionName(Context context) {
		// Stays null if any exception is thrown, so callers must handle a null name.
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void hideKeyboard(Context context, IBinder windowToken) {
		// A null token means there is no window to detach the keyboard from, so the call is
		// skipped.
		if (windowToken != null) {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(windowToken,
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 返回用户的认证状态
	 * 
	 * @return true：已认证
	 */
	public static boolean isAuthenticated() {
		return getLoginPrefs().getBoolean("auth_state", false);
	}

	/**
	 * 返回登录偏好中的flag标识
	 * 
	 * @return flag
	 */
	public static boolean isFlagSet() {
		return getLoginPrefs().getBoolean("flag", false);
	}

	/**
	 * 判断触摸点是否位于文本编辑控件之外
	 * 
	 * @param v
	 * @param ev
	 * @return true：触摸点在EditText之外
	 */
	public static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		// Bounds are the view's position in its window plus its width and height. Because the
		// comparisons are strict, a touch exactly on an edge counts as outside. A null view or one
		// that is not an EditText yields false.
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
	 * 计算字符串的sha-256值（十六进制）
	 * 
	 * @param input
	 * @return 十六进制字符串，输入为空或出错时为空字符串
	 */
	public static String sha256(String input) {
		// Null or empty input returns an empty string before any hashing.
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		String Sha256Str = "";
		try {
			// MessageDigest matches algorithm names without regard to case, so "sha-256" selects
			// SHA-256. The input bytes come from the platform default charset.
			MessageDigest md = MessageDigest.getInstance("sha-256");
			byte[] strArray = md.digest(input.getBytes());
			for (byte b : strArray) {
				// Masking with 0xFF removes sign extension, so byte -1 becomes 255 and is rendered
				// "ff". Byte 10 gives "a", which the next step pads to "0a", so the 32-byte digest
				// always becomes 64 hex characters.
				String shaStr = Integer.toHexString(b & 0xFF);
				if (shaStr.length() == 1) {
					shaStr = "0" + shaStr;
				}
				Sha256Str += shaStr;
			}
		} catch (NoSuchAlgorithmException e) {
			// The result is still empty here, because the loop never ran.
			e.printStackTrace();
		}
		return Sha256Str;
	}

	/**
	 * Returns true unconditionally; no device property or setting is inspected.
	 */
	public static boolean isSupported() {
		return true;
	}
}
