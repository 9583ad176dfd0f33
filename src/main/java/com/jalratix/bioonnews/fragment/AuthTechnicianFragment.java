/*
 * Shows and edits the technician authentication form. loadData fetches the user's stored auth
 * info, and fillUserInfo copies it into the text views. Each row click opens a child activity
 * under its own request code, and onActivityResult writes the returned value back into the
 * matching view. The province and city codes are kept in fields separate from the visible city
 * name; they are set first from the server and then from the city picker. Pressing next shows the
 * shared progress dialog and posts every field with type "4"; on success the host activity is
 * replaced by the success screen.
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
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthTechnicianFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView nameText, unitText, majorText, researchText, cityText,
			positionText, emailText, phoneText;

	/**
	 * Parsed server record; it is null when the response could not be parsed into UserAuthInfo.
	 */
	private UserAuthInfo userInfo;
	/**
	 * Region codes sent with the form. The visible city text is for display only, so these codes
	 * must be updated whenever the city changes.
	 */
	private String province = "", city = "";
	private LinearLayout progressLayout;

	/**
	 * Copies the fetched record into the views and keeps its province and city codes, so an
	 * unchanged form resubmits the same region. A null record only shows a parse-error toast and
	 * leaves the views empty.
	 */
	private void fillUserInfo() {

		if (userInfo != null) {

			nameText.setText(userInfo.truename);
			cityText.setText(userInfo.city_name);
			unitText.setText(userInfo.unit);
			majorText.setText(userInfo.major);
			researchText.setText(userInfo.research_area);

			positionText.setText(userInfo.position);
			emailText.setText(userInfo.email);
			phoneText.setText(userInfo.mobile);

			city = userInfo.city;
			province = userInfo.province;
		} else {
			ToastUtils.showSingleToast(activity, "数据解析异常,请稍后再试!");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auth_technician;
	}

	@Override
	protected void initView(View view) {
		progressLayout = (LinearLayout) view.findViewById(R.id.progress);
		// The spinner stays visible until one of the two callbacks in loadData hides it.
		progressLayout.setVisibility(View.VISIBLE);
		view.findViewById(R.id.but_next).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_name).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_city).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_units).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_profession).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_research).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_zhicheng).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_email).setOnClickListener(this);
		view.findViewById(R.id.ll_layout_phone).setOnClickListener(this);
		nameText = (TextView) view.findViewById(R.id.tv_name);

		cityText = (TextView) view.findViewById(R.id.tv_city);

		unitText = (TextView) view.findViewById(R.id.tv_units);

		majorText = (TextView) view.findViewById(R.id.tv_profession);
		researchText = (TextView) view.findViewById(R.id.tv_research);
		positionText = (TextView) view.findViewById(R.id.tv_zhicheng);
		emailText = (TextView) view.findViewById(R.id.tv_email);
		phoneText = (TextView) view.findViewById(R.id.tv_phone);
	}

	@Override
	protected void loadData() {

		// Sends no query parameters. This GET runs only once per fragment instance, because
		// BaseFragment calls loadData only when it first builds the view.
		HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null,
				new StringCallback() {

					@Override
					public void onSuccess2(String result) {
						progressLayout.setVisibility(View.GONE);
						userInfo = JsonUtils.parseResultObject(result,
								UserAuthInfo.class);
						fillUserInfo();
					}

					@Override
					public void onError(String result) {
						progressLayout.setVisibility(View.GONE);
						ToastUtils.showSingleToast(activity, result);
					}
				});
	}

	/**
	 * Reads the form back from the text views, so edits applied through onActivityResult are what
	 * gets submitted. Callers must show progressDialog first, as onClick does, because both
	 * callbacks dismiss it. Text fields are trimmed. Province and city are sent as stored, which
	 * is "" if neither the server nor the picker supplied them.
	 */
	public void submitAuthInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("truename", nameText.getText().toString().trim());
		params.put("type", "4");
		params.put("province", province);
		params.put("city", city);
		params.put("unit", unitText.getText().toString().trim());
		params.put("major", majorText.getText().toString().trim());
		params.put("research_area", researchText.getText().toString().trim());
		params.put("position", positionText.getText().toString().trim());
		params.put("email", emailText.getText().toString().trim());
		params.put("phone", phoneText.getText().toString().trim());
		HttpClient.getInstance().sendPost(ApiUrls.authenticationUrl, params,
				new StringCallback() {

					@Override
					public void onSuccess2(String result) {
						// Shows the message from the response, then closes the host activity so
						// back navigation skips the filled form.
						ToastUtils.showSingleToast(activity,
								ApiParser.parseErrorMessage(result));
						progressDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(activity, AuthSucceedActivity.class);
						startActivity(intent);
						getActivity().finish();
					}

					@Override
					public void onError(String result) {
						ToastUtils.showSingleToast(activity, result);
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts as a saved change; any other result leaves the form untouched.
		// The new value arrives in the "change" extra.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			String msg = bundle.getString("change");
			// These request codes match the ones onClick starts: 101 name, 103 unit, 104 major,
			// 120 research area, 105 email, 107 phone, 108 city, 110 position. Codes 106 and 107
			// both update the phone view.
			switch (requestCode) {
			case 103:
				unitText.setText(msg);
				break;
			case 104:
				majorText.setText(msg);
				break;
			case 120:
				researchText.setText(msg);
				break;
			case 105:
				emailText.setText(msg);
				break;
			case 106:
				phoneText.setText(msg);
				break;
			case 107:
				phoneText.setText(msg);
				break;
			case 108:
				// A unit belongs to a city, so picking a different city clears it. If the view
				// shows "A" and the picker returns "B", the unit is emptied; if it returns "A",
				// the unit is kept.
				if (!cityText.getText().toString().equals(msg)) {
					unitText.setText("");
				}
				cityText.setText(msg);
				// Both codes default to "" when the picker omits them.
				province = bundle.getString("location_province", "");
				city = bundle.getString("location_city", "");
				break;
			case 110:
				positionText.setText(msg);
				break;
			case 101:
				nameText.setText(msg);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.but_next:
			// Shown here and dismissed in both of submitAuthInfo's callbacks.
			progressDialog.show();
			submitAuthInfo();
			break;
		case R.id.ll_layout_email:// 修改常用邮箱
			// Each text-edit row passes ChangeInfoActivity a title ("name"), a hint and the
			// current value ("text"). Only the email value is trimmed before it is passed.
			intent.setClass(activity, ChangeInfoActivity.class);

			bundle.putString("name", "常用邮箱");
			bundle.putString("hint", "请填写常用邮箱");
			bundle.putString("text", emailText.getText().toString().trim());
			intent.putExtras(bundle);
			startActivityForResult(intent, 105);
			break;
		case R.id.ll_layout_name:// 修改姓名
			intent.setClass(activity, ChangeInfoActivity.class);

			bundle.putString("name", "姓名");
			bundle.putString("hint", "填写姓名");
			bundle.putString("text", nameText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_layout_phone:// 修改手机号
			// Phone changes go through their own screen and pass no current value.
			intent.setClass(activity, ChangePhoneActivity.class);
			startActivityForResult(intent, 107);
			break;
		case R.id.ll_layout_profession:
			intent.setClass(activity, ChangeInfoActivity.class);

			bundle.putString("name", "专业背景");
			bundle.putString("hint", "请输入专业背景");
			bundle.putString("text", majorText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 104);
			break;
		case R.id.ll_layout_research:
			intent.setClass(activity, ChangeInfoActivity.class);

			bundle.putString("name", "研究方向");
			bundle.putString("hint", "请输入研究方向");
			bundle.putString("text", researchText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 120);
			break;
		case R.id.ll_layout_units:
			// Unit editing is blocked until a city is chosen, which matches the rule in
			// onActivityResult that clears the unit when the city changes.
			if (cityText.getText().toString().isEmpty()) {
				ToastUtils.showSingleToast(activity, "请选择单位所在城市");
			} else {
				intent.setClass(activity, ChangeInfoActivity.class);

				bundle.putString("name", "单位名称");
				bundle.putString("hint", "请填写单位名称");
				bundle.putString("text", unitText.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 103);
			}

			break;
		case R.id.ll_layout_city:
			intent.setClass(activity, CitySelectActivity.class);// 选择城市
			startActivityForResult(intent, 108);
			break;
		case R.id.ll_layout_zhicheng:
			intent.setClass(activity, ZhiChengSelectActivity.class);
			// type_id 4 matches the type "4" sent in submitAuthInfo.
			intent.putExtra("type_id", 4);
			startActivityForResult(intent, 110);
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
		// This name is reported by BaseFragment's page tracking in onResume and onPause.
		return "技师信息填写页面";
	}

}
