/*
 * Shows the points rules page, with a back button that closes it, and reports page start and end
 * to Umeng analytics under a fixed page name.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.View;

import com.jalratix.bioonnews.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分规则页面
 */
public class JifenRuleActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from getLayoutResId, so a subclass can supply a different one.
		setContentView(getLayoutResId());
		bindClickListeners();
	}

	/**
	 * 绑定监听事件
	 */
	protected void bindClickListeners() {
		findViewById(R.id.iv_back_jifenrule).setOnClickListener(this); // 返回按钮
		findViewById(R.id.btn_pay).setOnClickListener(this); // 更多积分按钮

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_jifenrule: // 返回按钮
			finish();
			break;
		}
	}

	protected int getLayoutResId() {
		return R.layout.activity_jifen_rule;
	}

	/**
	 * The same name goes to MobclickAgent in onResume and onPause, so each page start has a
	 * matching end.
	 */
	protected String getPageName() {
		return "积分规则页面";
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getPageName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getPageName());
	}
}
