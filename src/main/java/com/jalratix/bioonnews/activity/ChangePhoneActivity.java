/*
 * Runs the screen where a signed-in user changes their phone number by requesting a verification
 * code and then submitting the number with that code. sendYzmCode posts the number and, on
 * success, hands yzmHandler to YzmTimerService and starts that service; the service's messages
 * then drive the code button's countdown text and its re-enabling. updatePhone posts the number,
 * the code, a seconds timestamp and a SHA-256 checktoken derived from that timestamp. On success
 * it hands the new number back to the caller and closes. onDestroy stops the timer service so the
 * countdown does not outlive the screen.
 */
package com.jalratix.bioonnews.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.CustomProgress;
import com.jalratix.bioonnews.custom.MessageWhat;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.service.YzmTimerService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 * 
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdit, codeEdit;
	private Button yzmButton;
	private SharedPreferences prefs;
	private Intent timerIntent;
	private ProgressDialog progressDialog;

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and can touch yzmButton. A message whose what is 1001 carries the button text in obj, and
	 * YZM_END restores the clickable label.
	 */
	@SuppressLint("HandlerLeak")
	Handler yzmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				yzmButton.setText(msg.obj.toString());
			} else if (msg.what == MessageWhat.YZM_END) {
				yzmButton.setEnabled(true);
				yzmButton.setText("获取验证码");
			}
		};
	};

	// 发送post请求修改手机号
	private void updatePhone(final String phone,String code) {
		// This progress view is dismissed in both callbacks, so every request path closes it.
		CustomProgress.show(activity, "正在提交...",true,null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("check_code", code);
		// Whole seconds as a decimal string, so 12345678 ms becomes "12345".
		String seconds = (System.currentTimeMillis() / 1000) + "";
		params.put("timestamp", seconds);
		// The token reuses the same seconds string that was sent as timestamp, so both values stay
		// consistent within one request.
		String token = seconds + "YOUR_TOKEN_SALT";
		params.put("checktoken", AppUtils.sha256(token));
		
		HttpClient.getInstance().sendPost(ApiUrls.updateMobileUrl, params,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String t) {
						// The new number is captured from the final phone parameter, not reread
						// from the field, so edits made while the request is pending are not
						// returned.
						ToastUtils.showSingleToast(activity, "手机号更新成功!");
						CustomProgress.dismissProgress(activity);
						Intent intent = new Intent();
						intent.putExtra("change", phone);
						// Result code 1 returns the new number under the "change" extra, as the forms read it.
						setResult(1, intent);
						finish();
					}

					@Override
					public void onError(String reason) {
						ToastUtils.showSingleToast(activity, reason);
						CustomProgress.dismissProgress(activity);
					}
				});

	}

	/**
	 * timerIntent is built here and reused by startService in sendYzmCode and stopService in
	 * onDestroy, so initViews must run before either.
	 */
	private void initViews() {
		prefs = getSharedPreferences("login", MODE_PRIVATE);

		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_phone_yzm);
		yzmButton = (Button) findViewById(R.id.btn_yzm);
		findViewById(R.id.back_change).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		yzmButton.setOnClickListener(this);

		timerIntent = new Intent(activity, YzmTimerService.class);
	
	}
	


	// 发送验证码
	private void sendYzmCode(String phoneNum) {
		// progressDialog comes from onCreate and is dismissed in both callbacks.
		progressDialog.show();
		Map<String, String> map = new HashMap<String,String>();
		map.put("mobile", phoneNum);
		HttpClient.getInstance().sendPost(ApiUrls.registerCheckcodeUrl, map, new HttpClient.StringCallback() {
			@Override
			public void onSuccess2(String t) {
				// 启动倒计时
				YzmTimerService.setHandler(yzmHandler);
				// The handler was registered just above, before the service starts, so the first
				// tick can reach this button; it stays disabled until the handler sees YZM_END.
				yzmButton.setEnabled(false);
				startService(timerIntent);

				ToastUtils.showToast(activity, "验证码发送成功,注意查收!");
				progressDialog.dismiss();
			}

			@Override
			public void onError(String reason) {
				ToastUtils.showToast(activity, reason);
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_change: // 返回键
			finish();
			break;
		case R.id.btn_commit: // 提交修改
			String newPhone = phoneEdit.getText().toString();
			String yzmCode = codeEdit.getText().toString();
			// Only truly empty fields are rejected here; unlike the code button, no length check
			// is made on the number before submitting.
			if (newPhone.equals("") || yzmCode.equals("")) {// 有一个没输入
				ToastUtils.showSingleToast(this, "手机号或验证码不能为空");
			} else {// 都输入了
				updatePhone(newPhone,yzmCode);
		}
			break;
		case R.id.btn_yzm:
			// 发送验证码
			String phone = phoneEdit.getText().toString();
			// The number must be exactly 11 characters, so a 10-character entry is rejected with
			// the same toast as an empty one.
			if ((phone.equals("")) || phone.length() != 11) {
				ToastUtils.showToast(this, "手机号错误");
			} else {
				sendYzmCode(phone);
			}
			// The keyboard is hidden whether or not the number passed the check.
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		}
	}


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenum);
		// Built before initViews; only sendYzmCode uses this dialog, while updatePhone shows
		// CustomProgress instead.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		initViews();
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any countdown started by sendYzmCode; when none is running, the call simply does
		// nothing.
		stopService(timerIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-end tracking here pairs with the page-start call in onResume under the same page
		// name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("我_修改手机号");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("我_修改手机号");
	}

}
