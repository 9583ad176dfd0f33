/*
 * Edits one text value for the caller. The caller passes name, is_must, text and hint extras; the
 * page shows the title, hint and existing text, and on completion returns the trimmed text under
 * "change" with result code 1. When is_must is true (the default) an empty entry is refused with a
 * toast; otherwise an empty string can be returned.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.helper.ToastUtils;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener{
	private String title;
	private EditText contentEdit;
	private boolean isRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		initViews();
	}
	
	protected void initViews(){
		Bundle b = getIntent().getExtras();
		title = b.getString("name");
		// Defaults to true when the caller omits is_must, so input is required unless the caller
		// turns it off.
		isRequired = b.getBoolean("is_must", true);
		String text = b.getString("text");//原来的个人信息
		String hint = b.getString("hint");
		contentEdit = (EditText) findViewById(R.id.et_change);
		findViewById(R.id.but_close).setOnClickListener(this);
		TextView tilteView = (TextView) findViewById(R.id.tv_info);
		findViewById(R.id.tv_complete).setOnClickListener(this);
		findViewById(R.id.iv_change_back).setOnClickListener(this);
		contentEdit.setHint(hint);
		// The text extra must be present. A literal "null" string is treated like no value,
		// leaving the field empty so the hint shows.
		if(!text.isEmpty()&&!text.equals("null")){
			contentEdit.setText(text);//编辑时默认展示原有的文字
			// Puts the cursor after the existing text, so typing continues it.
			contentEdit.setSelection(text.length());//将光标游标定为原来文字长度的位置
		}
		tilteView.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:// 保存并返回
			String content = contentEdit.getText().toString().trim();
			if (isRequired) {
				if (!content.isEmpty()) {
					// Reuses the launching intent, so the caller gets its original extras back
					// with "change" added.
					Intent intent = getIntent();
					Bundle b = new Bundle();
					b.putString("change", content);
					intent.putExtras(b);
					setResult(1, intent);
					finish();
				} else {
					ToastUtils.showSingleToast(getApplicationContext(), "修改信息不能为空");
				}
			} else {
				Intent intent = getIntent();
				Bundle b = new Bundle();
				b.putString("change", content);
				intent.putExtras(b);
				setResult(1, intent);
				finish();
			}
			break;
		case R.id.but_close://清除输入信息
			// Only clears the field; the page stays open.
			contentEdit.setText("");
			break;
		case R.id.iv_change_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
