/*
 * Shows the about screen: onCreate inflates the layout, puts the version prefix plus
 * AppConfig.VERSION_NAME in the version label, and makes the back view close the activity.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalratix.bioonnews.AppConfig;
import com.jalratix.bioonnews.R;

/**
 * 关于页面：显示当前版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_version_about)).setText("当前版本：V" + AppConfig.VERSION_NAME);
        // finish() returns to the screen that started this one; no result is set.
        findViewById(R.id.back_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
