/*
 * Shows the user's certification record. On creation it marks the "login" preferences as
 * certified, binds the views, shows a progress panel and requests the user info. The success
 * callback hides the panel, parses the reply into a UserAuthInfo, fills the text views and then
 * hides or relabels rows by the record's type. fillUserInfo must run before applyUserType, because
 * type 2 overwrites the unit text that fillUserInfo sets. The back icon closes the page. The
 * re-certify link opens AuthActivity, sets result 200 and finishes.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.UserAuthInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

/**
 * 认证成功页面
 */
public class AuthSucceedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed server record. It stays null until the request succeeds, or when parsing yields
     * nothing, so both fillUserInfo and applyUserType check for null first.
     */
    private UserAuthInfo userAuthInfo;
    /**
     * Loading panel shown from initViews until the request returns, whether it succeeds or fails.
     */
    private LinearLayout progressView;
    private ScrollView scrollView;

    /**
     * These rows and their bottom lines are hidden in pairs by applyUserType, so a row and its
     * divider always vanish together.
     */
    private LinearLayout numberLayout;//编号布局
    private LinearLayout zhichengLayout;//职称布局
    private View numberView;//编号布局底部直线
    private View zhichengView;//职称布局底部直线

    private TextView goAuthView;

    //初始化控件
    private TextView typeNameView;//认证类型
    private TextView unitsNameView;//单位
    private TextView nameView;//姓名
    private TextView doctorNumberView;//证件编号
    private TextView cityView;//所在地区
    private TextView unitView;//工作单位
    private TextView majorView;//所在专业
    private TextView researchView;//研究方向
    private TextView positionView;//职称
    private TextView emailView;//邮箱
    private TextView phoneView;//手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_succeed);
        initViews();
        loadUserAuthInfo();
    }

    protected void initViews() {
        // Writes auth_state=true with a synchronous commit() every time this page opens, so a
        // later read of auth_state in the "login" preferences returns true.
        SharedPreferences loginPrefs = activity.getSharedPreferences("login", 0);
        loginPrefs.edit().putBoolean("auth_state", true).commit();
        progressView = (LinearLayout) findViewById(R.id.progress);
        progressView.setVisibility(View.VISIBLE);
        scrollView= (ScrollView) findViewById(R.id.scrollView);

        findViewById(R.id.iv_send_back).setOnClickListener(this);

        numberLayout= (LinearLayout) findViewById(R.id.ll_layout_number);
        numberView= findViewById(R.id.view_number);
        zhichengLayout= (LinearLayout) findViewById(R.id.ll_layout_zhicheng);
        zhichengView= findViewById(R.id.view_zhicheng);


        findViewById(R.id.ll_go_auth).setOnClickListener(this);
        goAuthView = (TextView) findViewById(R.id.tv_go_auth);
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing; the
        // next line turns anti-aliasing back on.
        goAuthView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goAuthView.getPaint().setAntiAlias(true);//抗锯齿

        typeNameView= (TextView) findViewById(R.id.tv_type_name);
        unitsNameView= (TextView) findViewById(R.id.tv_units_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        doctorNumberView = (TextView) findViewById(R.id.tv_doctor_number);
        cityView = (TextView) findViewById(R.id.tv_city);
        unitView = (TextView) findViewById(R.id.tv_units);
        majorView = (TextView) findViewById(R.id.tv_profession);
        researchView = (TextView) findViewById(R.id.tv_research);
        positionView = (TextView) findViewById(R.id.tv_zhicheng);
        emailView = (TextView) findViewById(R.id.tv_email);
        phoneView = (TextView) findViewById(R.id.tv_phone);
    }

    /**
     * 加载已认证信息
     */
    protected void loadUserAuthInfo() {
        String authRecordUrl = ApiUrls.userInfoUrl;
        // Passing null params sends a plain GET of the user info URL; both callbacks hide the
        // progress panel before doing anything else.
        HttpClient.getInstance().sendGet(authRecordUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                progressView.setVisibility(View.GONE);
                // A null parse result is handled downstream: fillUserInfo shows a parse-error
                // toast and applyUserType returns at once.
                userAuthInfo = JsonUtils.parseResultObject(result, UserAuthInfo.class);
                fillUserInfo();
                // Runs after fillUserInfo so that type-specific text, such as the school for type
                // 2, replaces the generic values.
                applyUserType();

            }

            @Override
            public void onError(String reason) {
                progressView.setVisibility(View.GONE);
                ToastUtils.showSingleToast(self, reason);
            }
        });
    }

    /**
     * 根据用户认证类型决定展示不同的信息
     */
    private void applyUserType() {
        if (userAuthInfo == null) {
            return;
        }
        // Codes not listed, such as 5, change nothing and every row stays visible. For example,
        // type 6 keeps the number row and only changes its caption.
        switch (userAuthInfo.type) {
            case 1:
                numberLayout.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                break;
            case 2:
                // The unit row is relabelled and refilled from school, overwriting the unit value
                // written by fillUserInfo.
                unitsNameView.setText("学校");
                unitView.setText(userAuthInfo.school);
                numberLayout.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                zhichengLayout.setVisibility(View.GONE);
                zhichengView.setVisibility(View.GONE);
                break;
            case 3:
                numberLayout.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                zhichengLayout.setVisibility(View.GONE);
                zhichengView.setVisibility(View.GONE);
                break;
            case 4:
                numberLayout.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                break;
            case 6:
                typeNameView.setText("药师证编号");
                break;
            case 7:
                typeNameView.setText("护师证编号");
                break;
            case 8:
                numberLayout.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 将获取的用户认证信息填充到页面
     */
    private void fillUserInfo() {
        if (userAuthInfo != null) {
            nameView.setText(userAuthInfo.truename);
            doctorNumberView.setText(userAuthInfo.doctor_number);
            cityView.setText(userAuthInfo.city_name);
            unitView.setText(userAuthInfo.unit);
            majorView.setText(userAuthInfo.major);
            researchView.setText(userAuthInfo.research_area);
            positionView.setText(userAuthInfo.position);
            emailView.setText(userAuthInfo.email);
            phoneView.setText(userAuthInfo.mobile);
            // Scrolls back to the top after the texts change, so the page opens at its first row.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        } else {
            ToastUtils.showSingleToast(self, "数据解析异常,请稍后再试!");
        }
    }

    @Override
    public void onClick(View v) {
        // Created for every click but used only by the ll_go_auth branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_send_back:
                finish();
                break;
            case R.id.ll_go_auth:
                //跳到认证页面
                intent.setClass(self, AuthActivity.class);
                startActivity(intent);
                // Result 200 is set before finish(), so the caller receives it in onActivityResult
                // when this page closes.
                setResult(200);
                finish();
                break;
            default:
                break;
        }
    }
}
