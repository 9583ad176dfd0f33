/*
 * Shows a student authentication form, fills it from the user-info endpoint and posts it back with
 * type "2". initView binds the rows and shows the progress bar until loadData's request ends.
 * fillForm then copies the reply into the views and keeps the province and city values for
 * submission. Each row opens an editor or the city picker with a request code, and
 * onActivityResult sends the returned "change" value to the matching view. The submit button shows
 * the inherited progressDialog, which the callbacks of submitInfo dismiss.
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
import com.jalratix.bioonnews.bean.UserAuthInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class StudentAuthFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout progressView;
    //姓名
    private TextView nameView;
    //城市
    private TextView cityView;
    //学校名称
    private TextView schoolView;
    //专业背景
    private TextView majorView;
    //研究方向
    private TextView researchView;
    //常用邮箱
    private TextView emailView;
    //手机号码
    private TextView phoneView;

    /**
     * Province and city values sent on submit, apart from the displayed city name; they start
     * empty and are set by fillForm or by the city picker result.
     */
    private String provinceName = "";
    private String cityName = "";

    /**
     * Parsed user-info reply; it is null when parsing fails, and fillForm then only shows a toast.
     */
    private UserAuthInfo authInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_student;
    }

    @Override
    protected String getPageName() {
        return "医学生信息填写页面";
    }

    @Override
    protected void initView(final View view) {
        progressView = view.findViewById(R.id.progress);
        // The progress bar is hidden by both callbacks of the user-info request.
        progressView.setVisibility(View.VISIBLE);

        view.findViewById(R.id.but_next).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_name).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_city).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_units).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_profession).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_research).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_email).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_phone).setOnClickListener(this);

        nameView = view.findViewById(R.id.tv_name);
        cityView = view.findViewById(R.id.tv_city);
        // The school is shown in the view with id tv_units and is edited through the
        // ll_layout_units row.
        schoolView = view.findViewById(R.id.tv_units);
        majorView = view.findViewById(R.id.tv_profession);
        researchView = view.findViewById(R.id.tv_research);
        emailView = view.findViewById(R.id.tv_email);
        phoneView = view.findViewById(R.id.tv_phone);
    }

    @Override
    protected void loadData() {
        HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                progressView.setVisibility(View.GONE);
                // The body is parsed before fillForm runs, so fillForm sees either a filled object
                // or null.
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
            // The readable city_name is displayed, while the separate city and province values go
            // into the fields used by submitInfo.
            cityView.setText(authInfo.city_name);
            schoolView.setText(authInfo.school);
            majorView.setText(authInfo.major);
            researchView.setText(authInfo.research_area);
            emailView.setText(authInfo.email);
            phoneView.setText(authInfo.mobile);
            cityName = authInfo.city;
            provinceName = authInfo.province;
        } else {
            ToastUtils.showSingleToast(activity, "数据解析异常,请稍后再试!");
        }
    }

    /**
     * Sends the trimmed text of each view as it stands, since nothing here checks for empty
     * fields. Type "2" marks the student form, and a "school" key takes the place of the research
     * form's unit and title keys.
     */
    public void submitInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("truename", nameView.getText().toString().trim());
        params.put("type", "2");
        params.put("province", provinceName);
        params.put("city", cityName);
        params.put("school", schoolView.getText().toString().trim());
        params.put("major", majorView.getText().toString().trim());
        params.put("research_area", researchView.getText().toString().trim());
        params.put("email", emailView.getText().toString().trim());
        params.put("phone", phoneView.getText().toString().trim());
        HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // The server message is shown through ApiParser and the dialog from onClick is
                // closed. The success screen is opened, and finishing the host keeps Back from
                // returning to the form.
                ToastUtils.showSingleToast(activity, ApiParser.parseErrorMessage(result));
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, AuthSucceedActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(String message) {
                // The form keeps its values after a failure so the user can submit again.
                ToastUtils.showSingleToast(activity, message);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with result code 1 are applied, with the new value read from the "change"
        // extra.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            String change = bundle.getString("change");
            // These codes match onClick: 101 name, 108 city, 103 school, 104 major, 120 research,
            // 105 email and 107 phone. Code 106 writes to the phone view as 107 does.
            switch (requestCode) {
                case 101:
                    nameView.setText(change);
                    break;
                case 108:
                    // A school belongs to a city, so picking a different city empties it. Picking
                    // the same name again keeps it.
                    if (!cityView.getText().toString().equals(change)) {
                        schoolView.setText("");
                    }
                    cityView.setText(change);
                    // The location extras default to "" so a missing extra never leaves the fields
                    // null.
                    provinceName = bundle.getString("location_province", "");
                    cityName = bundle.getString("location_city", "");
                    break;
                case 103:
                    schoolView.setText(change);
                    break;
                case 104:
                    majorView.setText(change);
                    break;
                case 120:
                    researchView.setText(change);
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
        // A fresh intent and bundle are built per click, and only the launching branches use them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.but_next:
                // The dialog shown here is dismissed only in the callbacks of submitInfo.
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
                startActivityForResult(intent, 108);
                break;
            case R.id.ll_layout_units:
                // A school can only be entered after a city has been chosen; with cityView empty,
                // only a toast is shown.
                if (cityView.getText().toString().isEmpty()) {
                    ToastUtils.showSingleToast(activity, "请选择学校所在城市");
                } else {
                    intent.setClass(activity, ChangeInfoActivity.class);
                    bundle.putString("name", "学校名称");
                    bundle.putString("hint", "请填写学校名称");
                    bundle.putString("text", schoolView.getText().toString());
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
            case R.id.ll_layout_email:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "常用邮箱");
                bundle.putString("hint", "请填写常用邮箱");
                // Only the email prefill is trimmed before it is handed to the editor.
                bundle.putString("text", emailView.getText().toString().trim());
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
                break;
            case R.id.ll_layout_phone:
                // The phone screen is opened without the current number, and its reply comes back
                // as request 107.
                intent.setClass(activity, ChangePhoneActivity.class);
                startActivityForResult(intent, 107);
                break;
        }
    }
}
