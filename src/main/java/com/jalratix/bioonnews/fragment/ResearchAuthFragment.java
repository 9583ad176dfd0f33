/*
 * Shows a research-staff authentication form, fills it from the user-info endpoint and posts it
 * back with type "1". initView binds every row and shows the progress bar; loadData then fetches
 * the user info, and fillForm copies it into the views. Each row opens an editor or picker with
 * its own request code. onActivityResult uses that code to send the returned "change" value to the
 * matching TextView. The submit button shows the inherited progressDialog before submitInfo runs,
 * and both network callbacks dismiss it; on success the host activity is finished.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.AuthSucceedActivity;
import com.jalratix.bioonnews.activity.ChangeInfoActivity;
import com.jalratix.bioonnews.activity.ChangePhoneActivity;
import com.jalratix.bioonnews.activity.CitySelectActivity;
import com.jalratix.bioonnews.activity.ZhiChengSelectActivity;
import com.jalratix.bioonnews.bean.UserAuthInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ResearchAuthFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout progressView;

    /**
     * Parsed user-info reply; it is null when parsing fails, and fillForm then only shows a toast.
     */
    private UserAuthInfo authInfo;

    //姓名
    private TextView nameView;
    //城市
    private TextView cityView;
    //单位
    private TextView unitView;
    //专业背景
    private TextView majorView;
    //研究方向
    private TextView researchView;
    //职称
    private TextView positionView;
    //常用邮箱
    private TextView emailView;
    //手机号码
    private TextView phoneView;

    /**
     * Province and city values sent on submit, kept apart from the city name shown in cityView;
     * both start empty and are set by fillForm or by the city picker result.
     */
    private String province = "", city = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_research;
    }

    @Override
    protected String getPageName() {
        return "科研信息填写页面";
    }

    @Override
    protected void initView(final View view) {
        progressView = view.findViewById(R.id.progress);
        // The progress bar stays visible until the user-info request ends, either way.
        progressView.setVisibility(View.VISIBLE);

        view.findViewById(R.id.but_next).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_name).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_city).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_units).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_profession).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_research).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_zhicheng).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_email).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_phone).setOnClickListener(this);

        nameView = view.findViewById(R.id.tv_name);
        cityView = view.findViewById(R.id.tv_city);
        unitView = view.findViewById(R.id.tv_units);
        majorView = view.findViewById(R.id.tv_profession);
        researchView = view.findViewById(R.id.tv_research);
        positionView = view.findViewById(R.id.tv_zhicheng);
        emailView = view.findViewById(R.id.tv_email);
        phoneView = view.findViewById(R.id.tv_phone);
    }

    @Override
    protected void loadData() {
        HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                progressView.setVisibility(View.GONE);
                // The body is parsed into UserAuthInfo before fillForm runs, so fillForm sees
                // either a filled object or null.
                authInfo = JsonUtils.parseResultObject(result, UserAuthInfo.class);
                fillForm();
            }

            @Override
            public void onError(String message) {
                progressView.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, message);
            }
        });
    }

    private void fillForm() {
        if (authInfo != null) {
            nameView.setText(authInfo.truename);
            // The readable city_name is shown, while the separate city and province values are
            // kept in fields for the request.
            cityView.setText(authInfo.city_name);
            unitView.setText(authInfo.unit);
            majorView.setText(authInfo.major);
            researchView.setText(authInfo.research_area);
            positionView.setText(authInfo.position);
            emailView.setText(authInfo.email);
            phoneView.setText(authInfo.mobile);
            city = authInfo.city;
            province = authInfo.province;
        } else {
            ToastUtils.showSingleToast(activity, "数据解析异常,请稍后再试!");
        }
    }

    /**
     * Sends the trimmed text of each view as it stands, including empty text, since nothing here
     * checks the fields. Province and city come from the fields, not from cityView. The type "1"
     * marks this form, and the student form sends "2".
     */
    public void submitInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("truename", nameView.getText().toString().trim());
        params.put("type", "1");
        params.put("province", province);
        params.put("city", city);
        params.put("unit", unitView.getText().toString().trim());
        params.put("major", majorView.getText().toString().trim());
        params.put("research_area", researchView.getText().toString().trim());
        params.put("position", positionView.getText().toString().trim());
        params.put("email", emailView.getText().toString().trim());
        params.put("phone", phoneView.getText().toString().trim());
        HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // The server message is shown through ApiParser, and the dialog opened in onClick
                // is closed. The success screen is opened next, and finishing the host keeps Back
                // from returning to the form.
                ToastUtils.showSingleToast(activity, ApiParser.parseErrorMessage(result));
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, AuthSucceedActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(String message) {
                // On failure the form stays as it is so the user can submit again; the dialog
                // still has to be dismissed here.
                ToastUtils.showSingleToast(activity, message);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with result code 1 are applied, and the new value is always read from the
        // "change" extra.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            String change = bundle.getString("change");
            // These request codes match those used in onClick: 101 name, 109 city, 103 unit, 104
            // major, 120 research, 110 title, 105 email and 107 phone. Code 106 writes to the
            // phone view as 107 does.
            switch (requestCode) {
                case 101:
                    nameView.setText(change);
                    break;
                case 109:
                    // A unit belongs to a city, so a different city clears it. If cityView shows A
                    // and the picker returns B, the unit is emptied; if it returns A, the unit is
                    // kept.
                    if (!cityView.getText().toString().equals(change)) {
                        unitView.setText("");
                    }
                    cityView.setText(change);
                    // The location extras fall back to "" so the fields never become null.
                    province = bundle.getString("location_province", "");
                    city = bundle.getString("location_city", "");
                    break;
                case 103:
                    unitView.setText(change);
                    break;
                case 104:
                    majorView.setText(change);
                    break;
                case 120:
                    researchView.setText(change);
                    break;
                case 110:
                    positionView.setText(change);
                    break;
                case 105:
                    emailView.setText(change);
                    break;
                case 106:
                case 107:
                    phoneView.setText(change);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh intent and bundle are built on every click, and only the launching branches use
        // them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.but_next:
                // The dialog is shown before the request starts and is dismissed in the callbacks
                // of submitInfo.
                progressDialog.show();
                submitInfo();
                break;
            case R.id.ll_layout_name:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "姓名");
                bundle.putString("hint", "填写姓名");
                bundle.putString("text", nameView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_layout_city:
                intent.setClass(activity, CitySelectActivity.class);
                startActivityForResult(intent, 109);
                break;
            case R.id.ll_layout_units:
                // A unit can only be edited after a city has been chosen; with cityView empty,
                // only a toast is shown.
                if (cityView.getText().toString().isEmpty()) {
                    ToastUtils.showSingleToast(activity, "请选择单位所在城市");
                } else {
                    intent.setClass(activity, ChangeInfoActivity.class);
                    bundle.putString("name", "单位名称");
                    bundle.putString("hint", "请填写单位名称");
                    bundle.putString("text", unitView.getText().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 103);
                }
                break;
            case R.id.ll_layout_profession:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "专业背景");
                bundle.putString("hint", "请输入专业背景");
                bundle.putString("text", majorView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 104);
                break;
            case R.id.ll_layout_research:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "研究方向");
                bundle.putString("hint", "请输入研究方向");
                bundle.putString("text", researchView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 120);
                break;
            case R.id.ll_layout_zhicheng:
                intent.setClass(activity, ZhiChengSelectActivity.class);
                // The title picker gets the extra type_id 7, and its reply comes back under
                // request code 110.
                intent.putExtra("type_id", 7);
                startActivityForResult(intent, 110);
                break;
            case R.id.ll_layout_email:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "常用邮箱");
                bundle.putString("hint", "请填写常用邮箱");
                // Only the email prefill is trimmed; the other rows pass their text as shown.
                bundle.putString("text", emailView.getText().toString().trim());
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
                break;
            case R.id.ll_layout_phone:
                // The phone screen gets no current value, and its reply arrives under request code
                // 107.
                intent.setClass(activity, ChangePhoneActivity.class);
                startActivityForResult(intent, 107);
                break;
        }
    }
}
