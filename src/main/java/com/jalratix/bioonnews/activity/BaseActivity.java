/*
 * Base for the app's activities. It keeps references to itself, applies the day or night theme
 * from the "night" preferences, and cancels outstanding requests on destroy. Requests held in
 * pendingRequest or pendingRequests are cancelled in onDestroy when they are non-null and not
 * already cancelled.
 */
package com.jalratix.bioonnews.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratix.bioonnews.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * self and activity both refer to this instance and are used inside anonymous callbacks, where
     * this would mean the callback.
     */
    protected BaseActivity self;
    protected SharedPreferences nightPrefs;
    protected boolean isDayMode;
    protected Activity activity;
    protected Callback.Cancelable pendingRequest = null;//单次请求
    protected List<Callback.Cancelable> pendingRequests = new ArrayList<Callback.Cancelable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        PushAgent.getInstance(this).onAppStart();

        activity = this;
        nightPrefs = getSharedPreferences("night", 0);
        // Reads key "night", defaulting to true, and true selects the default theme. setTheme runs
        // here, before subclasses call setContentView, so the chosen theme applies to their
        // layouts.
        isDayMode = nightPrefs.getBoolean("night", true);
        if (isDayMode) {
            setTheme(R.style.BrowserThemeDefault);
        } else {
            setTheme(R.style.BrowserThemeNight);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
        // Each entry is checked separately, so null or already-cancelled requests in the list are
        // skipped.
        for (Callback.Cancelable pendingRequest : pendingRequests) {
            if (pendingRequest != null && !pendingRequest.isCancelled()) {
                pendingRequest.cancel();
            }
        }
    }


}
