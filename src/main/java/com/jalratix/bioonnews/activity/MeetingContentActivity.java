/*
 * Shows one meeting: a cover image and title at the top, and below them a two-page pager for
 * agenda details and guests, switched by a two-button radio group. All meeting data comes from the
 * launching intent's extras. The same bundle is handed to both page fragments, and part of it is
 * forwarded to BaomingActivity and MeetingDetailActivity. Sign-up and subscribe require the
 * logged-in check, otherwise a login dialog is shown; subscribe posts the session stored in the
 * "login" preferences. The pager and the radio group keep each other in step through
 * onPageSelected and the RadioGroup listener.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.PagerFragmentAdapter;
import com.jalratix.bioonnews.custom.ApiResult;
import com.jalratix.bioonnews.fragment.MeetingDetailFragment;
import com.jalratix.bioonnews.fragment.MeetingGuestFragment;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:会议内容
 */
public class MeetingContentActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ImageView coverImage;
    private ViewPager viewPager;
    /**
     * These five fields hold extras read in onCreate and reused in onClick to forward to later
     * screens.
     */
    private String meetId;
    private String address;
    private String title;
    private String imageUrl;
    private RadioButton radioLeft;
    private RadioButton radioRight;
    private RadioGroup radioGroup;
    /**
     * Opened in onCreate; it holds the session that LoginActivity writes.
     */
    private SharedPreferences loginPrefs;
    private String pass;


    /**
     * Posts the stored name, uid and token with the meeting id and shows the message the server
     * returns. Keys that have no stored value are sent as empty strings.
     */
    private void subscribeMeeting() {
        String name = loginPrefs.getString("username", "");
        String uid = loginPrefs.getString("uid", "");
        String token = loginPrefs.getString("token", "");
        String meetid = loginPrefs.getString("name", meetId);
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("uid", uid);
        params.put("token", token);
        params.put("meetid", meetid);
        HttpClient.getInstance().sendPost(ApiUrls.meetSubUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // A null parse result gets a generic retry message instead of the server text.
                ApiResult oResult = ApiParser.parseBaseResponse(result);
                if (oResult != null) {
                    ToastUtils.showSingleToast(activity, oResult.getMessage());
                } else {
                    ToastUtils.showSingleToast(activity, "数据返回失败，请重试");
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showSingleToast(activity, errorMsg);
            }
        });

    }

    /**
     * Must run after setContentView and before the pager adapter is set, because onCreate uses
     * viewPager right after it.
     */
    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_meetingcontent);
        viewPager = (ViewPager) findViewById(R.id.vp_meetingcontent);
        findViewById(R.id.baoming_meetingcontent).setOnClickListener(this);      // 报名
        findViewById(R.id.dingyue_meetingcontent).setOnClickListener(this);      // 订阅
        findViewById(R.id.back_meetingcontent).setOnClickListener(this);          // 返回
        findViewById(R.id.moreinfo_meetingcontent).setOnClickListener(this);      // 更多信息

        radioLeft = (RadioButton) findViewById(R.id.radioleft_meetingcontent);      // 单选—会议议程
        radioRight = (RadioButton) findViewById(R.id.radioright_meetingcontent);    // 单选—参会嘉宾
        // Each button gets a text-colour listener besides the group listener that switches pages.
        radioLeft.setOnCheckedChangeListener(this);
        radioRight.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);                   // 单选—组
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Checked text turns white and unchecked text takes the radiobuttonchecked colour; both
     * buttons fire as the group moves its selection.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.white));
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.radiobuttonchecked));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ) {
            case R.id.baoming_meetingcontent:            // 报名
                // Sign-up and subscribe share the same login gate and prompt.
                if (AppUtils.isFlagSet()) {
                    Intent intent = new Intent();
                    intent.putExtra("meetid", meetId);
                    intent.setClass(this, BaomingActivity.class);
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            case R.id.dingyue_meetingcontent:            // 订阅
                if (AppUtils.isFlagSet()) {
                    subscribeMeeting();
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            case R.id.back_meetingcontent:                // 返回
                finish();
                break;
            case R.id.moreinfo_meetingcontent:        // 更多信息
                // Forwards meeting id, address, title, image and pass from this activity's own
                // extras.
                Intent intent = new Intent();
                intent.setClass(this, MeetingDetailActivity.class);
                intent.putExtra("meetid", meetId);
                intent.putExtra("address", address);
                intent.putExtra("title", title);
                intent.putExtra("img", imageUrl);
                intent.putExtra("pass",pass);
                startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingcontent);
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        // getExtras is used directly, so the launching intent must carry extras, including meetid,
        // title and img.
        Bundle bundle = getIntent().getExtras();
        meetId = bundle.getString("meetid");
        address = bundle.getString("address");
        title = bundle.getString("title");
        imageUrl = bundle.getString("img");
        pass=bundle.getString("pass");
        initViews();
        HttpClient.getInstance().displayImage(coverImage, imageUrl,R.drawable.zanwu);
        TextView textTitle = (TextView) findViewById(R.id.title_meetingcontent);
        textTitle.setText(title);

        // List order fixes the page index: page 0 is the details fragment and page 1 the guests
        // fragment, and both get the full extras bundle.
        List<Fragment> listFragment = new ArrayList<>();
        MeetingDetailFragment meetFragment = new MeetingDetailFragment();
        meetFragment.setArguments(bundle);
        MeetingGuestFragment guestFragment = new MeetingGuestFragment();
        guestFragment.setArguments(bundle);
        listFragment.add(meetFragment);
        listFragment.add(guestFragment);
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), listFragment);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the group's child at this index being the matching radio button, so the
        // group's children must stay in page order. Checking it fires the group listener, which
        // selects the same page again.
        radioGroup.check(radioGroup.getChildAt(position).getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the left button to page 0 and the right button to page 1; any other id leaves the
        // page unchanged.
        switch (checkedId) {
            case R.id.radioleft_meetingcontent:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radioright_meetingcontent:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
