/*
 * Shows the contact details of one meeting, fetched from the server using the "meetid" extra, and
 * lets the user tap the phone or email row to open the dialer or an email app. Every field falls
 * back to the placeholder "暂无" when the response yields no contact.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.LianxirenInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 联系我们页面
 */
public class LianxiActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameText, mobileText, emailText, weixinText;
	private String meetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lianxi);
		initViews();
		// meetId must be read before loadContactInfo, because the request URL is built from it.
		meetId = getIntent().getStringExtra("meetid");
		loadContactInfo();
	}

	private void initViews() {
		findViewById(R.id.back_lianxiwomen).setOnClickListener(this);
		findViewById(R.id.rl_email_lianxi).setOnClickListener(this);
		findViewById(R.id.rl_mobile_lianxi).setOnClickListener(this);
		findViewById(R.id.rl_name_lianxi).setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.name_lianxi);
		mobileText = (TextView) findViewById(R.id.mobile_lianxi);
		emailText = (TextView) findViewById(R.id.email_lianxi);
		weixinText = (TextView) findViewById(R.id.weixin_lianxi);
	}

	public void loadContactInfo() {
		HttpClient.getInstance().sendGet(String.format(ApiUrls.contactInfoUrl, meetId, AppUtils.getUid(), AppUtils.getToken()), null, new HttpClient.StringCallback() {
			
			@Override
			public void onSuccess2(String result) {
				// A null parse result fills every field with the placeholder; a request error
				// leaves the fields as they were and only shows a toast.
				LianxirenInfo info = ApiParser.parseContact(result);
				if(info != null){
					mobileText.setText(info.getTel());
					nameText.setText(info.getName());
					emailText.setText(info.getEmail());
					weixinText.setText(info.getWeixin());
				}else{
					mobileText.setText("暂无");
					nameText.setText("暂无");
					emailText.setText("暂无");
					weixinText.setText("暂无");
				}
			}
			
			@Override
			public void onError(String errorInfo) {
				ToastUtils.showSingleToast(activity, errorInfo);
			}
		});
	}

	/*
	 * 页面按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lianxiwomen:
			this.finish();
			break;
		case R.id.rl_mobile_lianxi:
			// Skips the action while the text is empty, as before the response arrives, or is the
			// placeholder. ACTION_DIAL opens the dialer with the number filled in but does not
			// place the call.
			if (!mobileText.getText().toString().equals("") && !mobileText.getText().toString().equals("暂无")) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobileText.getText()));
				startActivity(phoneIntent);
			}
			break;
		case R.id.rl_email_lianxi:
			// The same empty and placeholder check applies; ACTION_SENDTO with a mailto URI lets
			// only email apps handle it, with a preset subject and body.
			if (!emailText.getText().toString().equals("") && !emailText.getText().toString().equals("暂无")) {
				Intent addressIntent = new Intent(Intent.ACTION_SENDTO);
				addressIntent.setData(Uri.parse("mailto:" + emailText.getText()));
				addressIntent.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
				addressIntent.putExtra(Intent.EXTRA_TEXT, "这是内容");
				startActivity(addressIntent);
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking starts in onResume and pauses in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
