/*
 * Gives FragmentActivity subclasses the same start-up as BaseActivity: it stores itself in
 * activity, notifies the push agent, and picks the default theme when the "night" preference is
 * true (its default) or the night theme otherwise, before any subclass inflates its layout.
 */
package com.jalratix.bioonnews.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jalratix.bioonnews.R;
import com.umeng.message.PushAgent;

/**
 * 注意:此类继承自 FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected boolean isDayMode;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        PushAgent.getInstance(this).onAppStart();
        isDayMode=getSharedPreferences("night", 0).getBoolean("night", true);
        if (isDayMode) {
            setTheme(R.style.BrowserThemeDefault);
        } else {
            setTheme(R.style.BrowserThemeNight);
        }
    }
}
