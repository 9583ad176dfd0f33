/*
 * Shows and edits the enterprise verification form. loadData fetches the stored profile into
 * authInfo and fills the views, keeping the province and city codes in fields. Each row opens
 * ChangeInfoActivity, the city picker or the phone screen, and onActivityResult copies the
 * returned "change" text into the matching view. Submit posts the trimmed view texts with the
 * codes, then opens the success screen and closes the host activity.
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

public class AuthEnterpriseFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView nameView;
	private TextView cityView;
	private TextView unitView;
	private TextView professionView;
	private TextView emailView;
	private TextView phoneView;
	private LinearLayout progressView;
	private TextView researchView;
	/**
	 * Profile from the last load; it stays null when parsing fails.
	 */
	private UserAuthInfo authInfo;
	/**
	 * Province and city codes sent on submit, apart from the city name shown. They start empty,
	 * are seeded from the profile and are replaced by each city pick.
	 */
	private String province = "";
	private String city = "";

	/**
	 * Fills the views and code fields from the profile; the phone view gets mobile. When the
	 * profile is null it shows a toast and changes nothing.
	 */
	private void showAuthInfo() {
		if (authInfo != null) {
			nameView.setText(authInfo.truename);
			cityView.setText(authInfo.city_name);
			unitView.setText(authInfo.unit);
			professionView.setText(authInfo.major);
			researchView.setText(authInfo.research_area);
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
		return "企业信息填写页面";
	}

	@Override
	protected void initView(View view) {
		// Visible until either loadData callback hides it.
		progressView = (LinearLayout) view.findViewById(R.id.progress);
		progressView.setVisibility(View.VISIBLE);

		view.findViewById(R.id.but_next).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_name).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_city).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_units).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_profession).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_research).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_email).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_phone).setOnClickListener(this);

		nameView = (TextView) view.findViewById(R.id.tv_name);
		cityView = (TextView) view.findViewById(R.id.tv_city);
		unitView = (TextView) view.findViewById(R.id.tv_units);
		professionView = (TextView) view.findViewById(R.id.tv_profession);
		researchView = (TextView) view.findViewById(R.id.tv_research);
		emailView = (TextView) view.findViewById(R.id.tv_email);
		phoneView = (TextView) view.findViewById(R.id.tv_phone);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auth_enterprise;
	}

	@Override
	protected void loadData() {
		// Both callbacks use progressView and the views, so initView must have run first.
		HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null,
				new HttpClient.StringCallback() {

					@Override
					public void onSuccess2(String result) {
						progressView.setVisibility(View.GONE);
						authInfo = JsonUtils.parseResultObject(result,
								UserAuthInfo.class);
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
	 * Reads the current view texts, so edits made through onActivityResult are sent without extra
	 * state. The caller shows progressDialog, and both callbacks dismiss it.
	 */
	public void submit() {
		Map<String, String> map = new HashMap<>();
		map.put("truename", nameView.getText().toString().trim()); // 姓名
		// Fixed type value for this form; the doctor form sends "5".
		map.put("type", "3"); // 认证类型
		map.put("province", province); // 省份编号
		map.put("city", city); // 城市编号
		map.put("unit", unitView.getText().toString().trim()); // 单位名称
		map.put("major", professionView.getText().toString().trim()); // 专业背景
		map.put("research_area", researchView.getText().toString().trim()); // 研究方向
		map.put("email", emailView.getText().toString().trim()); // E-mail
		map.put("phone", phoneView.getText().toString().trim()); // 电话
		HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, map,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String result) {
						// Toasts the server's parsed message, dismisses the dialog, opens the
						// success screen and finishes the host activity so the form is left
						// behind.
						ToastUtils.showSingleToast(activity,
								ApiParser.parseErrorMessage(result));
						progressDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(activity, AuthSucceedActivity.class);
						startActivity(intent);
						getActivity().finish();
					}

					@Override
					public void onError(String errorMsg) {
						ToastUtils.showSingleToast(activity, errorMsg);
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 applies an edit; the request code picks the view, matching the codes
		// used in onClick.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			String change = bundle.getString("change");
			switch (requestCode) {
			case 103: // 单位名称
				unitView.setText(change);
				break;
			case 104: // 专业背景
				professionView.setText(change);
				break;
			case 105: // 常用邮箱
				emailView.setText(change);
				break;
			case 108: // 所在城市
				// A different city clears the unit typed for the old one; choosing the same city
				// name keeps it.
				if (!cityView.getText().toString().equals(change)) {
					unitView.setText("");
				}
				cityView.setText(change);
				// Both codes fall back to "" when the picker leaves them out.
				province = bundle.getString("location_province", "");
				city = bundle.getString("location_city", "");
				break;
			// Codes 106 and 107 both set the phone; onClick starts only 107.
			case 106:
			case 107: // 手机号码
				phoneView.setText(change);
				break;
			case 101: // 姓名
				nameView.setText(change);
				break;
			case 120: // 研究方向
				researchView.setText(change);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.but_next: // 提交
			// Shown here because submit's callbacks only dismiss it.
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
		case R.id.ll_layout_city: // 所在城市
			intent.setClass(activity, CitySelectActivity.class);
			startActivityForResult(intent, 108);
			break;
		case R.id.ll_layout_units: // 单位名称
			// Unit entry is blocked until a city is shown. Here the unit is typed as free text in
			// ChangeInfoActivity, prefilled with the current value.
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
		case R.id.ll_layout_profession: // 专业背景
			intent.setClass(activity, ChangeInfoActivity.class);
			bundle.putString("name", "专业背景");
			bundle.putString("hint", "请输入专业背景");
			bundle.putString("text", professionView.getText().toString());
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
		case R.id.ll_layout_email: // E-mail
			intent.setClass(activity, ChangeInfoActivity.class);
			bundle.putString("name", "常用邮箱");
			bundle.putString("hint", "请填写常用邮箱");
			bundle.putString("text", emailView.getText().toString().trim());
			intent.putExtras(bundle);
			startActivityForResult(intent, 105);
			break;
		case R.id.ll_layout_phone: // 手机号
			intent.setClass(activity, ChangePhoneActivity.class);
			startActivityForResult(intent, 107);
			break;
		}
	}

}
