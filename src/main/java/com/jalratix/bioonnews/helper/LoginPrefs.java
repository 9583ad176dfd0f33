/*
 * Reads login data and a device token from two SharedPreferences files, "login" and "jalratix".
 * Each file is opened lazily on first use through the application instance and then kept in a
 * static field. Every getter returns the stored value, defaulting to an empty string or false.
 * getAuthHeader combines uid and token into an HTTP Basic header value.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.jalratix.bioonnews.custom.AppApplication;

/**
 * 简化SharedPreferences的使用流程
 */
public class LoginPrefs {

    private static SharedPreferences loginPrefs;
    private static SharedPreferences appPrefs;


    // 返回一个完整的Authorization Header值
    public static String getAuthHeader() {
        if (loginPrefs == null) {
            loginPrefs = AppApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        String uid = loginPrefs.getString("uid", "");
        // Without a uid, no header is produced at all, not even "Basic ", so callers can test for
        // an empty string.
        if (uid.equals("")) {
            return "";
        }
        String token = loginPrefs.getString("token", "");
        String raw = uid + ":" + token;
        // NO_WRAP keeps the value on one line, as a header requires. For example, uid "12" with
        // token "ab" encodes "12:ab" to MTI6YWI=, giving "Basic MTI6YWI=".
        byte[] byteString = Base64.encode(raw.getBytes(), Base64.NO_WRAP);
        return "Basic " + new String(byteString);
    }

    public static String getDeviceToken() {
        if (appPrefs == null) {
            appPrefs = AppApplication.getInstance().getSharedPreferences("jalratix", Context.MODE_PRIVATE);
        }
        return appPrefs.getString("deviceToken", "");
    }

    public static String getStrId() {
        if (loginPrefs == null) {
            loginPrefs = AppApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        return loginPrefs.getString("strid", "");
    }

    public static String getToken() {
        if (loginPrefs == null) {
            loginPrefs = AppApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        return loginPrefs.getString("token", "");
    }


    public static String getUid() {
        if (loginPrefs == null) {
            loginPrefs = AppApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        return loginPrefs.getString("uid", "");
    }

    public static boolean isLoggedIn() {
        if (loginPrefs == null) {
            loginPrefs = AppApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        // Login state comes from the boolean "flag" key, independent of uid and token, so it can
        // be true while getAuthHeader returns an empty string.
        return loginPrefs.getBoolean("flag", false);
    }


}
