/*
 * Shows a fixed layout of other apps, and tapping the back view finishes the activity.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;

import com.jalratix.bioonnews.R;

/**
 * 更多应用页面。
 */
public class MoreAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        // setContentView must run first, otherwise findViewById finds nothing here.
        findViewById(R.id.back_more_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
