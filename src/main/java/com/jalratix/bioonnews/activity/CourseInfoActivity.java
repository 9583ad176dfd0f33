/*
 * Shows the details of one live course passed in as a ZhiboData extra, with the expert's profile,
 * a status badge and an enroll button. onCreate loads the data and builds the views, then updates
 * the status badge; this order matters because the badge code needs both zhiboData and the button
 * views. The enroll button either opens the replay for an ended course, opens BaoMingInfoActivity
 * for a logged-in user, or asks the user to log in. When enrollment returns with the expected
 * codes, the button is locked and a CourseBus event is posted. Page start and end are reported to
 * the analytics agent on resume and pause.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.CourseBus;
import com.jalratix.bioonnews.bean.Expert;
import com.jalratix.bioonnews.bean.ZhiboData;
import com.jalratix.bioonnews.custom.CenterTextView;
import com.jalratix.bioonnews.helper.UiUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.xutils.x;

public class CourseInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ZhiboData zhiboData;
    private ImageView avatarView;
    private Button statusButton, downloadButton;
    private TextView titleView, timeView;
    private CenterTextView enrollButton, shareButton;
    /**
     * The "login" preferences file; its "flag" boolean is read in onClick as the logged-in check
     * before enrollment.
     */
    private SharedPreferences loginPrefs;

    private void initData() {
        loginPrefs = getSharedPreferences("login", 0);
        // Everything below dereferences zhiboData, so launching without a "data" extra fails here
        // in initViews.
        zhiboData = (ZhiboData) getIntent().getSerializableExtra("data");
        initViews();
    }

    //根据状态设置按钮
    private void updateStatusButton() {
        // Only status "1" uses diff_min. A status outside "1" to "3" leaves the button as defined
        // in the layout.
        int min = zhiboData.getDiff_min();
        if (zhiboData.getStatus().equals("2")) {
            statusButton.setText("正在直播");
            statusButton.setTextColor(getResources().getColor(R.color.red));
            statusButton.setBackgroundResource(R.drawable.time_btn_r);
            downloadButton.setBackgroundResource(R.drawable.status_btn_r);
        } else if (zhiboData.getStatus().equals("1")) {
            // Integer division truncates toward zero, and abs drops the sign. For example, 45
            // minutes shows "45分钟", 150 gives hour 2 and "2小时", 3000 gives hour 50 and day 2 and
            // "2天", and -90 gives hour -1 and "1小时".
            int hour = min / 60;
            int day = hour / 24;
            if (Math.abs(hour) <= 0) {
                statusButton.setText(Math.abs(min) + "分钟");
            } else if (Math.abs(hour) >= 24) {
                statusButton.setText(Math.abs(day) + "天");
            } else {
                statusButton.setText(Math.abs(hour) + "小时");
            }
            statusButton.setTextColor(getResources().getColor(R.color.xuanzhong));
            statusButton.setBackgroundResource(R.drawable.time_btn);
            downloadButton.setBackgroundResource(R.drawable.status_btn);
        } else if (zhiboData.getStatus().equals("3")) {
            statusButton.setText("已结束");
            statusButton.setTextColor(getResources().getColor(R.color.cancel_color));
            statusButton.setBackgroundResource(R.drawable.time_btn);
            downloadButton.setBackgroundResource(R.drawable.status_btn);
        }

    }


    private void loadAvatar(String url) {
        x.image().bind(avatarView, url);
    }

    private void initViews() {
        downloadButton = (Button) findViewById(R.id.down_courseinfo);
        titleView = (TextView) findViewById(R.id.tv_title_courseinfo);
        titleView.setText(zhiboData.getTitle());
        statusButton = (Button) findViewById(R.id.btn_time);
        timeView = (TextView) findViewById(R.id.tv_time_courseinfo);
        timeView.setText(zhiboData.getDateStr());

        enrollButton = (CenterTextView) findViewById(R.id.ctv_baoming_course);
        shareButton = (CenterTextView) findViewById(R.id.ctv_share_course);

        findViewById(R.id.iv_add_back).setOnClickListener(this);
        enrollButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        TextView contentView = (TextView) findViewById(R.id.ctv_content);
        contentView.setText(zhiboData.getBroad_content());

        TextView nameView = (TextView) findViewById(R.id.tv_name_video);
        Expert expert = zhiboData.getExpert();
        nameView.setText(expert.getExpert_name());
        TextView keshiView = (TextView) findViewById(R.id.tv_keshi_video);
        keshiView.setText(expert.getSection());
        TextView professionView = (TextView) findViewById(R.id.tv_professional_video);
        professionView.setText(expert.getJob_title());
        TextView hospView = (TextView) findViewById(R.id.tv_hosp_video);
        hospView.setText(expert.getUnit());
        TextView aboutDoctor = (TextView) findViewById(R.id.tv_content_courseright);
        aboutDoctor.setText(expert.getIntroduction());

        // The ended-course case is checked first, so an ended course offers replay even if the
        // user had enrolled.
        int isenroll = zhiboData.getEnrolls();
        if (zhiboData.getStatus().equals("3")) {
            enrollButton.setClickable(true);
            enrollButton.setText("进入回看");
            Drawable ybmicon = getResources().getDrawable(R.drawable.ybm_icon);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
            // first or the icon would not appear.
            ybmicon.setBounds(0, 0, ybmicon.getMinimumWidth(), ybmicon.getMinimumHeight());
            enrollButton.setCompoundDrawables(ybmicon, null, null, null);

        } else if (isenroll == 1) {
            // Already enrolled, so taps are disabled instead of reopening enrollment.
            enrollButton.setClickable(false);
            enrollButton.setText("已预约");
            Drawable ybmicon = getResources().getDrawable(R.drawable.ybm_icon);
            ybmicon.setBounds(0, 0, ybmicon.getMinimumWidth(), ybmicon.getMinimumHeight());
            enrollButton.setCompoundDrawables(ybmicon, null, null, null);
        } else {
            enrollButton.setClickable(true);
            enrollButton.setText("预约");
            Drawable baomingIcon = getResources().getDrawable(R.drawable.baoming_icon);
            baomingIcon.setBounds(0, 0, baomingIcon.getMinimumWidth(), baomingIcon.getMinimumHeight());
            enrollButton.setCompoundDrawables(baomingIcon, null, null, null);
        }

        avatarView = (ImageView) findViewById(R.id.iv_pic);
        loadAvatar(expert.getExpert_avatar());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used when opening BaoMingInfoActivity, and only result code
        // 200 counts as a completed enrollment. The event on the default EventBus lets subscribers
        // elsewhere react to the change.
        if (requestCode == 100 && resultCode == 200) {
            enrollButton.setClickable(false);
            EventBus.getDefault().post(new CourseBus());
            enrollButton.setText("已预约");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ctv_baoming_course:
                // For an ended course the video id is passed as str_id to the player, and no login
                // is required.
                if(zhiboData.getStatus().equals("3")){
                    Intent intent = new Intent();
                    intent.setClass(this, VideoPlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("str_id", zhiboData.getVideo());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (loginPrefs.getBoolean("flag", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", zhiboData.getTitle());
                    intent.putExtra("time", zhiboData.getDateStr());
                    intent.putExtra("str_id", zhiboData.getStr_id());
                    intent.setClass(CourseInfoActivity.this, BaoMingInfoActivity.class);
                    // Started for result so onActivityResult can lock the button once enrollment
                    // succeeds.
                    startActivityForResult(intent, 100);

                } else {
                    // Reached when the course has not ended and the login flag is false or
                    // missing.
                    UiUtils.showLoginDialog(this, "需要登录才可以操作，您是否去登录?");
                }
                break;
            case R.id.ctv_share_course:
                Intent intent = new Intent();
                intent.setClass(this,SharetoolActivity.class);
                intent.putExtra("url",zhiboData.getShare_url());
                intent.putExtra("title",zhiboData.getTitle());
                // The expert avatar URL serves as the share image.
                intent.putExtra("img",zhiboData.getExpert().getExpert_avatar());
                intent.putExtra("content",zhiboData.getBroad_content());
                startActivity(intent);
                break;
            case R.id.iv_add_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseinfo);
        initData();
        updateStatusButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume for the analytics
        // agent to pair them.
        MobclickAgent.onPageEnd("直播介绍页面");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("直播介绍页面");
        MobclickAgent.onResume(this);
    }
}
