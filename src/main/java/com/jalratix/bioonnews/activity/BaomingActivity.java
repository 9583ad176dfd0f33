/*
 * Takes a meeting sign-up (name, mobile, email) for the meeting id passed in the meetid extra.
 * Three text watchers track whether each field is non-empty. Once all three are filled, the submit
 * text becomes fully opaque and starts taking clicks. A click validates email and mobile, opens a
 * result dialog and then posts the form with the stored uid and token; the reply's status picks
 * the text shown in the dialog. onResume and onPause start and pause analytics tracking.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.ApiResult;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.Validator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class BaomingActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    /**
     * These flags start false and only the watchers change them.
     */
    private boolean nameFilled = false;
    private boolean mobileFilled = false;
    private boolean emailFilled = false;
    private String meetId;
    /**
     * Found at the end of initViews, after the watchers are registered; the watchers only touch it
     * once text changes, by which time it is set.
     */
    private TextView submitView;

    /**
     * 报名结果弹出框的控件
     */
    private TextView resultText;
    /**
     * Dialog views that stay null until showSuccessDialog runs, so the submitRegistration callback
     * depends on the dialog having been shown first.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoming);
        PushAgent.getInstance(this).onAppStart();
        meetId = getIntent().getStringExtra("meetid");
        initViews();
    }

    private void initViews() {
        emailEdit = (EditText) findViewById(R.id.et_email_baoming);
        nameEdit = (EditText) findViewById(R.id.et_name_baoming);
        mobileEdit = (EditText) findViewById(R.id.et_mobile_baoming);
        findViewById(R.id.back_baoming).setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces, counts as filled.
                if (s.length() == 0) {
                    nameFilled = false;
                } else {
                    nameFilled = true;
                }
                // Enabling only goes one way: clearing a field later resets its flag but leaves
                // the listener and full alpha in place. onClick therefore re-checks nameFilled and
                // validates the other two fields.
                if (emailFilled && mobileFilled && nameFilled) {
                    submitView.setAlpha(1.0f);
                    submitView.setOnClickListener(BaomingActivity.this);
                }
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mobileFilled = false;
                } else {
                    mobileFilled = true;
                }
                if (emailFilled && mobileFilled && nameFilled) {
                    submitView.setAlpha(1.0f);
                    submitView.setOnClickListener(BaomingActivity.this);
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    emailFilled = false;
                } else {
                    emailFilled = true;
                }
                if (emailFilled && mobileFilled && nameFilled) {
                    submitView.setAlpha(1.0f);
                    submitView.setOnClickListener(BaomingActivity.this);
                }
            }
        });
        submitView = (TextView) findViewById(R.id.tv_baoming_baoming);
    }

    /*
     * 显示报名结果的弹出框
     */
    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.customstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_complete, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_dialog);
        resultText = (TextView) view.findViewById(R.id.tv_suc);
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Converts 300 dp to pixels for the current display (for example 600 px at density 2.0)
        // and applies that width after show().
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(layoutParams);

        Button confirmBut = (Button) view.findViewById(R.id.confirm_btn);
        confirmBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes both the dialog and the page, whatever the server answered.
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 报名
     */
    public void submitRegistration() {
        String url = ApiUrls.meetSignUrl;
        Map<String, String> params = new HashMap<>();
        params.put("name", nameEdit.getText().toString());
        params.put("tel", mobileEdit.getText().toString());
        params.put("email", emailEdit.getText().toString());
        params.put("meetid", meetId);
        // uid and token come from AppUtils and are sent with the meeting id.
        params.put("uid", AppUtils.getUid());
        params.put("token", AppUtils.getToken());
        HttpClient.getInstance().sendPost(url, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                ApiResult apiResult = ApiParser.parseBaseResponse(result);
                resultText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Status 1 shows the fixed success text; any other status shows the server's
                // message.
                if (apiResult.getStatus() == 1) {
                    resultText.setText("报名成功");
                } else {
                    resultText.setText(apiResult.getMessage());
                }
            }

            @Override
            public void onError(String reason) {
                // A network error only shows a toast; the dialog's views are left as they were.
                ToastUtils.showSingleToast(activity, reason);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_baoming:
                finish();
                break;
            case R.id.tv_baoming_baoming:
                String email = emailEdit.getText().toString();
                String mobile = mobileEdit.getText().toString();
                // The name only needs to be non-empty, while email and mobile must pass Validator.
                // The dialog is shown before the request because the request callback writes into
                // its views.
                if (nameFilled && Validator.isEmail(email) && Validator.isMobile(mobile)) {
                    showSuccessDialog();
                    submitRegistration();
                } else {
                    // One combined message covers every failure, including an empty name.
                    ToastUtils.showSingleToast(this, "手机号或邮箱格式错误！");
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts and pauses analytics tracking with the page's own resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
