/*
 * Shows and edits the doctor verification form. loadData fetches the user's stored profile, parses
 * it into authInfo and fills the text views; the province and city codes are kept in fields.
 * Tapping a row opens an editor or picker activity under a request code, and onActivityResult
 * writes the returned "change" text back into the matching view. The submit button shows the
 * shared progress dialog and posts each view's trimmed text together with the codes. On success it
 * opens the success screen and closes the host activity.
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
import com.jalratix.bioonnews.activity.HospitalChooseActivity;
import com.jalratix.bioonnews.activity.ZhiChengSelectActivity;
import com.jalratix.bioonnews.bean.UserAuthInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthDoctorFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameView;
    private TextView cityView;
    private TextView unitView;
    private TextView majorView;
    private TextView emailView;
    private TextView phoneView;
    private LinearLayout progressView;
    private TextView doctorNumberView;
    private TextView positionView;
    private TextView researchView;
    /**
     * Profile parsed by the last load; it stays null when parsing fails.
     */
    private UserAuthInfo authInfo;
    /**
     * Province and city codes sent on submit, held apart from the city name shown in cityView.
     * They start empty, are seeded from the profile and are replaced whenever a city is picked.
     */
    private String province = "";
    private String city = "";

    /**
     * Copies the profile into the views and its codes into the fields; the phone view gets the
     * profile's mobile value. When the profile is null it shows a parse-error toast and leaves the
     * views and codes as they were.
     */
    private void showAuthInfo() {
        if (authInfo != null) {
            nameView.setText(authInfo.truename);
            doctorNumberView.setText(authInfo.doctor_number);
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

    @Override
    protected String getPageName() {
        return "医生信息填写页面";
    }

    @Override
    protected void initView(View view) {
        // The loading row is shown here and hidden by either loadData callback, so it covers the
        // form until the profile request ends.
        progressView = (LinearLayout) view.findViewById(R.id.progress);
        progressView.setVisibility(View.VISIBLE);
        // Every row shares this fragment as its click listener; onClick tells the rows apart by
        // view id.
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

        nameView = (TextView) view.findViewById(R.id.tv_name);
        doctorNumberView = (TextView) view.findViewById(R.id.tv_doctor_number);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        unitView = (TextView) view.findViewById(R.id.tv_units);
        majorView = (TextView) view.findViewById(R.id.tv_profession);
        researchView = (TextView) view.findViewById(R.id.tv_research);
        positionView = (TextView) view.findViewById(R.id.tv_zhicheng);
        emailView = (TextView) view.findViewById(R.id.tv_email);
        phoneView = (TextView) view.findViewById(R.id.tv_phone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_doctor;
    }

    @Override
    protected void loadData() {
        // Needs initView to have run first, because both callbacks touch progressView and the text
        // views. The GET carries no parameters.
        HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null, new HttpClient.StringCallback() {

            @Override
            public void onSuccess2(String result) {
                progressView.setVisibility(View.GONE);
                // A parse that yields null is passed on to showAuthInfo, which reports it with a
                // toast.
                authInfo = JsonUtils.parseResultObject(result, UserAuthInfo.class);
                showAuthInfo();
            }

            @Override
            public void onError(String errorMsg) {
                progressView.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, errorMsg);
            }

        });
    }

    /**
     * Builds the request body from what the views show right now, so edits returned through
     * onActivityResult are included without extra state. Only province and city come from fields,
     * because cityView holds a name, not a code. The caller must show progressDialog first; both
     * callbacks dismiss it.
     */
    public void submit() {
        Map<String, String> map = new HashMap<>();
        map.put("truename", nameView.getText().toString().trim()); //姓名
        // Fixed type value for this form; the enterprise form sends "3" instead.
        map.put("type", "5"); // 认证类型
        map.put("doctor_number", doctorNumberView.getText().toString().trim()); //执业证书编号
        map.put("province", province); //省份编号
        map.put("city", city); //城市编号
        map.put("unit", unitView.getText().toString().trim()); // 单位名称
        map.put("major", majorView.getText().toString().trim()); // 专业背景
        map.put("research_area", researchView.getText().toString().trim()); // 研究方向
        map.put("position", positionView.getText().toString().trim()); // 职称-职务
        map.put("email", emailView.getText().toString().trim()); // E-mail
        map.put("phone", phoneView.getText().toString().trim()); // 电话
        HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, map, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // Success toasts the message ApiParser takes from the response. It then dismisses
                // the dialog, opens the success screen and finishes the host activity, so Back
                // does not return to the form.
                ToastUtils.showSingleToast(activity, ApiParser
                        .parseErrorMessage(result));
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, AuthSucceedActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(String errorMsg) {
                // On error the form keeps its values, so the user can tap submit again.
                ToastUtils.showSingleToast(activity, errorMsg);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as a confirmed edit; any other result leaves the form
        // untouched. The request code names the edited row and matches the codes that onClick
        // starts with.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            String change = bundle.getString("change");
            switch (requestCode) {
                case 103: // 单位名称
                    unitView.setText(change);
                    break;
                case 120: // 研究方向
                    researchView.setText(change);
                    break;
                case 105: // 常用邮箱
                    emailView.setText(change);
                    break;
                case 104: // 专业背景
                    majorView.setText(change);
                    break;
                case 101: // 姓名
                    nameView.setText(change);
                    break;
                case 102:// 执业证书编号
                    doctorNumberView.setText(change);
                    break;
                case 108: // 所在城市
                    // The unit is picked from a list tied to the chosen city, so picking a
                    // different city clears it. Going from city "A" to "B" blanks the unit, while
                    // picking "A" again keeps it.
                    if (!cityView.getText().toString().equals(change)) {
                        unitView.setText("");
                    }
                    cityView.setText(change);
                    // Both codes fall back to "" if the picker leaves them out.
                    province = bundle.getString("location_province", "");
                    city = bundle.getString("location_city", "");
                    break;
                case 110: // 职务
                    positionView.setText(change);
                    break;
                // Codes 106 and 107 both fill the phone view; onClick itself starts only 107.
                case 106:
                case 107: // 手机号码
                    phoneView.setText(change);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh intent and bundle are made for each click. Rows that open ChangeInfoActivity
        // pass a title in "name", a placeholder in "hint" and the current value in "text", so the
        // editor opens prefilled.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.but_next: // 提交
                // The dialog is shown before submit because submit's callbacks only dismiss it.
                progressDialog.show();
                submit();
                break;
            case R.id.ll_layout_name: // 姓名
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "姓名");
                bundle.putString("hint", "填写姓名");
                bundle.putString("text", nameView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_layout_number: // 执业证书编号
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "执业医生编号");
                bundle.putString("hint", "请填写执业编号");
                bundle.putBoolean("is_must", false);
                bundle.putString("text", doctorNumberView.getText().toString());
                bundle.putString("text", doctorNumberView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_layout_city: // 所在城市
                intent.setClass(activity, CitySelectActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.ll_layout_units: // 单位名称
                // Picking a unit needs a city first. If the city text is empty a toast asks for
                // one; otherwise HospitalChooseActivity gets the stored city code under
                // "location_city".
                if (cityView.getText().toString().isEmpty()) {
                    ToastUtils.showSingleToast(activity, "请选择单位所在城市");
                } else {
                    intent.setClass(activity, HospitalChooseActivity.class);
                    intent.putExtra("location_city", city);
                    startActivityForResult(intent, 103);
                }
                break;
            case R.id.ll_layout_profession: // 专业背景
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "专业背景");
                bundle.putString("hint", "请输入专业背景");
                bundle.putString("text", majorView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 104);
                break;
            case R.id.ll_layout_research: // 研究方向
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "研究方向");
                bundle.putString("hint", "请输入研究方向");
                bundle.putString("text", researchView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 120);
                break;
            case R.id.ll_layout_zhicheng: // 职称职务
                // The position picker gets a fixed "type_id" of 1, and its result comes back under
                // request 110.
                intent.setClass(activity, ZhiChengSelectActivity.class);
                intent.putExtra("type_id", 1);
                startActivityForResult(intent, 110);
                break;
            case R.id.ll_layout_email: // E-mail
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "常用邮箱");
                bundle.putString("hint", "请填写常用邮箱");
                bundle.putString("text", emailView.getText().toString().trim());
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
                break;
            case R.id.ll_layout_phone: // 手机号
                // The phone number is changed through ChangePhoneActivity with no prefill, and the
                // result comes back under 107.
                intent.setClass(activity, ChangePhoneActivity.class);
                startActivityForResult(intent, 107);
                break;
        }
    }

}
