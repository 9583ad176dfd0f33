/*
 * Pages through one or more images, each shown in its own PictureFragment, with a position
 * indicator. onCreate splits the url extra on semicolons and must call initViews before
 * setupPager, because setupPager hands viewPager to each fragment and its listener writes to
 * pageIndicator.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.FragmentPageAdapter;
import com.jalratix.bioonnews.custom.AlbumViewPager;
import com.jalratix.bioonnews.fragment.PictureFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 研报显示
 */

public class ReportActivity extends BaseFragmentActivity implements View.OnClickListener {
    private AlbumViewPager viewPager;
    private String url;
    /**
     * Holds one entry per page, and its length is the page count shown in the indicator.
     */
    private String[] urls;
    private TextView pageIndicator;

    private void setupPager() {
        List<Fragment> fg = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            // Each fragment gets the pager, plus its own url in an arguments bundle under the key
            // url.
            PictureFragment pictureFragment = new PictureFragment(viewPager);
            Bundle bundle = new Bundle();
            bundle.putString("url", urls[i]);
            pictureFragment.setArguments(bundle);
            fg.add(pictureFragment);
        }
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fg);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads getCurrentItem instead of the position argument and adds 1, so page index
                // 0 of 3 shows 1/3.
                pageIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + urls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        viewPager = findViewById(R.id.jazzyvp);
        findViewById(R.id.back_report).setOnClickListener(this);
        pageIndicator = findViewById(R.id.tv_current);
        // Starts at 1/n, because the listener only runs once a new page is selected.
        pageIndicator.setText("1/" + urls.length);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_report) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        url = getIntent().getStringExtra("url");
        // An extra such as a;b;c gives three pages, and a value with no semicolons gives one.
        urls = url.split(";");
        initViews();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
