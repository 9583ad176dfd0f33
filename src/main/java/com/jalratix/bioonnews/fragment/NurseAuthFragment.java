/*
 * Shows a nurse's certification profile in editable rows, then submits it with type 7. loadData
 * fetches the stored user info, and fillUserInfo copies it into the row TextViews and into the
 * province and city code fields. Tapping a row opens an editor or picker activity for a result
 * under a fixed request code, and onActivityResult writes the returned "change" text back into the
 * matching TextView. The next button shows progressDialog and calls submitAuth, which posts the
 * trimmed TextView texts plus the province and city fields and dismisses the dialog in both
 * callbacks.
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

/**
 * 会员 -- 护士认证
 */
public class NurseAuthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Loading indicator that stays up from initView until the user-info request answers; it is
     * hidden on success and on error alike.
     */
    private LinearLayout progressView;
    /**
     * Last parsed profile; when it is null, fillUserInfo only shows a toast.
     */
    private UserAuthInfo userAuthInfo;

    private TextView nameView;
    private TextView doctorNumberView;
    private TextView unitView;
    private TextView cityView;
    private TextView majorView;
    private TextView researchView;
    private TextView positionView;
    private TextView emailView;
    private TextView phoneView;

    /**
     * Region codes sent with the submission. They come from the fetched profile or from the city
     * picker's extras, while cityView only shows the display name; the empty-string defaults keep
     * the params from being null before either source fills them.
     */
    private String province = "";
    private String city = "";

    @Override
    protected void initView(View view) {

        progressView = (LinearLayout) view.findViewById(R.id.progress);
        // Made visible before loadData's request, so the form reads as loading until a callback
        // hides it.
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
        return R.layout.fragment_auth_nurse;
    }

    @Override
    protected void loadData() {

        // Fetches the current profile with no query params; both callbacks hide progressView
        // before doing anything else.
        HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {

                progressView.setVisibility(View.GONE);

                userAuthInfo = JsonUtils.parseResultObject(result, UserAuthInfo.class);
                fillUserInfo();
            }

            @Override
            public void onError(String error) {

                progressView.setVisibility(View.GONE);

                ToastUtils.showToast(activity, error);
            }
        });
    }

    private void fillUserInfo() {

        // A null profile leaves every row as laid out and shows a parse-error toast instead.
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

            // Keeps the codes next to the shown city_name, so a submit without re-picking the city
            // still sends the stored region.
            this.city = userAuthInfo.city;
            this.province = userAuthInfo.province;

        } else {

            ToastUtils.showToast(activity, "数据解析异常,请稍后再试!");
        }
    }

    /**
     * Builds the request from the current TextView texts, trimmed, so edits applied in
     * onActivityResult are what get sent; province and city come from the fields, not from
     * cityView. The caller must show progressDialog first, because both callbacks dismiss it.
     */
    public void submitAuth() {

        Map<String, String> authParams = new HashMap<>();
        authParams.put("truename", nameView.getText().toString().trim());
        // Fixed type value for this form; OtherAuthFragment sends 8 instead.
        authParams.put("type", "7");
        authParams.put("doctor_number", doctorNumberView.getText().toString().trim());
        authParams.put("province", province);
        authParams.put("city", city);
        authParams.put("unit", unitView.getText().toString().trim());
        authParams.put("major", majorView.getText().toString().trim());
        authParams.put("research_area", researchView.getText().toString().trim());
        authParams.put("position", positionView.getText().toString().trim());
        authParams.put("email", emailView.getText().toString().trim());
        authParams.put("phone", phoneView.getText().toString().trim());

        HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, authParams, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {

                // On success the server message is shown via parseErrorMessage, then the success
                // screen opens and the host activity is finished, removing this form from the back
                // stack.
                ToastUtils.showToast(activity, ApiParser.parseErrorMessage(result));
                progressDialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(activity, AuthSucceedActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(String error) {

                ToastUtils.showToast(activity, error);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 1 counts as an edit; any other result leaves the rows untouched. The
        // returned extras must hold the new value under "change".
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            String text = bundle.getString("change");
            switch (requestCode) {
                case 101: //姓名
                    nameView.setText(text);
                    break;
                case 102: // 护士证编号
                    doctorNumberView.setText(text);
                    break;
                case 103: // 工作单位
                    unitView.setText(text);
                    break;
                case 104: // 专业
                    majorView.setText(text);
                    break;
                case 105: // 常用邮箱
                    emailView.setText(text);
                    break;
                // Both 106 and 107 update the phone row; onClick launches ChangePhoneActivity with
                // 107.
                case 107: // 常用手机号码
                case 106: // 常用手机号码
                    phoneView.setText(text);
                    break;
                case 108: // 单位所在城市
                    // Picking a different city clears the unit, because units are chosen from a
                    // list scoped to the city code. For example, if the shown city is A and B is
                    // picked, the unit is emptied; picking A again keeps it.
                    if (!cityView.getText().toString().equals(text))
                        unitView.setText("");
                    cityView.setText(text);
                    // Missing extras fall back to empty strings, so the codes sent later are not
                    // null after a city pick.
                    province = bundle.getString("location_province", "");
                    city = bundle.getString("location_city", "");
                    break;
                case 110: // 职称
                    positionView.setText(text);
                    break;
                case 120: // 研究方向
                    researchView.setText(text);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent and Bundle is made per click. Rows that open ChangeInfoActivity pass its
        // title (name), placeholder (hint) and current value (text), and the request code chosen
        // here decides which row onActivityResult updates.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.ll_layout_name: // 姓名
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "姓名");
                bundle.putString("hint", "填写姓名");
                bundle.putString("text", nameView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_layout_number: // 护士证编号
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "护师证编号");
                bundle.putString("hint", "请填写护师证编号");
                // Only this row sets is_must, to false; the other ChangeInfoActivity rows leave it
                // unset.
                bundle.putBoolean("is_must", false);
                bundle.putString("text", doctorNumberView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_layout_city: // 单位所在城市
                intent.setClass(activity, CitySelectActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.ll_layout_units: // 工作单位
                // The unit picker needs a city first; an empty cityView shows a toast and opens
                // nothing.
                if (cityView.getText().toString().isEmpty())
                    ToastUtils.showToast(activity, "请选择单位所在城市");
                else {
                    intent.setClass(activity, HospitalChooseActivity.class);
                    // Passes the city code field, not the shown name, so the list depends on the
                    // city set by fillUserInfo or by a city pick.
                    intent.putExtra("location_city", city);
                    startActivityForResult(intent, 103);
                }
                break;
            case R.id.ll_layout_profession: // 专业
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "专业背景");
                bundle.putString("hint", "请输入专业背景");
                bundle.putString("text", majorView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 104);
                break;
            case R.id.ll_layout_zhicheng: // 职称
                intent.setClass(activity, ZhiChengSelectActivity.class);
                // The title row uses a picker with type_id 2 rather than free text, and its result
                // comes back under 110.
                intent.putExtra("type_id", 2);
                startActivityForResult(intent, 110);
                break;
            case R.id.ll_layout_research: // 研究方向
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "研究方向");
                bundle.putString("hint", "请输入研究方向");
                bundle.putString("text", researchView.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 120);
                break;
            case R.id.ll_layout_email: // 常用邮箱
                intent.setClass(activity, ChangeInfoActivity.class);
                bundle.putString("name", "常用邮箱");
                bundle.putString("hint", "请填写常用邮箱");
                bundle.putString("text", emailView.getText().toString().trim());
                intent.putExtras(bundle);
                startActivityForResult(intent, 105);
                break;
            case R.id.ll_layout_phone: // 常用手机号码
                intent.setClass(activity, ChangePhoneActivity.class);
                startActivityForResult(intent, 107);
                break;
            case R.id.but_next:
                // Shown here and dismissed inside submitAuth's callbacks.
                progressDialog.show();
                submitAuth();
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "护师信息填写页面";
    }
}
