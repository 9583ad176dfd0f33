/*
 * Collects a pharmacist's certification details and posts them to the authentication endpoint.
 * loadData fetches the current profile from the user info URL, parses it into a UserAuthInfo, and
 * fills the text views and the province and city fields from it. Each row click opens an editor or
 * picker activity with its own request code, and onActivityResult writes the returned "change"
 * value back into the matching view. The next button shows the inherited progressDialog and calls
 * submitAuth, which reads every view back into form parameters, so the views themselves hold the
 * form state. After a successful post, AuthSucceedActivity replaces the host activity.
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

/**
 * 功能概述：药师信息填写
 */

public class AuthMedicineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These display views also store the form: submitAuth reads their text, and onActivityResult
     * writes picked values into them.
     */
    private TextView nameView;
    private TextView doctorNumberView;
    private TextView cityView;
    private TextView unitView;
    private TextView majorView;
    private TextView researchView;
    private TextView positionView;
    private TextView emailView;
    private TextView phoneView;
    private LinearLayout progressView;
    /**
     * Profile produced by loadData. It is null when JsonUtils could not parse the response, and
     * fillUserInfo reports that case with a toast.
     */
    private UserAuthInfo userInfo;
    /**
     * Province and city values sent with the form, kept apart from cityView, which only shows a
     * display name. They come either from the profile or from the city picker's
     * "location_province" and "location_city" extras. Both start empty, so a form sent before any
     * of these sources arrives carries empty strings.
     */
    private String province = "";
    private String city = "";

    //填充用户信息
    private void fillUserInfo() {
        if (userInfo != null) {
            nameView.setText(userInfo.truename);
            doctorNumberView.setText(userInfo.doctor_number);
            cityView.setText(userInfo.city_name);
            unitView.setText(userInfo.unit);
            majorView.setText(userInfo.major);
            researchView.setText(userInfo.research_area);
            positionView.setText(userInfo.position);
            emailView.setText(userInfo.email);
            phoneView.setText(userInfo.mobile);
            city = userInfo.city;
            province = userInfo.province;
        } else {
            ToastUtils.showSingleToast(activity, "数据解析异常,请稍后再试!");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_medicine;
    }

    @Override
    protected void initView(View view) {
        progressView = (LinearLayout) view.findViewById(R.id.progress);
        // The progress layout stays visible until either callback of loadData hides it.
        progressView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.but_next).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_name).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_number).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_city).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_units).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_profession).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_research).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_zhicheng).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_email).setOnClickListener(this);
        view.findViewById(R.id.ll_layout_phone).setOnClickListener(this);
        nameView = view.findViewById(R.id.tv_name);
        doctorNumberView = view.findViewById(R.id.tv_doctor_number);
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
        // The request sends no query parameters. Both callbacks hide the progress layout first, so
        // the spinner clears on success and on failure alike.
        HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String data) {
                progressView.setVisibility(View.GONE);
                userInfo = JsonUtils.parseResultObject(data, UserAuthInfo.class);
                fillUserInfo();
            }

            @Override
            public void onError(String msg) {
                progressView.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 1) {
            Bundle bundle2 = intent.getExtras();
            String changeMessage = bundle2.getString("change");
            switch (requestCode) {
                case 101:
                    nameView.setText(changeMessage);
                    break;
                case 102:
                    doctorNumberView.setText(changeMessage);
                    break;
                case 103:
                    unitView.setText(changeMessage);
                    break;
                case 104:
                    majorView.setText(changeMessage);
                    break;
                case 105:
                    emailView.setText(changeMessage);
                    break;
                // Request codes 106 and 107 both fill the phone view, but onClick launches the
                // phone screen only with 107.
                case 106:
                case 107:
                    phoneView.setText(changeMessage);
                    break;
                case 108:
                    // Picking a different city clears the unit, since the unit was entered for the
                    // old city. Changing from one city name to another empties unitView, while
                    // re-picking the same name keeps it. Province and city then take the picker's
                    // location extras, falling back to empty strings.
                    String currentCity = cityView.getText().toString();
                    if (!currentCity.equals(changeMessage)) {
                        unitView.setText("");
                    }
                    cityView.setText(changeMessage);
                    province = bundle2.getString("location_province", "");
                    city = bundle2.getString("location_city", "");
                    break;
                case 120:
                    researchView.setText(changeMessage);
                    break;
                case 110:
                    positionView.setText(changeMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the form from the trimmed text of each view plus the stored province and city, then
     * posts it. onClick shows progressDialog before calling this method, and each callback
     * dismisses it, keeping the show and dismiss calls paired.
     */
    public void submitAuth() {
        Map<String, String> params = new HashMap<>();
        params.put("truename", nameView.getText().toString().trim());//姓名
        // Fixed value, unlike the other entries, which come from views or stored fields.
        params.put("type", "6");//认证类型
        params.put("doctor_number", doctorNumberView.getText().toString().trim());//药师证编号
        params.put("province", province);//省
        params.put("city", city);//城市
        params.put("unit", unitView.getText().toString().trim());//单位
        params.put("major", majorView.getText().toString().trim());//专业背景
        params.put("research_area", researchView.getText().toString().trim());//研究方向
        params.put("position", positionView.getText().toString().trim());//职称
        params.put("email", emailView.getText().toString().trim());//电子邮箱
        params.put("phone", phoneView.getText().toString().trim());//联系电话
        HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String data) {
                // The success toast shows the message ApiParser extracts from the response. The
                // host activity is then finished after AuthSucceedActivity starts, so pressing
                // back does not return to the form.
                ToastUtils.showSingleToast(activity, ApiParser.parseErrorMessage(data));
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, AuthSucceedActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(String msg) {
                // On failure the form stays open with its values intact, so the user can edit and
                // resubmit.
                ToastUtils.showSingleToast(activity, msg);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.but_next:
                progressDialog.show();
                submitAuth();
                break;
            case R.id.ll_layout_name:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "姓名");
                bundle.putString("hint", "填写姓名");
                bundle.putString("text", nameView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_layout_number:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "药师证编号");
                bundle.putString("hint", "请填写药师证编号");
                // Only this row sends is_must, with the value false.
                bundle.putBoolean("is_must", false);
                bundle.putString("text", doctorNumberView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_layout_city:
                intent.setClass(activity, CitySelectActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.ll_layout_units:
                // The unit can be edited only once a city is shown, which matches clearing the
                // unit whenever the city changes.
                String cityName = cityView.getText().toString();
                if (cityName.isEmpty()) {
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
                intent.putExtra("type_id", 3);
                startActivityForResult(intent, 110);
                break;
            case R.id.ll_layout_email:
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "常用邮箱");
                bundle.putString("hint", "请填写常用邮箱");
                // Only the email row trims the current value before handing it to the editor.
                bundle.putString("text", emailView.getText().toString().trim());
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
                break;
            case R.id.ll_layout_phone:
                intent.setClass(activity, ChangePhoneActivity.class);
                startActivityForResult(intent, 107);
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "药师信息填写页面";
    }
}
